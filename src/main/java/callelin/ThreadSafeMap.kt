package callelin

import task.FileTask as Task

class ThreadSafeMap<K, E> {

  private val map = LinkedHashMap<K, Any>()

  /** Stores the task unless the key is taken; [replace] forces overwriting an existing entry. */
  @Synchronized
  fun put(key: K, value: Task, replace: Boolean): Boolean {
    // contains() runs while this monitor is already held; @Synchronized is reentrant, so this
    // cannot deadlock.
    if (!contains(key) || replace) {
      map[key] = value
      return true
    }
    return false
  }

  /**
   * The cast to E is unchecked, so a mismatched value fails only where the caller uses it.
   */
  @Suppress("UNCHECKED_CAST")
  @Synchronized
  fun get(key: K): E = (map[key] ?: throw IllegalArgumentException("Cannot get object from map.")) as E

  @Synchronized
  fun contains(key: K): Boolean = map.containsKey(key)
}
