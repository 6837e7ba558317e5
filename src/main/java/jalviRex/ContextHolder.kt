/*
 * Holds one global SessionConfig; reading hapContext before initHapContext throws
 * IllegalStateException.
 */
package jalviRex

import kotlin.properties.Delegates
import seaHorse.SessionConfig

var hapContext: SessionConfig by Delegates.notNull()
    private set

fun initHapContext(ctx: SessionConfig) {
    hapContext = ctx
}
