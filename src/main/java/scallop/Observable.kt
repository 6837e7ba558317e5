/*
 * Keeps observers in insertion order without duplicates and pushes each update to all of them
 * under one lock.
 */
package scallop

abstract class Observable<T> {
    @Synchronized
    fun addObserver(observable: Observer<T>) {
        observers.add(observable)
    }

    @Synchronized
    fun notify(update: T) {
        // Iterating a copy lets update add or remove observers without breaking the loop.
        observers.toList().forEach {
            it.update(update)
        }
    }

    @Synchronized
    fun removeObserver(observable: Observer<T>) {
        observers.remove(observable)
    }

    private val observers = LinkedHashSet<Observer<T>>()
}
