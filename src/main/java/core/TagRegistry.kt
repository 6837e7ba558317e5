package core

import task.FileTask

/**
 * File tasks by tag name; a task registered under a taken tag replaces the old one only when it
 * says so.
 */
interface TagRegistry {
    fun register(tagName: String, task: FileTask): Boolean

    fun get(tagName: String): FileTask

    fun contains(tagName: String): Boolean
}
