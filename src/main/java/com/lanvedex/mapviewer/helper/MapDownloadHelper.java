/*
 * Tracks map downloads, updates and deletions carried out by the GTMapViewer singleton and reports
 * them to registered listeners. Maps in a transitional state are kept as MapToObserve entries
 * keyed by country name, with the base map under a fixed key. A MapObserver runnable on a
 * main-looper Handler polls each entry. It reports state changes and per-map progress, drops
 * entries that reach ON_DEVICE or NOT_ON_DEVICE, then reports overall progress and update-status
 * changes. It reschedules itself while entries remain or an update is underway.
 * addObservablesAtStartup seeds both the list and the cached update status.
 */
package com.lanvedex.mapviewer.helper;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.mapviewer.utils.enums.MapState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class MapDownloadHelper {

    private static final String BASEMAP_KEY = "BASEMAP_KEY";
    /**
     * Created on the first getInstance call; the public constructor still allows other instances.
     */
    private static MapDownloadHelper mInstance;
    private static final long OBSERVE_TIME_MS_LONG = 1500;
    private static final long OBSERVE_TIME_MS_SHORT = 500;
    /**
     * Bound to the main looper, so MapObserver runs and its listener callbacks happen on the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Delay between polls: 500 ms while any map state listener is registered, otherwise 1500 ms. A
     * new value takes effect at the next reschedule.
     */
    private long mObserveTime;
    private MapObserver mMapObserver;
    /**
     * Each country name appears at most once here, because addMapToObserve skips names already
     * present.
     */
    private ArrayList<MapToObserve> mMapsToObserve;
    private HashSet<MapStateListener> mMapStateListeners;
    private HashSet<AllMapsProgressListener> mAllMapsProgressListeners;
    private HashSet<MapUpdateStateChangedListener> mMapUpdateStateChangedListener;
    /**
     * Holds one progress listener per country; adding another for the same name replaces the
     * first.
     */
    private HashMap<String, MapProgressListener> mMapProgressListeners;
    private String mLastCountryName;
    /**
     * Cached update status, compared against fresh values in checkUpdateStatus. It is null until
     * addObservablesAtStartup, cancelUpdate or a poll sets it.
     */
    private MapUpdateStatus mMapUpdateStatus;

    public static MapDownloadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MapDownloadHelper();
        }
        return mInstance;
    }

    public MapDownloadHelper() {
        mHandler = new Handler(Looper.getMainLooper());
        mObserveTime = OBSERVE_TIME_MS_LONG;
        mMapObserver = new MapObserver();
        mMapsToObserve = new ArrayList<>();
        mMapStateListeners = new HashSet<>();
        mAllMapsProgressListeners = new HashSet<>();
        mMapUpdateStateChangedListener = new HashSet<>();
        mMapProgressListeners = new HashMap<>();
        mLastCountryName = "";
    }

    public String getLastCountryName() {
        return mLastCountryName;
    }

    public void addObservablesAtStartup() {
        // The status is read before checkObservables fills the list, so mapDownloadInProgress only
        // sees entries that were already present.
        mMapUpdateStatus = getMapUpdateStatus();
        checkObservables();
        // During an update, entries not mid-download are flagged as update processes. Their later
        // ON_DEVICE or NOT_ON_DEVICE transitions are then reported as Map_Updated.
        if (mMapUpdateStatus == MapUpdateStatus.Update_In_Progress) {
            for (MapToObserve map : mMapsToObserve) {
                map.setUpdateProcessStartup();
            }
        }
    }

    private void checkObservables() {
        int countries = GTMapViewer.getInstance().getDownloadableCountryCount();

        // Only transitional states are observed, meaning anything other than ON_DEVICE or
        // NOT_ON_DEVICE. Repeat calls add no duplicates.
        if (needToObserve(GTMapViewer.getInstance().getBaseMapState())) {
            addMapToObserve(BASEMAP_KEY);
        }
        for (int i = 0; i < countries; i++) {
            MapDesc mapDesc = GTMapViewer.getInstance().getDownloadableMapDesc(i);
            if (needToObserve(mapDesc.getState().getValue())) {
                addMapToObserve(mapDesc.getCountryName());
            }
        }
    }

    public void downloadMap(String countryName) {
        mLastCountryName = countryName;
        // This only records the name and starts the viewer download; the country is not added to
        // the observed list here.
        GTMapViewer.getInstance().downloadCountry(countryName, false);
        NetworkStateReceiver.getInstance().largeDataDownloadCheck();
    }

    public void updateMaps(boolean force) {
        GTMapViewer.getInstance().updateMaps(force);
        // Rescans after the request so that countries now in transitional states start being
        // polled.
        checkObservables();
    }

    public void cancelUpdate() {
        // Listeners hear CancelInProgress with the previous status as the old value. The field is
        // then set, so getMapUpdateStatus keeps returning CancelInProgress while the viewer still
        // reports an update in progress.
        notifyMapUpdateStateChangedListeners(MapUpdateStatus.CancelInProgress, mMapUpdateStatus);
        mMapUpdateStatus = MapUpdateStatus.CancelInProgress;
        GTMapViewer.getInstance().cancelMapUpdate();
    }

    public void downloadBaseMap(){
        GTMapViewer.getInstance().downloadBaseMap();
        addMapToObserve(BASEMAP_KEY);
    }

    public void checkBaseMap(){
        int baseMapState = GTMapViewer.getInstance().getBaseMapState();
        // Starts a download only from NOT_ON_DEVICE; any other state is left alone.
        if (baseMapState == MapState.NOT_ON_DEVICE.getValue()) {
            downloadBaseMap();
        }
    }

    public void cancelBaseMapDownload() {
        GTMapViewer.getInstance().cancelBaseMapDownload();
        // Removing the entry stops its state and progress reports on the next poll.
        removeMapFromObserve(BASEMAP_KEY);
    }

    private boolean needToObserve(int state) {
        return !(state == MapState.ON_DEVICE.getValue() ||
                state == MapState.NOT_ON_DEVICE.getValue());
    }

    /**
     * Listener is notified when Map is downloaded, updated or deleted
     */
    public void addMapStateListener(MapStateListener listener) {
        mMapStateListeners.add(listener);
        setObserveTime();
    }

    private void notifyMapStateListeners(String countryName, MapStateChangeType type, int mapState) {
        for (MapStateListener listener : mMapStateListeners) {
            listener.onMapStateChanged(countryName, mapState, type);
        }
    }

    /**
     * This functions checks all download status to determine that a map download in progress.
     *
     * @return true if we have download in progress, false otherwise
     */
    private boolean mapDownloadInProgress() {
        for (MapToObserve map : mMapsToObserve) {
            // Uses the state recorded at the last poll, not a fresh query.
            if (map.getLastMapstate() == MapState.DOWNLOAD_IN_PROGRESS.getValue()) {
                return true;
            }
        }
        return false;
    }

    public static boolean baseMapNeeded() {
        int baseMapState = GTMapViewer.getInstance().getBaseMapState();
        return baseMapState == MapState.NOT_ON_DEVICE.getValue() ||
                baseMapState == MapState.DOWNLOAD_IN_PROGRESS.getValue();
    }

    /**
     * Method returns information about map update process.
     *
     * @return enum
     */
    public MapUpdateStatus getMapUpdateStatus() {
        // The checks run in a fixed order. Take an available update with the viewer updating: a
        // cached CancelInProgress wins first. Next, any observed map last seen downloading gives
        // Waiting_For_Map_Download. Otherwise the result is Update_In_Progress.
        if (mapUpdateNeeded()) {
            if (GTMapViewer.getInstance().updateInProgress()) {
                if (mMapUpdateStatus == MapUpdateStatus.CancelInProgress) {
                    return MapUpdateStatus.CancelInProgress;
                }
                if (mapDownloadInProgress()) {
                    return MapUpdateStatus.Waiting_For_Map_Download;
                }
                else {
                    return MapUpdateStatus.Update_In_Progress;
                }
            }
            else {
                return MapUpdateStatus.Update_Available;
            }
        }
        else {
            return MapUpdateStatus.Update_Not_Available;
        }
    }

    public static boolean mapUpdateNeeded() {
        return GTMapViewer.getInstance().mapUpdateAvailable();
    }

    public void removeMapStateListener(MapStateListener listener) {
        mMapStateListeners.remove(listener);
        setObserveTime();
    }

    /**
     * Listener is notified when all downloads number changed.
     */
    public void addAllMapProgressListener(AllMapsProgressListener listener) {
        addAllMapProgressListener(listener, true);
    }

    /**
     * Listener is notified when all downloads number changed.
     * @param notifyImmediately notify this listener immediately
     */
    public void addAllMapProgressListener(AllMapsProgressListener listener, boolean notifyImmediately) {
        mAllMapsProgressListeners.add(listener);
        if (notifyImmediately) {
            // The viewer's percent is divided by 100, so 45 arrives as 0.45.
            listener.onMapDownloadsProgressChanged(getAllDownloadPercent());
        }
    }

    public void removeAllMapProgressListener(AllMapsProgressListener listener) {
        mAllMapsProgressListeners.remove(listener);
    }

    private void notifyAllDownloadProgressListeners() {
        float percent = getAllDownloadPercent();
        for (AllMapsProgressListener listener : mAllMapsProgressListeners) {
            listener.onMapDownloadsProgressChanged(percent);
        }
    }

    public void addMapUpdateStateChangedListener(MapUpdateStateChangedListener listener) {
        mMapUpdateStateChangedListener.add(listener);
        // The new listener receives the cached status as both new and old value (null if not yet
        // set), so it can initialise itself.
        listener.onMapUpdateStateChanged(mMapUpdateStatus, mMapUpdateStatus);
    }

    public void removeMapUpdateStateChangedListener(MapUpdateStateChangedListener listener) {
        mMapUpdateStateChangedListener.remove(listener);
    }

    private void notifyMapUpdateStateChangedListeners(MapUpdateStatus newMapUpdateStatus, MapUpdateStatus oldMapUpdateStatus) {
        for (MapUpdateStateChangedListener listener : mMapUpdateStateChangedListener) {
            listener.onMapUpdateStateChanged(newMapUpdateStatus, oldMapUpdateStatus);
        }
    }

    public void addBaseMapProgressListener(MapProgressListener listener) {
        addMapProgressListener(BASEMAP_KEY, listener);
    }

    public void addMapProgressListener(String countryName, MapProgressListener listener) {
        mMapProgressListeners.put(countryName, listener);
        // Fires at once with the current percent, so the listener does not wait for the next poll.
        listener.onMapProgressChanged(getDownloadPercent(countryName));
    }

    private void notifyProgressListener(String countryName) {
        if (mMapProgressListeners.containsKey(countryName)) {
            MapProgressListener listener = mMapProgressListeners.get(countryName);
            // Only countries that have a registered listener are reported.
            listener.onMapProgressChanged(getDownloadPercent(countryName));
        }
    }

    public void removeAllProgressListener() {
        mMapProgressListeners.clear();
    }

    public void removeProgressListener(MapProgressListener listener) {
        // listeners are stored as values keyed by country name
        mMapProgressListeners.values().removeAll(Collections.singleton(listener));
    }

    private void setObserveTime() {
        if (mMapStateListeners.size() > 0) {
            mObserveTime = OBSERVE_TIME_MS_SHORT;
        }
        else {
            mObserveTime = OBSERVE_TIME_MS_LONG;
        }
    }

    private boolean isBasemap(String countryName) {
        return countryName.equals(BASEMAP_KEY);
    }

    private float getAllDownloadPercent() {
        return GTMapViewer.getInstance().getAllDownloadPercent() / 100f;
    }

    private float getDownloadPercent(String countryName) {
        // The base map key routes to the base-map percent; every other name is treated as a
        // country.
        return (isBasemap(countryName) ? GTMapViewer.getInstance().getBaseMapDownloadPercent(): GTMapViewer.getInstance().getMapDownloadPercent(countryName))/ 100f;
    }

    private int getMapState(String countryName) {
        return isBasemap(countryName) ? GTMapViewer.getInstance().getBaseMapState():GTMapViewer.getInstance().getMapState(countryName);
    }

    public static long calculateProjectedFreeSpace(){
        long mapSize = GTMapViewer.getInstance().getNeededBaseMapSize();
        int countries = GTMapViewer.getInstance().getDownloadableCountryCount();
        for (int i = 0; i < countries; i++){
            MapDesc mapDesc = GTMapViewer.getInstance().getDownloadableMapDesc(i);
            // Countries in any state but NOT_ON_DEVICE add their needed size. The base map's
            // needed size is always included.
            if (mapDesc.getState() != MapState.NOT_ON_DEVICE) {
                mapSize += GTMapViewer.getInstance().getNeededCountrySize(mapDesc.getCountryName());
            }
        }
        long currentMapSize = GTMapViewer.getInstance().getAllMapSizeOnDevice();
        // Size already on the device is subtracted from the total needed. For example, free 1000,
        // needed 600 and current 400 give 800.
        return GTUtils.getFreeSpaceForMapDownload() - (mapSize - currentMapSize);
    }

    public static boolean hasMapOnDevice(){
        int countries = GTMapViewer.getInstance().getDownloadableCountryCount();
        for (int i = 0; i < countries; i++){
            MapDesc mapDesc = GTMapViewer.getInstance().getDownloadableMapDesc(i);
            // Any state other than NOT_ON_DEVICE counts, including downloads still in progress.
            if (mapDesc.getState() != MapState.NOT_ON_DEVICE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check that left space is enough to download basemap
     *
     * @return true if basemap can fit on device, false otherwise
     */
    public static boolean hasEnoughSpaceBasemap() {
        long baseMapSize = GTMapViewer.getInstance().getBaseMapSize();
        // Strict comparison, so a size equal to the projected space returns false.
        return baseMapSize < calculateProjectedFreeSpace();
    }

    public static void notEnoughSpaceToast() {
        Toast.makeText(ApplicationBase.getAppInstance(),
                GTMapViewer.getInstance().getLocalization("popup_storage_full_long"),
                Toast.LENGTH_SHORT).show();
    }

    public static String getMapsInfoStr(int count, long size) {
        String info;
        // Zero and every count above one use the plural key. "{0}" becomes the count and "{1}" the
        // formatted size.
        if (count != 1) {
            info = GTMapViewer.getInstance().getLocalization("map_download_download_indication_plural")
                    .replace("{0}", Integer.toString(count));
        } else {
            info = GTMapViewer.getInstance().getLocalization("map_download_download_indication_singular")
                    .replace("{0}", Integer.toString(count));
        }

        info = info.replace("{1}", GTUtils.formatSize(size));
        return info;
    }

    /**
     * @return info about Basemap <size>
     */
    @kotlin.Deprecated(message = "Instead of use: getBasemapInfoPair(): Pair<SpannableString, SpannableString>")
    public static SpannableStringBuilder getBasemapInfoStr(){
        String infoText = GTMapViewer.getLocalizedText("init_sequence_new_application_data")
                .replace("{0}", GTUtils.formatSize(GTMapViewer.getInstance().getBaseMapSize()));

        SpannableStringBuilder ssb = new SpannableStringBuilder(infoText);

        int braketsOpen = infoText.indexOf("(");
        int braketsClose = infoText.indexOf(")");
        // Bolds the text strictly between the first "(" and the first ")". The span is skipped
        // when either is missing or ")" comes first.
        if (braketsOpen < braketsClose && braketsOpen != -1) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), braketsOpen + 1, braketsClose,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * Add map to observe list.
     *
     * @param countryName Chosen countryname to observe
     * */
    public void addMapToObserve(String countryName) {
        boolean needToAddCountry = false;

        int i = 0;

        // The loop stops at the first entry with the same name. The flag then being true means the
        // name is already observed, so nothing is added.
        while (i < mMapsToObserve.size() && !needToAddCountry) {
            needToAddCountry = mMapsToObserve.get(i).getCountryName().equals(countryName);
            i++;
        }

        if (!needToAddCountry) {
            mMapsToObserve.add(new MapToObserve(countryName, getMapState(countryName)));
            // Each addition posts a poll 200 ms later. Extra pending posts are cleared when a poll
            // reschedules itself.
            mHandler.postDelayed(mMapObserver, 200);
        }
    }

    private void removeMapFromObserve(String countryName) {
        for (int i = 0; i < mMapsToObserve.size(); i++) {
            if (mMapsToObserve.get(i).getCountryName().equals(countryName)) {
                mMapsToObserve.remove(i);
            }
        }
    }

    /**
     * True for Update_In_Progress, Waiting_For_Map_Download and CancelInProgress, and also while
     * the status is still null.
     */
    private boolean observeUpdate() {
        return mMapUpdateStatus != MapUpdateStatus.Update_Not_Available
                && mMapUpdateStatus != MapUpdateStatus.Update_Available;
    }

    private void checkUpdateStatus() {
        MapUpdateStatus newMapUpdateStatus = getMapUpdateStatus();
        MapUpdateStatus oldMapUpdateStatus = mMapUpdateStatus;
        // Listeners are told only on a real change, and before the cached field is overwritten.
        if (oldMapUpdateStatus != newMapUpdateStatus) {
            notifyMapUpdateStateChangedListeners(newMapUpdateStatus, oldMapUpdateStatus);
            mMapUpdateStatus = newMapUpdateStatus;
        }
    }

    private class MapObserver implements Runnable {

        @Override
        public void run() {
            // Walks backwards so that remove(i) does not shift entries still to be checked.
            for (int i = mMapsToObserve.size() - 1; i >= 0; i--) {
                if (checkMap(mMapsToObserve.get(i))) {
                    mMapsToObserve.remove(i);
                }
            }
            notifyAllDownloadProgressListeners();
            checkUpdateStatus();
            if (mMapsToObserve.size() > 0 || observeUpdate()) {
                // Clears every pending post on this handler, including duplicates from
                // addMapToObserve, so exactly one poll stays queued.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(mMapObserver, mObserveTime);
            }
            else {
                // Nothing left to watch, so polling stops until addMapToObserve posts again.
                NetworkStateReceiver.getInstance().resetLargeDataDownloadMode();
            }
        }

        private boolean checkMap(MapToObserve map) {
            int currentMapState = getMapState(map.getCountryName());
            if (map.getLastMapstate() != currentMapState) {
                MapStateChangeType changeType = MapStateChangeType.Other;
                // The change type comes from the new state. UPDATE_IN_PROGRESS reached from any
                // state but ON_DEVICE counts as Map_Downloaded, while from ON_DEVICE it stays
                // Other. The update flag is read here, before setLastMapstate can clear it.
                switch (MapState.Companion.fromInt(currentMapState)) {

                    case DOWNLOAD_IN_PROGRESS:
                        changeType = MapStateChangeType.Map_Download_Started;
                        break;
                    case ON_DEVICE:
                        changeType = map.isUpdateProcess() ? MapStateChangeType.Map_Updated :MapStateChangeType.Map_Downloaded;
                        break;
                    case NOT_ON_DEVICE:
                        changeType = map.isUpdateProcess() ? MapStateChangeType.Map_Updated : MapStateChangeType.Map_Deleted;
                        break;
                    case UPDATE_IN_PROGRESS:
                        if (map.getLastMapstate() != MapState.ON_DEVICE.getValue()) {
                            changeType = MapStateChangeType.Map_Downloaded;
                        }
                        break;
                    default:
                        break;
                }

                notifyMapStateListeners(map.getCountryName(), changeType, currentMapState);
                // Also updates the entry's update-process flag, which the next transition will
                // read.
                map.setLastMapstate(currentMapState);
            }

            // Acts on the state just stored. DOWNLOAD_IN_PROGRESS pushes per-map progress, and the
            // two terminal states return true so run() drops the entry. DELETE_IN_PROGRESS and
            // DOWNLOAD_FINISHED request a pre-update on every poll while they last, then fall
            // through.
            switch (MapState.Companion.fromInt(map.getLastMapstate())) {
                case DOWNLOAD_IN_PROGRESS:
                    notifyProgressListener(map.getCountryName());
                    break;
                case ON_DEVICE:
                case NOT_ON_DEVICE:
                    return true;
                case DELETE_IN_PROGRESS:
                case DOWNLOAD_FINISHED:
                    GTMapViewer.getInstance().forcePreUpdateRequest();
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Notifies when a map download is started, finished or canceled
     */
    public interface MapStateListener {
        void onMapStateChanged(String countryName, int mapstate, MapStateChangeType mapStateChangeType);
    }

    /**
     * Notifies when all download progress (including downloading, canceling, updating phases) in
     * percent changed.
     */
    public interface AllMapsProgressListener {
        /**
         * All downloads progress listener
         *
         * @param percent Download percent range: [0..1]
         */
        void onMapDownloadsProgressChanged(float percent);
    }

    /**
     * Notifies when the map update status changed.
     */
    public interface MapUpdateStateChangedListener {
        void onMapUpdateStateChanged(MapUpdateStatus newMapUpdateStatus, MapUpdateStatus oldMapUpdateStatus);

    }

    /**
     * Notifies when a single map download progress changed.
     */
    public interface MapProgressListener {
        /**
         * Single map download progress changed.
         *
         * @param percent Download percent range: [0..1]
         */
        void onMapProgressChanged(float percent);
    }

    /**
     * Per-map record of the last polled state, plus whether its changes belong to an update.
     */
    private class MapToObserve {

        private String mCountryName;
        private int mLastMapstate;
        private boolean mUpdateProcess;

        public MapToObserve(String countryName, int lastMapState) {
            mCountryName = countryName;
            mUpdateProcess = false;
            setLastMapstate(lastMapState);
        }

        public boolean isUpdateProcess() {
            return mUpdateProcess;
        }

        public void setUpdateProcessStartup() {
            // A map that is mid-download at startup is not marked as updating; its completion is
            // reported as Map_Downloaded.
            if (mLastMapstate != MapState.DOWNLOAD_IN_PROGRESS.getValue()) {
                mUpdateProcess = true;
            }
        }

        private String getCountryName() {
            return mCountryName;
        }

        private int getLastMapstate() {
            return mLastMapstate;
        }

        private void setLastMapstate(int lastMapstate) {
            mLastMapstate = lastMapstate;
            // The flag is set on UPDATE_IN_PROGRESS, cleared on ON_DEVICE or NOT_ON_DEVICE, and
            // left alone for every other state.
            if (mLastMapstate == MapState.UPDATE_IN_PROGRESS.getValue()) {
                mUpdateProcess = true;
            }
            else if (mLastMapstate == MapState.ON_DEVICE.getValue() ||
                    mLastMapstate == MapState.NOT_ON_DEVICE.getValue()) {
                mUpdateProcess = false;
            }
        }
    }

    public enum MapStateChangeType {
        Map_Download_Started,
        Map_Downloaded,
        Map_Deleted,
        Map_Updated,
        Other,
    }

    public enum MapUpdateStatus {
        Update_Not_Available, // Update not available
        Update_Available, // Update is available
        Update_In_Progress, // Update in progress
        Waiting_For_Map_Download, // Waiting for map download
        /**
         * Set by cancelUpdate; getMapUpdateStatus keeps returning it while the viewer reports an
         * available update still in progress.
         */
        CancelInProgress
    }

}
