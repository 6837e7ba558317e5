/*
 * Registers the fragment with a hosting BaseActivity while attached. It keeps an optional map view
 * paused or resumed along with the fragment lifecycle and dialog visibility. Subclasses set
 * mapView and override the empty callbacks they need.
 */
package com.lanvedex.mapviewer.androidbase.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener
import com.lanvedex.mapviewer.androidbase.interfaces.FragmentInterface
import com.lanvedex.mapviewer.view.MapFrameBase

open class BaseFragment : Fragment(), DialogInterfaceListener, FragmentInterface {

    /**
     * map view for fragments that use this feature
     */
    protected var mapView: MapFrameBase? = null

    /** ********************************************************************************************
     * Life Cycle
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens only when the context is a BaseActivity; the safe cast skips any
        // other host.
        setFragmentInterface(context)
    }

    override fun onDetach() {
        // Unregisters before super.onDetach, while the activity is still reachable, because
        // requireActivity throws if no activity is attached.
        removeFragmentInterface()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // The map resumes after the fragment and pauses before it in onPause; a null mapView skips
        // both.
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }


    /** ********************************************************************************************
     * Interface Implementation
     */
    /**
     * Called when a dialog has been shown or dismissed
     */
    override fun onEvent(dialogName: String, event: DialogHelper.GTDialogInterfaceEvent) {
        // A shown dialog pauses the map and a dismissed one resumes it; every other event is
        // ignored.
        when (event) {
            DialogHelper.GTDialogInterfaceEvent.SHOW_PERFORMED -> mapView?.onPause()
            DialogHelper.GTDialogInterfaceEvent.DISMISS -> mapView?.onResume()
            else -> {}
        }
    }

    /**
     * The permission callbacks do nothing by default; subclasses override the ones they need.
     */
    override fun blePermissionsGranted() {

    }

    override fun locationPermissionGranted(onlyCoarseLocation: Boolean) {

    }

    override fun notificationPermissionGranted(granted: Boolean) {

    }

    override fun storagePermissionHandled(granted: Boolean) {

    }

    open fun onBleAdapterStateChanged(isEnabled: Boolean) {

    }

    /** ********************************************************************************************
     * Interface Methods
     */
    private fun setFragmentInterface(context : Context) {
        (context as? BaseActivity)?.setFragmentInterface(this)
    }

    private fun removeFragmentInterface() {
        (requireActivity() as? BaseActivity)?.removeFragmentInterface(this)
    }


}
