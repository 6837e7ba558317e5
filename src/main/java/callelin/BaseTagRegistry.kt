/*
 * Keeps FileTasks by tag name in a synchronized map; a taken tag is overwritten only when the
 * task's replaceExisting() is true.
 */
package callelin

import core.TagRegistry
import task.FileTask

abstract class BaseTagRegistry : TagRegistry {

  private val tasks = ThreadSafeMap<String, FileTask>()

  final override fun register(tagName: String, task: FileTask): Boolean =
    tasks.put(tagName, task, task.replaceExisting())

  /**
   * Throws IllegalArgumentException for an unregistered tag, so callers check contains first.
   */
  final override fun get(tagName: String): FileTask = tasks.get(tagName)

  final override fun contains(tagName: String): Boolean = tasks.contains(tagName)
}
