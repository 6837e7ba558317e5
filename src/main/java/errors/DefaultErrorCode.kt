/*
 * Fallback error code -1, used as the default detail code.
 */
package errors

enum class DefaultErrorCode(override val code: Int): ErrorCode{
    UNDEFINED(-1)
}
