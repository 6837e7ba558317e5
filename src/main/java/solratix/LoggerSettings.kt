package solratix

/**
 * Settings of a [LevelLogger].
 */
class LoggerSettings {
    /**
     * The lowest level the logger writes.
     */
    data class Config(val minLevel: LevelLogger.Level)
}
