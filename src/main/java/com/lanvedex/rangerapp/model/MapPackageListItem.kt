/*
 * Concrete package type that MapBlock stores as its entries. It adds nothing to MapPackage.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.mapviewer.interfaces.IMapBlocks

class MapPackageListItem(name: String, blockType: IMapBlocks) : MapPackage(name, blockType)
