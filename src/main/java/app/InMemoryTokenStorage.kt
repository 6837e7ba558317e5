/*
 * Persists the authentication token and the diagnostic data as JSON files in the provider's
 * storage directory, so the values survive on disk despite the class name. Each fetch reads and
 * deserializes one file, and each upload serializes its value over the same file. Errors are
 * returned as Either Failure values instead of being thrown.
 */
package app

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData
import net.grandcentrix.either.Either
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success
import java.io.File
import java.io.FileNotFoundException

class InMemoryTokenStorage(val provider: BikeProvider = DefaultDependencies): CloudSyncApi {


    /**
     * Read once at construction, so the provider must already be able to supply its directory;
     * with DefaultDependencies, this means context must be set.
     */
    private val dir = provider.storageDir

    private val mapper by lazy { provider.objectMapper }
    private val diagnosticDataFile by lazy { File(dir, "DiagnosticData") }
    private val authTokenFile by lazy { File(dir, "AuthToken") }

    override suspend fun fetchDiagnostics(): Either<Throwable, DiagnosticData> {
        return readFile(diagnosticDataFile, DiagnosticData::class.java)
    }

    override suspend fun fetchAuthenticationToken(): Either<Throwable, AuthenticationToken> {
        return readFile(authTokenFile, AuthenticationToken::class.java)
    }

    /**
     * Every failure, whether a missing file, unreadable JSON or a type mismatch, comes back as a
     * new FileNotFoundException, so the original cause is not passed on.
     */
    private fun <T> readFile( file: File, c: Class<T>): Either<Throwable,T>
            = try {
        Success(mapper.readValue(file,c))
    } catch (e: Throwable) { Failure(FileNotFoundException()) }

    override suspend fun uploadAuthenticationToken(token: AuthenticationToken): Either<Throwable,Unit>
            = writeFile(authTokenFile, token)


    override suspend fun uploadDiagnostics(data: DiagnosticData): Either<Throwable,Unit>
            = writeFile(diagnosticDataFile, data)

    /**
     * Replaces the whole file contents, and any thrown error is returned unchanged inside Failure.
     */
    private fun <T> writeFile( file: File,  token: T): Either<Throwable,Unit>
            = try {
        mapper.writeValue(file, token)
        Success(Unit)
    } catch (t: Throwable) {
        Failure(t)
    }

}
