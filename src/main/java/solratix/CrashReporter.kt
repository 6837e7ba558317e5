/*
 * Contract for receiving one ErrorInfo, imported here as CrashInfo, on each report.
 */
package solratix

import solratix.ErrorInfo as CrashInfo

interface CrashReporter {
    fun report(crash: CrashInfo)
}
