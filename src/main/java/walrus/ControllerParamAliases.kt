package walrus

/**
 * The controller part's parameters under the names its helper functions
 * (io.alverel.hbp.migrate.part.controller) give them.
 */
typealias AssistLevelParam = param.AssistLevelValues<*>
typealias AssistDistributionParam = param.DistributionEntry
typealias PedalResponseParam = ByteListParam
typealias AssistLevelUnsignedIntParam = ConfigurableUnsignedIntParam

/**
 * Where the custom assist values of the levels start (9 apart).
 */
class AssistLevelOffset {
    val base: Int get() = param.CustomAssistLevelParam().id()
}

/**
 * Where the pedal responses of the levels start (one apart).
 */
class PedalResponseOffset {
    val base: Int get() = AssistIdBase().id()
}
