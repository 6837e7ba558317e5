package app.bike.sdk.ble.transport

import net.grandcentrix.either.Either

data class RequestInvocation(
    val request: BmpRequest,
    val onResponse: (Either<Throwable, BmpResponse>) -> Unit,
) {

    // The request contributes only its priority to the hash.
    override fun hashCode(): Int {
        // A lambda's hash is usually identity-based, so distinct callbacks hash differently.
        return request.hashCode() * 31 + onResponse.hashCode()
    }
}
