/*
 * A class with no members, no state and no constructor parameters.
 */
package solratix

class EmptyHolder
