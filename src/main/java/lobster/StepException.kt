/*
 * Thrown by a step whose check fails, carrying a short reason.
 */
package lobster

class StepException(msg: String) : Exception(msg)
