package config

/**
 * How often the SDK's parts retry an instruction; the SDK sets defaultRetries from its
 * configuration when it builds its device SDK factory.
 */
class RetryConfig private constructor() {
    @Volatile
    var defaultRetries: Int = 3

    companion object {
        val instance = RetryConfig()
    }
}
