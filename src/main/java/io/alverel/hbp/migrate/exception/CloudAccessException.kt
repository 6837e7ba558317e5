/*
 * Exception whose message gets the cause appended; a null message stays null.
 */
package io.alverel.hbp.migrate.exception

class CloudAccessException(message: String?, override val cause: Throwable?) :
    Exception(if (message != null) "$message - cause:$cause" else null)
