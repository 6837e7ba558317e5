package app.bike.sdk.ble.transport

import net.grandcentrix.either.Either

data class RequestInvocation(
    val request: BleRequest,
    val onResponse: (Either<Throwable, BleResponse>) -> Unit,
) {

    // The request contributes only its id to the hash.
    override fun hashCode(): Int {
        // A lambda's hash is usually identity-based, so distinct callbacks hash differently.
        return request.id.hashCode() * 31 + onResponse.hashCode()
    }
}
