package callelin

import core.TagRegistry
import task.FileTask as TagTask
import task.FileTask as Task

abstract class BaseTagRegistry : TagRegistry {

  private val tasks = ThreadSafeMap<String, TagTask>()

  /**
   * Each task decides through replaceExisting() whether it may overwrite a tag already registered.
   */
  final override fun register(tagName: String, task: Task): Boolean =
    tasks.put(tagName, task, task.replaceExisting())

  /**
   * Throws IllegalArgumentException for an unregistered tag; check contains() first.
   */
  final override fun get(tagName: String): TagTask = tasks.get(tagName)

  final override fun contains(tagName: String): Boolean = tasks.contains(tagName)
}
