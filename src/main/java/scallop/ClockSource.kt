/*
 * Shared system clock the package reads the current time from.
 */
package scallop

import kotlinx.datetime.Clock

internal val clock: Clock.System = Clock.System
