/*
 * Runs the init-sequence screen that starts the base map download and keeps the host activity's
 * footer button in step with network state. onCreate records this screen as the last fragment and
 * sets up the toolbar and a one-action footer whose click runs onStartClick. Between onResume and
 * onPause the fragment listens to the shared NetworkStateReceiver, and onChange rewrites the info
 * text, the warning mask and the button label. A start click either retries the packages XML,
 * quits, or sets footerClicked and requests a download check. The callback from that check then
 * opens the next step.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentBasemapDownloadStartBinding
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.setBaseMapDownloadStarted
import com.lanvedex.rangerapp.helper.setLastFragment
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType

open class BaseMapDownloadStartFragmentBase : RangerBaseFragment(),
        NetworkStateReceiver.NetworkStateListener,
        NetworkStateReceiver.LargeDataDownloadListener {
    companion object {
        const val TAG = "BaseMapDownloadStartFragmentBase"
    }

    /**
     * Assigned in onCreateView, which runs before onResume registers the listeners that write to
     * it.
     */
    protected lateinit var binding : FragmentBasemapDownloadStartBinding
    /**
     * Null when the host is not an InitSequenceActivity, and then every footer update below is
     * skipped.
     */
    protected var initActivity : InitSequenceActivity? = null
    /**
     * Set only in onStartClick, so onLargeDataDownloadChecked returns without acting until the
     * start button has been pressed.
     */
    protected var footerClicked = false
    private val nsr : NetworkStateReceiver = NetworkStateReceiver.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLastFragment(TAG)
        // Runs in onCreate so the footer button is wired to onStartClick before the view is shown.
        initHeaderAndFooter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_basemap_download_start, container, false)
        // Clears the receiver's large-data mode on every view creation, before the dialog result
        // listener below reads it.
        NetworkStateReceiver.getInstance().resetLargeDataDownloadMode()

        val fm = activity?.supportFragmentManager
        // Bound to viewLifecycleOwner, so the listener goes away with the view. A saved mode of 0
        // shows the warning and turns the button into quit, and any other state restores start.
        fm?.setFragmentResultListener("LARGE_DATA_DIALOG_RESULT", viewLifecycleOwner) { _, _ ->
            if (nsr.largeDataDownloadModeSaved && nsr.largeDataDownloadMode == 0) {
                binding.isLargeDataWarningVisible = true
                initActivity?.firstBtnText?.set(GTMapViewer.getLocalizedText("storage_dialog_quit_app"))
            } else {
                binding.isLargeDataWarningVisible = false
                initActivity?.firstBtnText?.set(GTMapViewer.getLocalizedText("init_sequence_start"))
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Toasts stay off while this screen is visible, and onPause turns them back on.
        NetworkStateReceiver.getInstance().setShowToast(false)
        NetworkStateReceiver.getInstance().addNetworkStateListener(this, true)
        NetworkStateReceiver.getInstance().addLargeDataDownloadListener(this)
    }

    override fun onPause() {
        // Unregisters before super.onPause so no callback touches the binding while the fragment
        // is paused.
        NetworkStateReceiver.getInstance().removeNetworkStateListener(this)
        NetworkStateReceiver.getInstance().removeLargeDataDownloadListener(this)
        NetworkStateReceiver.getInstance().setShowToast(true)
        super.onPause()
    }

    /**
     * Reads the network type from nsr. With a network there are three cases: mobile data with
     * saved mode 0 shows the warning and quit, a loaded packages XML shows start, and otherwise
     * the screen asks to connect to the server and the button reads try again. Without a network
     * the screen asks to connect to the internet and the button reads quit.
     */
    override fun onChange(hasNetwork: Boolean, networkType: Int) {
        var needsToShowWarning: Boolean
        val buttonText: String

        when {
            hasNetwork -> {
                binding.tvInfo.maxLines = 3
                if (nsr.networkType != ConnectivityManager.TYPE_WIFI && nsr.largeDataDownloadMode == 0 && nsr.largeDataDownloadModeSaved) {
                    // needs warning about mobile data downloading
                    binding.tvInfo.text = MapDownloadHelper.getBasemapInfoStr()
                    setWarningGroupVisibility(true)
                    needsToShowWarning = true
                    buttonText = GTMapViewer.getLocalizedText("storage_dialog_quit_app")
                } else {
                    if (GTMapViewer.getInstance().packagesXMLLoaded()) {
                        binding.tvInfo.text = MapDownloadHelper.getBasemapInfoStr()
                        setWarningGroupVisibility(false)
                        needsToShowWarning = false
                        buttonText = GTMapViewer.getLocalizedText("init_sequence_start")
                    } else {
                        binding.tvInfo.setLocalizedText("#init_sequence_connect_to_server")
                        setWarningGroupVisibility(false)
                        needsToShowWarning = true
                        buttonText = GTMapViewer.getLocalizedText("init_sequence_try_again")
                    }
                }
            }
            else -> {
                binding.tvInfo.maxLines = 4
                binding.tvInfo.setLocalizedText("#init_sequence_connect_to_internet")
                setWarningGroupVisibility(false)
                needsToShowWarning = true
                buttonText = GTMapViewer.getLocalizedText("storage_dialog_quit_app")
            }
        }

        binding.tvInfo.invalidate()
        // needsToShowWarning is true in every branch except the one where the packages XML is
        // loaded and no mobile warning is needed.
        if (needsToShowWarning) {
            binding.mlBackgroundMask.setApplyMask(true)
            binding.ivWarning.visibility = View.VISIBLE
        } else {
            binding.mlBackgroundMask.setApplyMask(false)
            binding.ivWarning.visibility = View.GONE
        }
        initActivity?.firstBtnText?.set(buttonText)
    }

    override fun onLargeDataDownloadChecked(warningMsg: String?) {
        if (!footerClicked) return

        // A null message fails this test, but a blank one passes, for example " " trims to empty.
        // The screen then proceeds on Wi-Fi or with mode 1, unless the base map is being deleted.
        if (warningMsg?.trim()?.isEmpty() == true && (nsr.networkType == ConnectivityManager.TYPE_WIFI || 1 == nsr.largeDataDownloadMode)) {
            if (GTMapViewer.getInstance().baseMapState != MapState.DELETE_IN_PROGRESS.value) {
                openNextStep()
            }
        }
    }


    /**
     * The checks run in this order: no network finishes the activity, a missing packages XML
     * forces its download, mobile data with saved mode 0 sets mode 2 and finishes, and any other
     * case checks free space before starting.
     */
    protected fun onStartClick() {
        if (nsr.hasNetworkConnection()) {
            if (!GTMapViewer.getInstance().packagesXMLLoaded()) {
                nsr.forcePackagesXMLDownload()
            } else if (nsr.networkType != ConnectivityManager.TYPE_WIFI && nsr.largeDataDownloadMode == 0 && nsr.largeDataDownloadModeSaved) {
                // needs warning about mobile data downloading
                nsr.setLargeDataDownloadMode(2, false)
                requireActivity().finish()
            } else {
                if (MapDownloadHelper.hasEnoughSpaceBasemap()) {
                    // On mobile data with an unsaved mode 0, the mode becomes 2 before the check
                    // is requested.
                    if (nsr.networkType != ConnectivityManager.TYPE_WIFI && nsr.largeDataDownloadMode == 0) {
                        nsr.setLargeDataDownloadMode(2, false)
                    }
                    // Set before baseMapDownloadCheck so that the check's callback is not ignored.
                    footerClicked = true
                    nsr.baseMapDownloadCheck(this)
                } else {
                    MapDownloadHelper.notEnoughSpaceToast()
                }
            }
        } else {
            requireActivity().finish()
        }
    }

    protected fun initHeaderAndFooter() {
        // as? yields null instead of throwing when the host is another activity.
        initActivity = activity as? InitSequenceActivity
        initActivity?.apply {
            toolbar.visibility = View.VISIBLE
            toolbar.setLocTitle("base_map_download")
            footerType = InitSequenceFooterType.ONE_ACTION
            footerIsVisible.set(true)
            firstBtnAlpha.set(1f)
            firstBtnText.set(GTMapViewer.getLocalizedText("init_sequence_start"))
            firstBtnClick = {
                onStartClick()
            }
        }
    }

    protected fun setWarningGroupVisibility(setVisible: Boolean) {
        binding.isLargeDataWarningVisible = setVisible
    }

    /**
     * The download is marked as started and begins even if the fragment is detached. Navigation
     * happens only while the fragment is added, since findNavController needs it attached.
     */
    protected fun openNextStep() {
        setBaseMapDownloadStarted(true)
        MapDownloadHelper.getInstance().downloadBaseMap()
        if(this.isAdded) {
            findNavController().navigate(R.id.action_baseMapDownloadStartFragment_to_initSequenceMapDownloadFragment)
        }
    }
}
