/*
 * Lists the two map list blocks, downloaded and available, each exposing a fixed integer.
 */
package com.lanvedex.mapviewer.utils.enums

import com.lanvedex.mapviewer.interfaces.IMapBlocks

enum class MapBlocks(private val value: Int) : IMapBlocks {

    MAP_BLOCK_DOWNLOADED_MAPS(0),
    MAP_BLOCK_AVAILABLE_MAPS(1);

    override fun value(): Int {
        return value
    }


}
