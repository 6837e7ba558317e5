/*
 * String parameter at a caller-given index and length whose default is an empty string.
 */
package walrus

class EmptyStringParam(index: Int, length: Int) : StringParam(index, length) {
    override val default = ""
}
