/*
 * Exception for a getAssistanceLevel timeout; it carries only a fixed message.
 */
package util

public class AssistanceLevelTimeoutException : Exception("The getAssistanceLevel operation timed out.") {

}
