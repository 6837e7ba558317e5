/*
 * Shows a settings screen that lists maps in a RecyclerView fed by MapsViewModel, with a
 * sticky-header decoration and an update header whose buttons call the view model. onCreateView
 * wires the adapter, the view model and the MapDownloadHelper listeners, and onDestroyView removes
 * those listeners, so the two must stay paired. Taps on a map row arrive through onMapOperation,
 * which picks download, delete or cancel from the map's cached state. A delete is confirmed
 * through a dialog whose result comes back through the activity's fragment manager under
 * DELETE_MAP_DIALOG_REQUEST, with the MapDesc in its extras.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.utils.extensionGetParcelable
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.MapListAdapter
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.dialog.getConfirmationDialogResult
import com.lanvedex.rangerapp.view.MapUpdateHeader
import com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase
import com.lanvedex.rangerapp.view.decorator.RecyclerHeaderDecorator
import com.lanvedex.rangerapp.view.decorator.StickyHeaderInterface
import com.lanvedex.rangerapp.viewmodel.MapsViewModel

open class SettingsMapFragmentBase : SettingsBaseFragment(), MapListAdapter.MapOperationInterface {

    /**
     * Keys shared by showDeleteDialog and the result listener in onCreateView. Both sides must use
     * the same strings, or a confirmed delete is never seen.
     */
    companion object {
        @JvmStatic
        protected val DELETE_MAP_DIALOG_REQUEST = "DELETE_MAP_DIALOG_REQUEST"
        @JvmStatic
        protected val MAP_DESC_EXTRA_TO_DELETE = "MAP_DESC_EXTRA_TO_DELETE"
    }

    protected open lateinit var binding: ViewDataBinding
    protected open lateinit var mapListAdapter: MapListAdapter
    protected open var mapUpdateHeader: MapUpdateHeader? = null

    val vm: MapsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getLayout lets subclasses swap the layout, but it must still contain map_list, because
        // recyclerView is used below without a null check.
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, getLayout(), null, false)
        this.binding = binding
        val recyclerView = binding.root.findViewById<RecyclerView>(R.id.map_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mapUpdateHeader = binding.root.findViewById(R.id.map_update_header)
        mapUpdateHeader?.setUpdateClickListener { vm.updateMaps() }
        mapUpdateHeader?.setCancelClickListener { vm.cancelMapUpdate() }
        mapListAdapter = MapListAdapter(vm)
        val list: RecyclerView? = binding.root.findViewById(R.id.map_list)
        // The cast throws ClassCastException unless MapListAdapter implements
        // StickyHeaderInterface.
        list?.addItemDecoration(RecyclerHeaderDecorator(mapListAdapter as StickyHeaderInterface))
        mapListAdapter.mapOperationInterface = this
        recyclerView.adapter = mapListAdapter
        // The view model keeps this adapter and also receives row operations back through
        // mapOperationInterface set above.
        vm.adapter = mapListAdapter
        vm.updateHeader()

        // The view model is registered for both map-state and update-state callbacks. Each
        // registration here has a matching removal in onDestroyView.
        MapDownloadHelper.getInstance().addMapStateListener(vm as MapDownloadHelper.MapStateListener?)
        MapDownloadHelper.getInstance().addMapUpdateStateChangedListener(vm as MapDownloadHelper.MapUpdateStateChangedListener?)

        // Deletes the map carried in the result once the delete dialog is confirmed
        requireActivity().supportFragmentManager.setFragmentResultListener(
            DELETE_MAP_DIALOG_REQUEST,
            this
        ) { _, result ->
            when (getConfirmationDialogResult(result)) {
                RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE -> {
                    // If the extra is missing or unreadable, the result yields null and nothing is
                    // deleted.
                    val map = result.extensionGetParcelable(MAP_DESC_EXTRA_TO_DELETE, MapDesc::class.java)
                    if (map != null) {
                        vm.deleteMap(map)
                    }
                }
                else -> {}
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header is optional. Layouts without map_header return early and never get the view
        // model.
        val mapSettingsHeader: SettingsMapHeaderRangerBase = view.findViewById(R.id.map_header) ?: return
        mapSettingsHeader.vm = vm
    }

    override fun onDestroyView() {
        MapDownloadHelper.getInstance().removeMapStateListener(vm as MapDownloadHelper.MapStateListener?)
        MapDownloadHelper.getInstance().removeMapUpdateStateChangedListener(vm as MapDownloadHelper.MapUpdateStateChangedListener?)
        // This clears every progress listener on the shared helper instance, not only ones tied to
        // this fragment.
        MapDownloadHelper.getInstance().removeAllProgressListener()

        super.onDestroyView()
    }

    override fun onMapOperation(map: MapDesc) {
        // For example, a NOT_ON_DEVICE map logs a tap event with its country name and starts a
        // download. An ON_DEVICE map only opens the dialog, and the actual delete happens later in
        // the result listener. Any state not listed here does nothing.
        when (map.cachedState) {
            MapState.NOT_ON_DEVICE -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("List_map_download_tap", FirebaseAnalyticsHelper.createParams("countryRegion", map.countryName), 
                    FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ)
                vm.downloadMap(map)
            }
            MapState.ON_DEVICE -> {
                showDeleteDialog(map)
            }
            MapState.DOWNLOAD_IN_PROGRESS -> {
                // The cancel and the refresh are both keyed by countryName rather than by the
                // MapDesc itself.
                vm.cancelMapDownload(map.countryName)
                vm.refreshMap(map.countryName)
            }
            else -> {}
        }
        // This runs for every state, including ON_DEVICE, where the user has not yet answered the
        // dialog.
        vm.updateHeader()
    }

    open fun getLayout(): Int {
        return R.layout.fragment_settings_map
    }

    open fun showDeleteDialog(map: MapDesc) {
        val bundle = bundleOf()
        bundle.putParcelable(MAP_DESC_EXTRA_TO_DELETE, map)
        RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
            .setTitle("#delete_delete")
            .setDescription(
                vm.getLocalization("map_download_delete_message")
                    .replace("{0}", map.translatedCountryName ?: "")
            )
            .setPositiveText("#messagebox_yes")
            .setNegativeText("#messagebox_cancel")
            .setIconResId(R.drawable.popup_icon_delete)
            .addExtra(bundle)
            .apply {
                // The request key is set inside apply, before the dialog is shown, so the dialog's
                // result reaches the listener registered in onCreateView.
                setRequestKey(DELETE_MAP_DIALOG_REQUEST)
                ApplicationBase.getAppInstance().showDialog(this as DialogBase)
            }
    }
}
