/*
 * Concrete comparator for map descriptors that uses the MapDescComparatorBase ordering unchanged.
 */
package com.lanvedex.rangerapp.model

class MapDescComparator : MapDescComparatorBase()
