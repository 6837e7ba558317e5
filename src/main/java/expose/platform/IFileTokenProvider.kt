/*
 * Marker interface with no members; IFileTokenStreamProvider extends it with byte access.
 */
package expose.platform

interface IFileTokenProvider
