/*
 * A one-property contract; RequestState implements it with a fixed value per constant.
 */
package dolphin

/**
 * 狀態介面
 * */
interface CancelableState {
    val cancelable: Boolean
}
