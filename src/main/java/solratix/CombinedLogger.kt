/*
 * Joins MessageSink and CrashReporter into one type and adds no members of its own.
 */
package solratix

interface CombinedLogger :
    MessageSink,
    CrashReporter {
}
