/*
 * Factories for a delegate that fails on reads made before the first write.
 */
package scallop

internal fun <T : Any> requiredProperty(message: String?): RequiredProperty<T> = RequiredProperty(message)

internal fun <T : Any> requiredProperty(): RequiredProperty<T> = RequiredProperty(null)
