/*
 * App-wide undo stack of tuning clicks kept in LiveData: addItem pushes, popItem removes the
 * newest item and publishes it through poppedItem, and clearHistory empties the list. Each change
 * edits the list in place and then calls notifyObserver.
 */
package com.lanvedex.rangerapp.model

import androidx.lifecycle.MutableLiveData

import com.lanvedex.rangerapp.utils.notifyObserver

object TuningClickHistoryObject {
    val tuningClickArrayList: MutableLiveData<ArrayList<TuningClickHistoryItem>> =
        MutableLiveData(
            arrayListOf()
        )
    val poppedItem : MutableLiveData<TuningClickHistoryItem?> = MutableLiveData()

    fun popItem(){
        var item : TuningClickHistoryItem? = null
        if (tuningClickArrayList.value!!.isNotEmpty()){
            item = tuningClickArrayList.value!!.last()
            tuningClickArrayList.value!!.remove(item)
            tuningClickArrayList.notifyObserver()
        }
        // Set even when the list is empty, so observers get null for a pop with nothing to undo.
        poppedItem.value = item
    }

    fun addItem(tuningClickHistoryItem: TuningClickHistoryItem){
        tuningClickArrayList.value!!.add(tuningClickHistoryItem)
        tuningClickArrayList.notifyObserver()
    }

    fun clearHistory(){
        tuningClickArrayList.value!!.clear()
        tuningClickArrayList.notifyObserver()
    }
}
