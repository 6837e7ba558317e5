/*
 * Log text marking the end of flash programming, with the elapsed-clock reading.
 */
package starfish

import j.ElapsedClock

object FlashFinishLog : () -> String {
    override fun invoke(): String {
        return "finish flash program[${ElapsedClock.elapsed()}]"
    }
}
