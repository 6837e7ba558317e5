/*
 * cancelable is true only for REQUEST_START and REQUEST_PROCESSING; the other three states are not
 * cancelable.
 */
package dolphin

/**
 * 狀態
 * */
enum class RequestState(override val cancelable: Boolean) : CancelableState {
    NOT_READY(false),
    REQUEST_START(true),
    REQUEST_PROCESSING(true),
    REQUEST_FINISH(false),
    CANCELED(false),
}
