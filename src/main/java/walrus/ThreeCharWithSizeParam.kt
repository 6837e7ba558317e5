package walrus

/**
 * Adds nothing to ThreeCharParam; always two bytes at the given index.
 */
class ThreeCharWithSizeParam(index: Int) :
    ThreeCharParam(index)
