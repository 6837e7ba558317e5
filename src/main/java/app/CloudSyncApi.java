/*
 * Declares suspending calls that fetch and upload an AuthenticationToken and DiagnosticData. Each
 * returns an Either with a Throwable on the left and the value on the right, Unit for uploads. The
 * Object return and trailing Continuation follow Kotlin's suspend convention.
 */
package app;

import com.meltavel.ebike.sdk.implementation.network.model.AuthenticationToken;
import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

public interface CloudSyncApi {
    Object fetchAuthenticationToken(Continuation<? super Either<? extends Throwable, AuthenticationToken>> continuation);

    Object fetchDiagnostics(Continuation<? super Either<? extends Throwable, DiagnosticData>> continuation);

    Object uploadAuthenticationToken(AuthenticationToken authenticationToken, Continuation<? super Either<? extends Throwable, Unit>> continuation);

    Object uploadDiagnostics(DiagnosticData diagnosticData, Continuation<? super Either<? extends Throwable, Unit>> continuation);
}
