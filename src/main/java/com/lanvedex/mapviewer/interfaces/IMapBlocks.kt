package com.lanvedex.mapviewer.interfaces

/**
 * A map block identified by an integer value.
 */
interface IMapBlocks {
    /**
     * Returns the integer by which this map block is identified.
     */
    fun value(): Int
}
