/*
 * Tracks whether the device has a network connection and what type it is. Changes arrive from a
 * ConnectivityManager default network callback and are passed to the GTMapViewer singleton and to
 * registered listeners. Every change goes through setNetworkInfo, which stores the state, pushes
 * the Wi-Fi and connection flags to GTMapViewer, and posts a NetworkStateNotifier to the main
 * thread. That notifier first runs the large-data-download check and then calls each
 * NetworkStateListener. The check enables or disables the map downloader from the stored mode, and
 * may show a dialog or toast before handing the warning text to LargeDataDownloadListeners. A
 * single shared instance is created lazily by doCreate or getInstance.
 */
package com.lanvedex.mapviewer.androidbase.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * Values for mLargeDataDownloadMode; baseMapDownloadCheck consults them only when the
	 * connected network is TYPE_MOBILE.
	 */
	public static final int LARGE_DATA_DOWNLOAD_WIFI_ONLY = 0;
	public static final int LARGE_DATA_DOWNLOAD_WIFI_AND_MOBILE = 1;
	public static final int LARGE_DATA_DOWNLOAD_ASK_ALWAYS = 2;

	private ConnectivityManager mConnectivityManager;

	private boolean mHasNetworkConnection;
	/**
	 * Holds a ConnectivityManager TYPE_ constant, or -1 when no network or no type is known.
	 */
	private int mNetworkType;
	/**
	 * Insertion-ordered; adding, removing and iterating all happen in methods synchronized on this
	 * receiver.
	 */
	private LinkedBlockingQueue<NetworkStateListener> mNetworkStateListeners;
	/**
	 * A HashSet ignores duplicate adds and notifies in no fixed order; these methods are not
	 * synchronized.
	 */
	private HashSet<LargeDataDownloadListener> mLargeDataDownloadListeners;
	private Handler mOnChangeHandler;
	private int mLargeDataDownloadMode;
	private boolean mSaved = false; // true if mLargeDataDownloadMode was saved previously
	/**
	 * When false, showWarningToast does nothing; ForcePackagesXMLDownloadAsync turns it on briefly
	 * for its failure message.
	 */
	private boolean mShowToast = true;
	private NetworkCallbackReceiver mNetworkCallbackReceiver;
	/**
	 * Set only by requestNetworkConnection; until then bindProcessToWIFINetwork is a no-op.
	 */
	private boolean mNeedToBindAppToWifiNetwork = false;

	private static NetworkStateReceiver mInstance;

	/**
	 * When the requested network becomes available, the new callback's onAvailable records it and,
	 * because the flag is now set, binds the process to Wi-Fi.
	 */
	public void requestNetworkConnection(NetworkRequest request) {
		mNeedToBindAppToWifiNetwork = true;
		mConnectivityManager.requestNetwork(request, new NetworkCallbackReceiver());
	}

	public void bindProcessToWIFINetwork() {
		if(mNeedToBindAppToWifiNetwork) {
			// Binds to the first TYPE_WIFI network in getAllNetworks order; if there is none, the
			// process binding is left unchanged.
			Network[] networks = mConnectivityManager.getAllNetworks();
			for (Network network : networks) {
				NetworkInfo info = mConnectivityManager.getNetworkInfo(network);
				if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
					mConnectivityManager.bindProcessToNetwork(network);
					return;
				}
			}
		}
	}

	public NetworkStateReceiver(Context context){
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkStateListeners = new LinkedBlockingQueue<>();
		mLargeDataDownloadListeners = new HashSet<>();
		mOnChangeHandler = new Handler(Looper.getMainLooper());
		// The mode is read before the first setNetworkInfo, whose posted notifier runs a download
		// check that reads it.
		resetLargeDataDownloadMode();
		NetworkInfo active = mConnectivityManager.getActiveNetworkInfo();
		if (active != null){
			// The fields start as false and 0, so setNetworkInfo reacts only to a differing pair;
			// for example, no active network gives (false, -1), which differs in type and triggers
			// a notification.
			setNetworkInfo(active.isConnected(), active.getType());
		} else {
			setNetworkInfo(false, -1);
		}
		mNetworkCallbackReceiver = new NetworkCallbackReceiver();
		// Stays registered for the life of this instance and reports each later change of the
		// default network.
		mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallbackReceiver); // persistent
	}

	/**
	 * Only the first call creates the instance; later contexts are ignored.
	 */
	public static void doCreate(Context context){
		if (mInstance == null) {
			mInstance = new NetworkStateReceiver(context);
		}
	}

	public static NetworkStateReceiver getInstance(){
		if (mInstance == null){
			// Falls back to the application context when doCreate was not called first.
			mInstance = new NetworkStateReceiver(ApplicationBase.getAppInstance().getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public boolean hasNetworkConnection(){
		return mHasNetworkConnection;
	}

	public void addLargeDataDownloadListener(LargeDataDownloadListener listener){
		mLargeDataDownloadListeners.add(listener);
	}

	public void removeLargeDataDownloadListener(LargeDataDownloadListener listener){
		mLargeDataDownloadListeners.remove(listener);
	}

	/**
	 * Runs on the caller's thread; an empty message means there is no warning.
	 */
	public void notifyLargeDataDownloadListeners(String warningMessage) {
		for (LargeDataDownloadListener listener : mLargeDataDownloadListeners){
			listener.onLargeDataDownloadChecked(warningMessage);
		}
	}

	/**
	 * The contains check keeps duplicates out. An immediate notification posts the current state
	 * to every listener, not only the new one.
	 */
	public synchronized void addNetworkStateListener(NetworkStateListener listener, boolean sendImmNotification){
		if (!mNetworkStateListeners.contains(listener)){
			mNetworkStateListeners.add(listener);
		}
		if (sendImmNotification){
			notifyNetworkStateListeners();
		}
	}

	public synchronized void removeNetworkStateListener(NetworkStateListener listener){
		mNetworkStateListeners.remove(listener);
	}

	private void notifyNetworkStateListeners() {
		// Snapshots the current values and posts them to the main looper, so listeners run on the
		// main thread whichever thread changed the state.
		mOnChangeHandler.post(new NetworkStateNotifier(mHasNetworkConnection, mNetworkType));
	}

	private synchronized void notifyNetworkStateListeners(boolean hasNetwork, int networkType) {
		for (NetworkStateListener listener : mNetworkStateListeners){
			listener.onChange(hasNetwork, networkType);
		}
	}

	public synchronized void setNetworkInfo(boolean hasNetworkConnection, int networkType){
		// Repeated reports of the same pair, such as two onAvailable calls with (true, TYPE_WIFI),
		// stop here and notify no one.
		if (mHasNetworkConnection != hasNetworkConnection || mNetworkType != networkType) {
			mHasNetworkConnection = hasNetworkConnection;
			mNetworkType = networkType;
			GTMapViewer.getInstance().webSetWifiState(networkType == ConnectivityManager.TYPE_WIFI);
			GTMapViewer.getInstance().webConnectionAlive(hasNetworkConnection);
			// While the package list is not loaded, each state change calls
			// startMapDownloadManager again.
			if (!GTMapViewer.getInstance().packagesXMLLoaded()) {
				GTMapViewer.getInstance().startMapDownloadManager();
			}
			notifyNetworkStateListeners();
		}
	}

	public int getNetworkType() {
		return mNetworkType;
	}

	public void setLargeDataDownloadMode(int mode, boolean save){
		// Passing save forces the update even when the mode is unchanged. Any unsaved change
		// resets mSaved to false.
		if (mode != mLargeDataDownloadMode || save){
			mLargeDataDownloadMode = mode;
			if (save){
				GTMapViewer.getInstance().setSetting("DownloadMapMode", Integer.toString(mode));
			}
			mSaved = save;
			largeDataDownloadCheck();
		}
	}

	public int getLargeDataDownloadMode(){
		return mLargeDataDownloadMode;
	}

	public boolean getLargeDataDownloadModeSaved() {
		return mSaved;
	}

	public void resetLargeDataDownloadMode(){
		// Integer.parseInt throws NumberFormatException if the stored text is not an integer. A
		// number outside the three constants matches no case in baseMapDownloadCheck.
		mLargeDataDownloadMode = Integer.parseInt(GTMapViewer.getInstance().getSetting("DownloadMapMode"));
	}

	public void networkConnectionCheck(){
		if (!mHasNetworkConnection){
			showWarningToast(noInternetWarning());
		}
	}

	public void largeDataDownloadCheck(){
		largeDataDownloadCheck(null);
	}

	/**
	 * Without a download in progress, nothing happens: no downloader change, no toast and no
	 * listener call.
	 */
	public void largeDataDownloadCheck(Fragment fragment){
		String warningMessage = "";
		if (isLargeDataDownload()) {
			warningMessage = baseMapDownloadCheck(fragment);
		}

		if (!warningMessage.isEmpty()){
			showWarningToast(warningMessage);
		}
	}

	public String baseMapDownloadCheck(Fragment fragment){
		String warningMessage = "";
		// Examples: with no connection it returns the no-internet text. On mobile with WIFI_ONLY
		// it disables the downloader and returns the Wi-Fi text. On mobile with ASK_ALWAYS it
		// disables it, shows a dialog and returns "".
		if (mHasNetworkConnection){
			if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
				switch (mLargeDataDownloadMode) {
					case LARGE_DATA_DOWNLOAD_WIFI_ONLY:
						warningMessage = noWiFiWarning();
						GTMapViewer.getInstance().enableMapDownloader(false);
						break;

					case LARGE_DATA_DOWNLOAD_WIFI_AND_MOBILE:
						GTMapViewer.getInstance().enableMapDownloader(true);
						break;

					case LARGE_DATA_DOWNLOAD_ASK_ALWAYS:
						GTMapViewer.getInstance().enableMapDownloader(false);
						if (fragment != null) {
							ApplicationBase.getAppInstance().showLargeDataDownloadDialog(fragment);
						} else {
							ApplicationBase.getAppInstance().showLargeDataDownloadDialog();
						}
				}
			} else {
				// Any connected type other than TYPE_MOBILE, such as Wi-Fi, enables the
				// downloader.
				GTMapViewer.getInstance().enableMapDownloader(true);
			}
		} else {
			warningMessage = noInternetWarning();
		}

		notifyLargeDataDownloadListeners(warningMessage);

		return warningMessage;
	}

	public void forcePackagesXMLDownload(){
		ForcePackagesXMLDownloadAsync task = new ForcePackagesXMLDownloadAsync();
		// Runs the download on the AsyncTask pool, off the main thread; onPostExecute runs on the
		// main thread.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class ForcePackagesXMLDownloadAsync extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			GTMapViewer.getInstance().forcePackagesXMLDownload();
			return GTMapViewer.getInstance().packagesXMLLoaded();
		}

		@Override
		protected void onPostExecute(Boolean packagesXMLLoaded) {
			super.onPostExecute(packagesXMLLoaded);
			if (packagesXMLLoaded) {
				// On success every listener gets the current state again through a posted
				// notifier.
				notifyNetworkStateListeners();
			} else {
				// The server warning is shown even when toasts are turned off, then the previous
				// setting is restored.
				boolean showToast = mShowToast;
				setShowToast(true);
				showWarningToast(serverNotAvailableWarning());
				setShowToast(showToast);
			}
		}
	}

	private String noInternetWarning(){
		return GTMapViewer.getInstance().getLocalization("alert_no_internet_connection");
	}

	private String serverNotAvailableWarning(){
		return GTMapViewer.getInstance().getLocalization("alert_server_offline");
	}

	private String noWiFiWarning(){
		return GTMapViewer.getInstance().getLocalization("alert_connect_to_wifi_for_download");
	}

	public void setShowToast(boolean showToast){
		mShowToast = showToast;
	}

	private void showWarningToast(String warningMessage) {
		if (mShowToast) {
			// Uses the application context, so the toast does not depend on any activity.
			Toast.makeText(ApplicationBase.getAppInstance(), warningMessage, Toast.LENGTH_LONG).show();
		}
	}

	private boolean isLargeDataDownload() {
		return GTMapViewer.getInstance().downloadInProgress();
	}

	public static void uploadUserLogAsync() {
		// The single worker runs uploads one at a time, in the order they were submitted.
		mUserLogUploadExecutor.execute(() -> GTMapViewer.getInstance().webUploadUserLog());
	}
	static ExecutorService mUserLogUploadExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory() );

	private static class SingleThreadFactory implements ThreadFactory{
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	}

	/**
	 * Carries the state as it was when posted, so listeners see that pair even if the fields have
	 * changed since.
	 */
	private class NetworkStateNotifier implements Runnable{
		private boolean mHasNetwork;
		private int mNetworkType;

		public NetworkStateNotifier(boolean hasNetwork, int networkType){
			mHasNetwork = hasNetwork;
			mNetworkType = networkType;
		}

		@Override
		public void run() {
			// The download check runs first, so downloader state and toasts are updated before
			// listeners hear of the change.
			largeDataDownloadCheck();
			notifyNetworkStateListeners(mHasNetwork, mNetworkType);
		}
	}

	/**
	 * The default network callback: each change of the active network is reported through
	 * setNetworkInfo, and a network that a request asked for binds the process to Wi-Fi.
	 */
	private class NetworkCallbackReceiver extends ConnectivityManager.NetworkCallback {
		@Override
		public void onAvailable(Network network) {
			NetworkInfo info = mConnectivityManager.getNetworkInfo(network);
			// getNetworkInfo can return null, and then the connection is recorded as present with
			// type -1.
			setNetworkInfo(true, info != null ? info.getType() : -1);
			bindProcessToWIFINetwork();
		}

		@Override
		public void onLost(Network network) {
			// Losing one network need not mean no connection. For example, if Wi-Fi is lost while
			// mobile data stays active, this reports (true, TYPE_MOBILE).
			NetworkInfo active = mConnectivityManager.getActiveNetworkInfo();
			if (active != null && active.isConnected()) {
				setNetworkInfo(true, active.getType());
			} else {
				setNetworkInfo(false, -1);
			}
		}
	}

	/**
	 * Called on the main thread with networkType -1 when the type is unknown.
	 */
	public interface NetworkStateListener{
		void onChange(boolean hasNetworkConnection, int networkType);
	}

	public interface LargeDataDownloadListener{
		void onLargeDataDownloadChecked(String warningMessage);
	}
}
