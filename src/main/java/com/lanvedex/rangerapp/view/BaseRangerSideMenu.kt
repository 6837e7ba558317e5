/*
 * Builds a right-hand side menu: a column of map buttons plus a place-search panel with a results
 * list, all inflated from one binding and placed off screen until the animation helper slides them
 * in. Taps and touches on the button backgrounds go to this class, which highlights the matching
 * icon and then either runs an action itself (route-highlighting toggle, follow mode) or forwards
 * it to a listener set by the host. Text typed into the search field is debounced on the main
 * thread, then handed to PlaceSearchHelper together with mPOIList, the same list the adapter
 * displays, and the adapter is refreshed on success. Showing or hiding a button recomputes which
 * background gets the bottom-cap drawable.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.api.ApiException
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.PlaceSearchLogger
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.mapviewer.helper.PlaceSearchHelper
import com.lanvedex.mapviewer.jni.POI
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.SearchResultAdapter
import com.lanvedex.rangerapp.databinding.SideMenuBinding
import com.lanvedex.rangerapp.helper.EVTypeHelper
import com.lanvedex.rangerapp.helper.SideMenuAnimationHelper
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.helper.utils.getViewWidth
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews
import com.lanvedex.rangerapp.helper.utils.setOnTouchListenerToViews
import com.lanvedex.rangerapp.helper.utils.showToast
import com.lanvedex.rangerapp.viewmodel.ConnectionManagerViewModel

open class BaseRangerSideMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, TextWatcher,
    View.OnTouchListener {

    companion object {
        val TAG: String = BaseRangerSideMenu::class.java.simpleName
    }

    /**
     * Host-supplied listeners; each is null-checked at call time, so an unset listener simply
     * makes its button do nothing here.
     */
    var resultItemClick: ResultItemClick? = null
    var lEVConnectionClick: LEVConnectionClick? = null
    var stopNavigationClick: StopNavigationClick? = null
    protected var mSearchClick: SearchClick? = null
    var mapView: RangerMapView? = null
    /**
     * Set only outside edit mode, so in a layout preview any method that touches it throws instead
     * of animating.
     */
    protected lateinit var animationHelper: SideMenuAnimationHelper

    private var connectionManagerViewModel: ConnectionManagerViewModel? = null

    private var mDebugMenuClick: DebugMenuClick? = null
    private var mDrawAndPlanAvailable = false
    private var mDrawAndPlanButtonClick: DrawAndPlanClick? = null

    private var mSearchResultAdapter: SearchResultAdapter? = null
    private var mSearchRunnable: Runnable? = null
    /**
     * Main-looper handler used only for the search debounce, so the search starts on the UI
     * thread.
     */
    private val mSearchHandler = Handler(Looper.getMainLooper())
    /**
     * One list shared by reference with the adapter and with every PlaceSearchHelper call; the
     * helper's results are what the adapter shows after notifyDataSetChanged.
     */
    private val mPOIList = ArrayList<POI>()

    /**
     * Declared above the init block so it is already inflated when init runs; Kotlin runs property
     * initializers and init blocks in source order, so moving it below init would leave setUpViews
     * reading an unset binding.
     */
    protected val binding = SideMenuBinding.inflate(LayoutInflater.from(context), this, true)
    private var mPlaceSearchHelper: PlaceSearchHelper? = null

    init {
        // Skipped in the layout editor, where the application instance and the place-search helper
        // are not set up.
        if (!isInEditMode) {
            mPlaceSearchHelper =
                PlaceSearchHelper(ApplicationBase.getAppInstance().applicationContext)
            animationHelper = initAnimHelper()
            setUpViews()
        }
    }

    /**
     * Overrides run during base-class construction, before the subclass's own property
     * initializers, so an override should depend only on binding.
     */
    protected open fun initAnimHelper(): SideMenuAnimationHelper {
        return SideMenuAnimationHelper(binding)
    }

    protected open fun setUpViews() {
        // Captured once from the inflated layout: if the layout starts with the draw-and-plan
        // button hidden, setDrawAndPlanButtonVisibility never shows it later.
        mDrawAndPlanAvailable = binding.buttonDrawAndPlan.isVisible
        setConnectionIcon(false)
        // move view off the screen
        binding.sideMenuButtonGroup.translationX =
            binding.sideMenuButtonGroup.translationX + getViewWidth(binding.sideMenuButtonGroup)
        binding.sideSearch.translationX =
            binding.sideSearch.translationX + getViewWidth(binding.sideSearch)
        binding.searchResult.translationX =
            binding.searchResult.translationX + getViewWidth(binding.searchResult)

        // The adapter keeps mPOIList itself, so later in-place changes to the list only need a
        // data-set notification.
        mSearchResultAdapter = SearchResultAdapter(context, mPOIList)
        mSearchResultAdapter!!.setOnItemClickListener { _, position ->
            onResultItemClick(
                position
            )
        }
        binding.searchResultList.adapter = mSearchResultAdapter
        binding.searchResultList.layoutManager = LinearLayoutManager(context)

        setOnClickListenerToViews(
            this,
            binding.sideMenuOpen,
            binding.viewBgSearch,
            binding.viewBgDraw,
            binding.viewBgRha,
            binding.viewBgConnection,
            binding.viewBgMylocation,
            binding.viewBgLayer,
            binding.viewBgStation,
            binding.viewBgStopNavi,
            binding.viewBgDebug,
            binding.searchCancel
        )
        // The background views get a touch listener as well as a click listener; onTouch returns
        // false, so the click is still delivered after the icon highlight.
        setOnTouchListenerToViews(
            this,
            binding.viewBgSearch,
            binding.viewBgDraw,
            binding.viewBgRha,
            binding.viewBgConnection,
            binding.viewBgMylocation,
            binding.viewBgLayer,
            binding.viewBgStation,
            binding.viewBgStopNavi,
            binding.viewBgDebug,
        )
        binding.searchText.addTextChangedListener(this)

        // Starts the stop-navigation button in step with the current navigation state, which also
        // triggers the first bottom-cap layout pass.
        setStopNavigationVisibility(LocationHandler.getInstance().isInNavigation)

        // Fills the list with recent searches first, so opening the search panel shows them before
        // anything is typed.
        mPlaceSearchHelper!!.getRecentSearch(mPOIList) { processSearchSuccess() }
        // Built once and reused, so removeCallbacks can cancel the exact instance that was posted;
        // it reads the field text when it runs, not when it was posted.
        mSearchRunnable = Runnable {
            mPlaceSearchHelper!!.startSearch(
                binding.searchText.text.toString(),
                mPOIList,
                { processSearchSuccess() }) { e -> processSearchFailure(e) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) addObservers()
    }

    override fun onDetachedFromWindow() {
        // Observers are removed before super while the view is still attached, so the tree's
        // lifecycle owner can still be found.
        findViewTreeLifecycleOwner()?.let { owner ->
            connectionManagerViewModel?.deviceConnected?.removeObservers(owner)
        }
        super.onDetachedFromWindow()
    }

    /**
     * The first attach creates the view model; later attaches reuse it. The view tree must have a
     * lifecycle owner by now, or the `!!` throws.
     */
    private fun addObservers() {
        val viewModel = connectionManagerViewModel ?: ConnectionManagerViewModel()
        connectionManagerViewModel = viewModel
        viewModel.deviceConnected.observe(this.findViewTreeLifecycleOwner()!!) {
            changeConnectedButtonStatus(it)
        }
    }

    /**
     * Sets the same image view as setConnectionIcon, so whichever runs last decides the icon.
     */
    private fun changeConnectedButtonStatus(isConnected: Boolean) {
        if (isConnected) {
            binding.buttonConnection.setImageResource(R.drawable.menu_icon_connected_bike)
        } else {
            binding.buttonConnection.setImageResource(R.drawable.menu_icon_disconnected_bike)
        }
    }

    /**
     * Visibility is changed before the recalculation because getLastVisibleButtonBackground reads
     * the new isVisible values.
     */
    private fun changeButtonsLayout(visible: Boolean, vararg views: View) {
        changeViewVisibility(visible, *views)
        recalculateButtonLayouts()
    }

    private fun recalculateButtonLayouts() {
        changeButtonLayoutCenter()
        // Only the last visible background gets the bottom drawable; changeButtonLayoutCenter has
        // already given the center drawable to every other button in its list.
        getLastVisibleButtonBackground().background =
            ContextCompat.getDrawable(context, R.drawable.right_side_menu_bg_bottom)
    }

    open fun changeButtonLayoutCenter() {
        // The search and debug backgrounds are not in this list, so their drawables are only ever
        // replaced by the bottom-cap assignment.
        val views = arrayListOf(
            binding.viewBgDraw, binding.viewBgRha,
            binding.viewBgConnection, binding.viewBgMylocation, binding.viewBgLayer,
            binding.viewBgStation, binding.viewBgStopNavi
        )
        val lastVisibleButtonBackground = getLastVisibleButtonBackground()
        for (view in views) {
            if (lastVisibleButtonBackground != view) {
                view.background =
                    ContextCompat.getDrawable(context, R.drawable.right_side_menu_bg_center)
            }
        }
    }

    /**
     * Checks buttons from the bottom of the column upward and returns the first visible one's
     * background. Example: debug and stop-navi hidden, charging station visible, so viewBgStation
     * becomes the bottom cap; with every listed button hidden, the search background is used.
     */
    open fun getLastVisibleButtonBackground(): View =
        when {
            binding.buttonDebugMenu.isVisible -> binding.viewBgDebug
            binding.buttonStopNavi.isVisible -> binding.viewBgStopNavi
            binding.buttonChargingStation.isVisible -> binding.viewBgStation
            binding.buttonLayer.isVisible -> binding.viewBgLayer
            binding.buttonMylocation.isVisible -> binding.viewBgMylocation
            binding.buttonConnection.isVisible -> binding.viewBgConnection
            binding.buttonRha.isVisible -> binding.viewBgRha
            binding.buttonDrawAndPlan.isVisible -> binding.viewBgDraw
            else -> binding.viewBgSearch
        }

    open fun setConnectionIcon(connected: Boolean) {
        binding.buttonConnection.setImageResource(EVTypeHelper.getConnectionIcon(connected))
    }

    open fun setDebugMenuVisibility(visible: Boolean) {
        changeButtonsLayout(
            visible,
            binding.viewBgDebug,
            binding.buttonDebugMenu,
            binding.buttonDebugDivider
        )
    }

    open fun setConnectionButtonVisibility(visible: Boolean) {
        changeButtonsLayout(
            visible,
            binding.viewBgConnection,
            binding.buttonConnection,
            binding.buttonConnectionDivider
        )
    }

    open fun setRHAButtonVisibility(visible: Boolean) {
        changeButtonsLayout(
            visible,
            binding.viewBgRha,
            binding.buttonRhaDivider,
            binding.buttonRha
        )
        // Syncs the selected state only when showing, since a hidden button's state is not seen
        // until it is shown again.
        if (visible) setRHAButtonStatus()
    }

    fun setDrawAndPlanButtonVisibility(visible: Boolean) {
        if (mDrawAndPlanAvailable) changeButtonsLayout(
            visible,
            binding.viewBgDraw,
            binding.buttonDrawAndPlan,
            binding.buttonDrawAndPlanDivider
        )
    }

    /**
     * Reads the map viewer's flag and mirrors it on both the icon and its background, so they
     * always show the same state.
     */
    open fun setRHAButtonStatus() {
        val rhaOn = GTMapViewer.getInstance().isRHAOn
        binding.buttonRha.isSelected = rhaOn
        binding.viewBgRha.isSelected = rhaOn
    }

    open fun setStopNavigationVisibility(visible: Boolean) {
        changeButtonsLayout(
            visible,
            binding.viewBgStopNavi,
            binding.buttonStopNavi,
            binding.buttonNaviDivider
        )
    }

    fun delayCloseButtonGroup() {
        animationHelper.delayCloseButtonGroup()
    }

    open fun closeButtonGroup() {
        animationHelper.closeButtonGroup()
    }

    protected fun cancelAnimation(vararg views: View) {
        for (view in views) {
            view.clearAnimation()
        }
    }

    protected fun onSearchChanged(s: String) {
        // Trimming every character up to a space means input like "   " counts as empty and brings
        // back recent searches instead of starting a search.
        if (s.trim { it <= ' ' }.isEmpty()) {
            binding.searchCancel.visibility = View.GONE
            // The pending search is cancelled first so a late run cannot overwrite the
            // recent-search list.
            mSearchHandler.removeCallbacks(mSearchRunnable!!)
            mPlaceSearchHelper!!.getRecentSearch(mPOIList) { processSearchSuccess() }
        } else {
            binding.searchCancel.visibility = View.VISIBLE
            // Debounce: each change cancels the pending search and re-posts it 1000 ms later.
            // Typing "a" then "b" within a second runs one search, for "ab", one second after the
            // "b".
            mSearchHandler.removeCallbacks(mSearchRunnable!!)
            mSearchHandler.postDelayed(mSearchRunnable!!, 1000)
        }
    }

    protected fun processSearchSuccess() {
        // Redraws the entire list because the helper may have replaced any or all entries in
        // mPOIList.
        mSearchResultAdapter?.notifyDataSetChanged()
    }

    protected fun processSearchFailure(e: Exception) {
        // Only ApiException is logged here; any other failure type is passed over with no log
        // entry and no visible change.
        if (e is ApiException) {
            val exception = e
            val statusCode = exception.statusCode
            Log.e(TAG, "Place not found: " + exception.message)
            PlaceSearchLogger.PlaceEvents.logEvent("Place not found, statusCode:" + statusCode + " message: " + exception.message)
        }
    }

    open fun closeSearchAndSideMenu() {
        // Pending animation callbacks are dropped before closing, so a delayed open or close
        // cannot run after the menu has been shut.
        animationHelper.removeCallbacks()
        animationHelper.closeSearch {
            animationHelper.closeKeyboard(binding.searchText)
            animationHelper.closeButtonGroup()
        }
    }

    protected fun onResultItemClick(pos: Int) {
        // The position indexes mPOIList, so the list must still match what the adapter drew when
        // the tap arrives. The tapped entry is saved as recent and the menu closes at once; the
        // full place is then fetched by id, and only the fetched POI reaches resultItemClick.
        mPlaceSearchHelper?.saveRecentSearch(mPOIList[pos])
        closeSearchAndSideMenu()
        mPlaceSearchHelper?.getPlaceById(
            mPOIList[pos], { poi ->
                processOnItemClick(
                    poi
                )
            }) { e -> processSearchFailure(e) }
    }

    protected fun processOnItemClick(poi: POI) {
        resultItemClick?.onResultItemClick(poi)
    }

    open fun removeCallbacks() {
        animationHelper.removeCallbacks()
    }

    fun setSearchClick(searchClicked: SearchClick?) {
        this.mSearchClick = searchClicked
    }

    fun setDebugMenuClick(debugMenuClick: DebugMenuClick?) {
        mDebugMenuClick = debugMenuClick
    }

    fun setDrawAndPlanButtonClick(drawAndPlanClick: DrawAndPlanClick?) {
        mDrawAndPlanButtonClick = drawAndPlanClick
    }

    override fun onClick(v: View) {
        // Tapping anything except the search button or the cancel button first closes an open
        // search panel, so the panel and another action never overlap.
        if (v !== binding.viewBgSearch && v !== binding.searchCancel) {
            if (binding.sideSearch.isVisible) animationHelper.closeSearch()
        }
        if (v === binding.sideMenuOpen) onMenuButtonClick() else if (v === binding.viewBgSearch) onSearchButtonClick() else if (v === binding.viewBgDraw) mDrawAndPlanButtonClick?.onDrawAndPlanClick() else if (v === binding.viewBgRha) switchRHA() else if (v === binding.viewBgConnection) onConnectButtonClicked() else if (v === binding.viewBgMylocation) onFollowButtonClick() else if (v === binding.viewBgLayer || v === binding.viewBgStation) {
        } else if (v === binding.viewBgStopNavi) onStopNavigationButtonClicked() else if (v === binding.viewBgDebug) onDebugMenuClicked() else if (v === binding.searchCancel) onSearchCancelClick()
    }

    open fun onMenuButtonClick() {
        animationHelper.onMenuButtonClick()
    }

    open fun onSearchButtonClick() {
        // Search is blocked while the base map still needs downloading; the toast is given a
        // resource name, not literal text.
        if (MapDownloadHelper.baseMapNeeded()) {
            showToast("basemap_download_still_in_progress", context)
            return
        }
        if (binding.sideSearch.isVisible) animationHelper.closeSearch() else animationHelper.openSearch()
    }

    fun switchRHA() {
        // Toggles first, then reads the result back into the button; the analytics value is taken
        // from buttonRha.isSelected, so it must be logged after setRHAButtonStatus.
        GTMapViewer.getInstance().switchRHA()
        setRHAButtonStatus()

        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            "Map_RHA_button_tap",
            FirebaseAnalyticsHelper.createParams("selectedValue", binding.buttonRha.isSelected.toString()),
            FirebaseAnalyticsHelper.SupportedApplication.Navie,
            FirebaseAnalyticsHelper.SupportedApplication.TQ
        )

        // Asks the map to redraw from any thread so the toggled highlighting appears.
        mapView?.postInvalidate()
    }

    fun onConnectButtonClicked() {
        lEVConnectionClick?.onLEVConnectionClick()
    }

    open fun onFollowButtonClick() {
        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            "Map_center_button_tap",
            FirebaseAnalyticsHelper.createNavigationParams(),
            FirebaseAnalyticsHelper.SupportedApplication.Navie,
            FirebaseAnalyticsHelper.SupportedApplication.TQ
        )
        mapView?.setFollowMode()
    }

    protected fun onStopNavigationButtonClicked() {
        stopNavigationClick?.onStopNavigationClick()
    }

    protected fun onDebugMenuClicked() {
        mDebugMenuClick?.onDebugMenuClick()
    }

    protected fun onSearchCancelClick() {
        // The pending search is cancelled before clearing; setText("") then fires onTextChanged
        // with empty text, which reloads recent searches and hides the cancel button.
        mSearchHandler.removeCallbacks(mSearchRunnable!!)
        binding.searchText.setText("")
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // True when a single character is typed or pasted where nothing was replaced, e.g. typing
        // "a" into an empty field, so the network check runs on each keystroke but not on
        // deletions or multi-character pastes.
        if (before == 0 && count == 1) {
            NetworkStateReceiver.getInstance().networkConnectionCheck()
        }
        onSearchChanged(charSequence.toString())
    }

    override fun afterTextChanged(s: Editable) {

    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // buttonSearch gets no touch listener in setUpViews, so only the search background can
        // actually trigger this exclusion for search.
        if (v !== binding.viewBgSearch && v !== binding.buttonSearch) if (binding.sideSearch.isVisible) animationHelper.closeSearch()
        val action = event.action
        // Press and drag keep the icon selected; any other action, such as up or cancel, clears
        // it. A background view highlights its icon through getRelatedImage.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (v is ImageView) {
                v.isSelected = true
            } else {
                val relatedImageView = getRelatedImage(v)
                relatedImageView?.isSelected = true
            }
        } else if (v is ImageView) {
            v.isSelected = false
        } else {
            val relatedImageView = getRelatedImage(v)
            relatedImageView?.isSelected = false
        }
        // Returning false leaves the event unconsumed, so the normal click still follows.
        return false
    }

    /**
     * Maps each button background to the icon drawn on it; views without an icon, such as the
     * cancel button, give null and are left alone.
     */
    private fun getRelatedImage(view: View): View? = when (view) {
        binding.viewBgSearch -> binding.buttonSearch
        binding.viewBgDraw -> binding.buttonDrawAndPlan
        binding.viewBgRha -> binding.buttonRha
        binding.viewBgConnection -> binding.buttonConnection
        binding.viewBgMylocation -> binding.buttonMylocation
        binding.viewBgLayer -> binding.buttonLayer
        binding.viewBgStation -> binding.buttonChargingStation
        binding.viewBgStopNavi -> binding.buttonStopNavi
        binding.viewBgDebug -> binding.buttonDebugMenu
        else -> null
    }

    interface SearchClick {
        fun onSearchClick()
    }

    interface LEVConnectionClick {
        fun onLEVConnectionClick()
    }

    interface StopNavigationClick {
        fun onStopNavigationClick()
    }

    interface DebugMenuClick {
        fun onDebugMenuClick()
    }

    interface DrawAndPlanClick {
        fun onDrawAndPlanClick()
    }

    interface ResultItemClick {
        /**
         * Receives the POI returned by the place lookup, not the list entry that was tapped.
         */
        fun onResultItemClick(result: POI?)
    }
}
