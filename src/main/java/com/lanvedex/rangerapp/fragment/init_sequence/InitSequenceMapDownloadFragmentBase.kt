/*
 * Runs the onboarding screen that lists maps for download and suggests the map of the country the
 * device is in. A MapsViewModel backs a MapListAdapter, and list taps come back through
 * onMapOperation to download, delete or cancel a map. Each resume asks for permissions. The first
 * grant checks location settings, and a RESULT_OK leads through checkLastPos to a country lookup,
 * done locally or online on an IO coroutine, and then a confirmation dialog. Answers to the
 * dialogs come back as fragment results keyed by request keys. The view model listens to
 * MapDownloadHelper from onCreateView until onDestroyView, and subclasses can override layout,
 * header, permission and dialog steps.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener
import com.lanvedex.mapviewer.androidbase.utils.extensionGetParcelable
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.jni.MapDesc
import com.lanvedex.mapviewer.utils.enums.MapState
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.adapter.MapListAdapter
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceMapBinding
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.dialog.getConfirmationDialogResult
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.isFirstStart
import com.lanvedex.rangerapp.helper.setLastFragment
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType
import com.lanvedex.rangerapp.view.SettingsMapHeaderRangerBase
import com.lanvedex.rangerapp.view.decorator.RecyclerHeaderDecorator
import com.lanvedex.rangerapp.viewmodel.MapsViewModel
import java.text.MessageFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class InitSequenceMapDownloadFragmentBase : RangerBaseFragment(),
    LocationAccessRequester, MapListAdapter.MapOperationInterface, LocationChangeListener, CoroutineScope {

    companion object {
        const val TAG = "InitSequenceMapDownloadFragment"
        @JvmStatic
        protected val RECOMMENDED_MAP_DOWNLOAD = "RECOMMENDED_MAP_DOWNLOAD"
        @JvmStatic
        protected val DELETE_MAP_DIALOG_REQUEST = "DELETE_MAP_DIALOG_REQUEST"
        @JvmStatic
        protected val MAP_DESC_EXTRA_TO_DELETE = "MAP_DESC_EXTRA_TO_DELETE"
    }

    /**
     * The context is only Dispatchers.IO with no Job, so launched coroutines are not tied to the
     * fragment lifecycle; countryLookupJob is the only one cancelled, in onDestroyView.
     */
    override val coroutineContext: CoroutineDispatcher = Dispatchers.IO
    protected lateinit var binding: FragmentInitsequenceMapBinding
    val vm: MapsViewModel by viewModels()
    lateinit var mapListAdapter: MapListAdapter
        protected set

    /**
     * Kept so onPause can dismiss the recommended-map dialog and drop the reference.
     */
    private var countryMapDialog: RangerConfirmationDialog? = null
    private var countryLookupJob: Job? = null
    /**
     * Stays true once set, so location settings are checked at most once per fragment instance,
     * even though permissions are asked on every resume.
     */
    private var locationTurnOnAsked = false
    /**
     * Empty until a lookup finishes; the RECOMMENDED_MAP_DOWNLOAD result listener reads it to find
     * the map to download.
     */
    var country: String = ""
        protected set
    protected var initActivity: InitSequenceActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLastFragment(TAG)
        initHeaderAndFooter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment framework attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, getLayout(), null, false)
        binding.apply {
            mapList.layoutManager = LinearLayoutManager(context)
            mapUpdateHeader.setUpdateClickListener { vm.updateMaps() }
            mapUpdateHeader.setCancelClickListener { vm.cancelMapUpdate() }
        }

        mapListAdapter = MapListAdapter(vm)
        binding.mapList.addItemDecoration(RecyclerHeaderDecorator(mapListAdapter))
        mapListAdapter.mapOperationInterface = this
        binding.mapList.adapter = mapListAdapter
        // The adapter must be set on the view model before updateHeader so the header and list
        // refresh against this adapter.
        vm.adapter = mapListAdapter
        vm.updateHeader()

        // Registered on every view creation and removed in onDestroyView, so the pairs stay
        // balanced across view recreation.
        MapDownloadHelper.getInstance().addMapStateListener(vm)
        MapDownloadHelper.getInstance().addMapUpdateStateChangedListener(vm)

        //result for download map dialog
        requireActivity().supportFragmentManager.setFragmentResultListener(
            RECOMMENDED_MAP_DOWNLOAD,
            this
        ) { _, request ->
            if (getConfirmationDialogResult(request) == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                // Positive uses getMap while negative uses getMapForDownload only for the
                // analytics event; a null map means neither a download nor an event.
                val map = vm.getMap(country)
                map?.let {
                    FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Onboarding_popup_map_download_tap",
                        FirebaseAnalyticsHelper.createParams("countryRegion", it.countryName),
                        FirebaseAnalyticsHelper.SupportedApplication.Navie)
                    vm.downloadMap(it)
                }
            } else {
                val map = vm.getMapForDownload(country)
                map?.let {
                    FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Onboarding_popup_map_download_cancel_tap",
                        FirebaseAnalyticsHelper.createParams("countryRegion", it.countryName),
                        FirebaseAnalyticsHelper.SupportedApplication.Navie)
                }
            }
        }
        //result for delete map dialog
        requireActivity().supportFragmentManager.setFragmentResultListener(
            DELETE_MAP_DIALOG_REQUEST,
            this
        ) { _, request ->
            if (getConfirmationDialogResult(request) == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                // The MapDesc travels in the dialog extras that showDeleteDialog put under
                // MAP_DESC_EXTRA_TO_DELETE.
                val map = request.extensionGetParcelable(MAP_DESC_EXTRA_TO_DELETE, MapDesc::class.java)
                map?.let {
                    vm.deleteMap(it)
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass layouts may lack map_header; the ?. call then skips the assignment.
        view.findViewById<SettingsMapHeaderRangerBase>(R.id.map_header)?.vm = vm
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen asks again.
        askPermissions()
    }

    override fun onPause() {
        super.onPause()
        // Stop waiting for a fix while paused and close any open suggestion so it is not answered
        // against a paused fragment.
        LocationHandler.getInstance().removeLocationChangeListener(this)
        countryMapDialog?.dismiss()
        countryMapDialog = null
    }

    override fun onDestroyView() {
        // Cancelling here stops an online lookup from reaching showRecommendedMapDialog after the
        // view is gone.
        countryLookupJob?.cancel()
        countryLookupJob = null
        MapDownloadHelper.getInstance().removeMapStateListener(vm)
        MapDownloadHelper.getInstance().removeMapUpdateStateChangedListener(vm)
        // Clears every progress listener on the helper, not just ones this screen added.
        MapDownloadHelper.getInstance().removeAllProgressListener()
        super.onDestroyView()
    }

    override fun locationPermissionGranted(onlyCoarseLocation: Boolean) {
        if (!locationTurnOnAsked) {
            locationTurnOnAsked = true
            // The host activity has to be a LocationServiceActivity or the cast throws.
            LocationHandler.getInstance().checkLocationSettings(requireActivity() as LocationServiceActivity, this)
        }
    }

    override fun onResult(callType: Int) {
        // Only RESULT_OK continues; any other result ends the flow, and the flag above prevents a
        // second settings check.
        if(callType == AppCompatActivity.RESULT_OK){
            checkLastPos()
        }
    }

    override fun onMapOperation(map: MapDesc) {
        // States other than these three do nothing except the header refresh below.
        when (map.cachedState) {
            MapState.NOT_ON_DEVICE -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("List_map_download_tap",
                    FirebaseAnalyticsHelper.createParams("countryRegion", map.countryName),
                    FirebaseAnalyticsHelper.SupportedApplication.Navie)
                vm.downloadMap(map)
            }
            MapState.ON_DEVICE -> {
                showDeleteDialog(map)
            }
            MapState.DOWNLOAD_IN_PROGRESS -> {
                // Refreshing after cancelling lets the list show the map's new state.
                vm.cancelMapDownload(map.countryName)
                vm.refreshMap(map.countryName)
            }
            else -> {}
        }
        vm.updateHeader()
    }

    override fun onLocationChanged(accuracyLevel: Int, location: Location?) {
        // Posted to the view's thread; the listener is removed after the first update, so one
        // registration yields one dialog attempt, and no view means nothing runs.
        view?.post {
            openRecommendedMapDownloadDialog()
            LocationHandler.getInstance().removeLocationChangeListener(this)
        }
    }

    protected open fun initHeaderAndFooter(){
        // Null when hosted by another activity; the toolbar and footer are then untouched and
        // onNextClicked cannot complete the sequence.
        initActivity = activity as? InitSequenceActivity

        initActivity?.apply {
            toolbar.visibility = View.VISIBLE
            toolbar.setLocTitle("toolbar_bike_map_download")
            footerType = InitSequenceFooterType.ONE_ACTION
            footerIsVisible.set(true)
            firstBtnText.set(GTMapViewer.getLocalizedText("init_sequence_next"))
            // Bound reference, so the footer button calls this fragment's possibly overridden
            // onNextClicked.
            firstBtnClick = this@InitSequenceMapDownloadFragmentBase::onNextClicked
        }
    }

    protected open fun getLayout() = R.layout.fragment_initsequence_map

    protected open fun askPermissions() {
        requireActivity().let {
            // Hard cast: the host must be a BaseActivity.
            val baseActivity = it as BaseActivity
            baseActivity.askForNotificationAndLocationPermission()
        }
    }

    open fun showDeleteDialog(map: MapDesc) {
        // The map is sent along with the dialog so the delete listener gets it back with the
        // answer.
        val args = bundleOf().apply {
            putParcelable(MAP_DESC_EXTRA_TO_DELETE, map)
        }
        val deleteDialog = RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
            .setTitle("#delete_delete")
            .setDescription(vm.getLocalization("map_download_delete_message")
                .replace("{0}", map.translatedCountryName ?: ""))
            .setPositiveText("#messagebox_yes")
            .setNegativeText("#messagebox_cancel")
            .setIconResId(R.drawable.popup_icon_delete)
            .addExtra(args)
        deleteDialog.setRequestKey(DELETE_MAP_DIALOG_REQUEST)
        ApplicationBase.getAppInstance().showDialog(deleteDialog)
    }

    protected open fun onNextClicked() {
        // On first start the flow moves on to system settings; otherwise the activity ends the
        // sequence, and nothing happens if initActivity is null.
        if (isFirstStart()) {
            findNavController().navigate(R.id.action_initSequenceMapDownloadFragment_to_systemSettingsFragment)
        } else{
            initActivity?.initSequenceCompleted()
        }
    }

    protected open fun openRecommendedMapDownloadDialog() {
        // The local lookup runs synchronously on the calling thread; only the online path goes to
        // IO.
        if (vm.localDataBaseIsAvailableForCountryInfo()) {
            country = vm.getCountryForCurrentPointLocal()
            showRecommendedMapDialog()
        } else {
            countryLookupJob = launch {
                // Written on an IO thread and later read on the main thread by the dialog
                // listener.
                country = vm.getCountryForCurrentPointOnline()

                // The fragment may have paused during the online lookup; the dialog is shown only
                // if it is still resumed.
                withContext(Dispatchers.Main) { if (isResumed) showRecommendedMapDialog() }
            }
        }
    }

    protected open fun showRecommendedMapDialog(){
        var translatedCountry = country
        // Translation is skipped for an empty country, while the untranslated code is what decides
        // downloadability.
        if (translatedCountry.isNotEmpty()) {
            translatedCountry = GTUtils.getTranslatedCountryName(country)
        }
        if (vm.isCountryDownloadable(country)) {
            // When the country is not downloadable no dialog appears and countryMapDialog keeps
            // its old value.
            countryMapDialog = RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#toolbar_bike_map_download")
                .setDescription(
                    MessageFormat.format(
                        vm.getLocalizationWithLineBreak(
                            "init_download_home_country_question"
                        ),
                        translatedCountry
                    )
                )
                .setNegativeText("#init_download_home_country_negative")
                .setPositiveText("#init_sequence_download")
                .setIconResId(R.drawable.popup_icon_warning) as RangerConfirmationDialog
            countryMapDialog?.setRequestKey(RECOMMENDED_MAP_DOWNLOAD)
            ApplicationBase.getAppInstance().showDialog(countryMapDialog)
        }
    }

    private fun checkLastPos() {
        // With a known position the suggestion opens at once; otherwise onLocationChanged opens it
        // on the next update.
        if (LocationHandler.getInstance().getCurrentLocation() != null) {
            openRecommendedMapDownloadDialog()
        } else {
            LocationHandler.getInstance().addLocationChangeListener(this)
        }
    }
}
