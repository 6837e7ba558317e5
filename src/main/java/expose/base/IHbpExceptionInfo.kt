/*
 * Mutable error-code holder; HbpException implements it so it can be attached to throwables.
 */
package expose.base

interface IHbpExceptionInfo {
    var errorCodeInfo: ErrorCodeInfo
}
