package configimpl

import config.Environment

/**
 * The released firmware of the HBP SDK.
 */
object DefaultEnvironment : Environment {
    override fun environment(): String = "production"
    override fun product(): String = "hbp"
}
