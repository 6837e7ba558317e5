/*
 * Holds a single observable walk-assist state for observers, starting at the inactive value.
 */
package com.lanvedex.mapviewer.provider

import androidx.lifecycle.MutableLiveData

object GPSTBikeDataProvider {

    const val WALK_ASSIST_INACTIVE = -1
    const val PRE_WALK_ASSIST = 12
    const val WALK_ASSIST_ACTIVE = 13

    val sachsBikeWalkAssistState: MutableLiveData<Int> = MutableLiveData(WALK_ASSIST_INACTIVE)

}
