package app.bike.sdk.cloud

import okhttp3.Response

/**
 * The backend answered 404 for a bike lookup: the bike is unknown to it.
 */
class BikeNotFoundException(response: Response) : Exception()
