/*
 * Lists Bluetooth devices in a RecyclerView and can keep a null entry at the end of the list,
 * which is drawn as a progress row. Each view type comes only from whether the entry is null.
 * addItems inserts new devices ahead of that row. It also rebinds the device that was last until
 * then, so its last-item flag clears. removeProgressItem drops the trailing entry once, when the
 * view model flag allows it.
 */
package com.lanvedex.rangerapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ListItemBleDeviceBinding
import com.lanvedex.rangerapp.viewmodel.BleDeviceAdapterViewModel

open class BleDeviceAdapter(context: Context, listener: BleRemoveStoredDeviceListener?, enableProgress: Boolean, forAutoConnect: Boolean)
    : RecyclerAdapterBase<ExtendedBluetoothDevice, RecyclerView.ViewHolder>(context) {
    companion object {
        private const val ITEM_TYPE_PROGRESS = 0
        private const val ITEM_TYPE_DEVICE = 1
    }

    /**
     * Built from the constructor flags and handed to every device row at bind time, so all rows
     * share one instance.
     */
    protected val viewModel = BleDeviceAdapterViewModel(listener, enableProgress, forAutoConnect)
    init {
        // The null placeholder is added at construction and stays last, because later inserts go
        // in front of it.
        if (viewModel.hasProgressItem()) add(null)
    }

    fun addItems(items:List<ExtendedBluetoothDevice?>){
        if (viewModel.hasProgressItem()) {
            // With [A, B, null], size is 3, so index 1 (B) is rebound to clear its last-item flag.
            // The new items then go in at index 2, before the null.
            if (mItems.size > 1) notifyItemChanged(mItems.size - 2)
            addAll(if (mItems.isNotEmpty()) mItems.size - 1 else mItems.size, items)
        } else {
            // Without a progress row, the current last device is at size-1 and must be rebound
            // before more devices follow it.
            notifyItemChanged(mItems.size - 1)
            addAll(items)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_PROGRESS) {
            val viewProgress = LayoutInflater.from(mContext).inflate(R.layout.list_item_ble_progress, parent, false)
            ProgressViewHolder(viewProgress)
        } else {
            DeviceViewHolder(ListItemBleDeviceBinding.inflate(LayoutInflater.from(mContext), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_TYPE_DEVICE) {
            super.onBindViewHolder(holder, position)
            // A trailing progress row is skipped when choosing the last device. For [A, B, null]
            // that is index 1, and for [A, B] it is also index 1.
            val lastVisibleItem = if (getItemViewType(mItems.size - 1) == ITEM_TYPE_PROGRESS) mItems.size - 2 else mItems.size - 1
            (holder as DeviceViewHolder).bind(position == lastVisibleItem, getItem(position), viewModel)
        }
    }

    fun removeProgressItem(){
        // The flag keeps a second call from removing a real device, since the code assumes the
        // progress entry is at size-1.
        if (viewModel.hasActiveProgress && mItems.isNotEmpty()){
            viewModel.hasActiveProgress = false
            val progressPosition = mItems.size - 1
            mItems.removeAt(progressPosition)
            notifyItemRemoved(progressPosition)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry is the only way a position becomes a progress row.
        return if (mItems[position] == null) ITEM_TYPE_PROGRESS else ITEM_TYPE_DEVICE
    }

    inner class DeviceViewHolder(var binding: ListItemBleDeviceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(isLastItem: Boolean, device: ExtendedBluetoothDevice?, viewModel: BleDeviceAdapterViewModel?) {
            binding.isLastItem = isLastItem
            binding.device = device
            binding.viewModel = viewModel
        }
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface BleRemoveStoredDeviceListener {
        fun onRemoveStoredDevice()
    }
}
