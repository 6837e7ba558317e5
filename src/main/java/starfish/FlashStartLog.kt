/*
 * Log text marking the start of flash programming, with the elapsed-clock reading.
 */
package starfish

import j.ElapsedClock

object FlashStartLog : () -> String {
    override fun invoke(): String {
        return "start flash program[${ElapsedClock.elapsed()}]"
    }
}
