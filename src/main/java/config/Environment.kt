package config

/**
 * Which release of the cloud's firmware entries this SDK takes: an entry's stage is matched
 * against environment(), its target against product().
 */
interface Environment {
    fun environment(): String
    fun product(): String
}
