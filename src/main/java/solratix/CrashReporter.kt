package solratix

import dolphin.CrashInfo

interface CrashReporter {
    fun report(crash: CrashInfo)
}
