/*
 * Marks a type that carries a mutable ErrorCodeInfo value.
 */
package io.alverel.hbp

interface IHbpExceptionInfo {
    var errorCodeInfo: ErrorCodeInfo
}
