/*
 * Keeps the bike's current error codes in observable LiveData and reconciles them with each
 * received code array. Codes no longer reported are dropped and newly recognised ones are
 * appended, and observers get a postValue only when something changed.
 */
package com.lanvedex.mapviewer.androidbase.helper

import androidx.lifecycle.MutableLiveData

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.SachsBikeErrorCodes

object SachsBikeErrorHelper {
    private val currentErrorList: MutableLiveData<ArrayList<SachsBikeErrorCodes>> =
        MutableLiveData(ArrayList())

    fun getCurrentErrorList(): MutableLiveData<ArrayList<SachsBikeErrorCodes>> {
        return currentErrorList
    }

    fun onBikeErrorListReceived(errorCodes: IntArray) {
        currentErrorList.value?.let {
            // Removing a stale code already counts as a change, even if nothing is added.
            var triggerItemChange = it.removeIf { sachsBikeErrorCodes ->
                errorCodes.contains(sachsBikeErrorCodes.code).not()
            }

            // Codes that fromErrorCode cannot map are skipped, and codes already listed are not
            // added twice.
            errorCodes.forEach { errorCode ->
                SachsBikeErrorCodes.fromErrorCode(errorCode)?.let { errorCodeType ->
                    if (it.contains(errorCodeType).not()) {
                        it.add(errorCodeType)
                        triggerItemChange = true
                    }
                }
            }

            if (triggerItemChange) {
                // The same list instance is mutated in place and then posted.
                currentErrorList.postValue(it)
            }
        }
    }
}
