/*
 * Signals a service name with no registered factory, or a failed service creation.
 */
package oyster

class ServiceException(msg: String) : Exception(msg)
