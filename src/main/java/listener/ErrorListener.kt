package listener

/**
 * A session with a part that reports the part's errors.
 */
interface ErrorListener
