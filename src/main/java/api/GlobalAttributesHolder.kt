package api

import core.SessionStore
import solratix.AttributeStore

/**
 * Attributes kept for the whole process (globalStore) and for the current session (resultListener).
 */
interface GlobalAttributesHolder {
    val globalStore: AttributeStore

    val resultListener: SessionStore
}
