package scallop

/**
 * Called synchronously by Observable.notify, on the notifying thread.
 */
internal interface Observer<T> {
    fun update(update: T)
}
