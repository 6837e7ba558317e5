package rab

import seal.DeviceRequest

/**
 * T ties the returned result type to the request's type.
 */
interface RequestExecutor {
    suspend fun <T> execute(request: DeviceRequest<T>): T
}
