/*
 * Callback that receives each value an Observable notifies.
 */
package scallop

interface Observer<T> {
    fun update(update: T)
}
