/*
 * Concrete registry that adds nothing to BaseTagRegistry's inherited tag handling.
 */
package callelin

class TagRegistryImpl : BaseTagRegistry()
