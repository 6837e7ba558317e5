/*
 * Imports GPX tracks that other apps hand over as content URIs, copying them into the
 * imported-trips directory and telling registered listeners the outcome. importTrack opens a read
 * descriptor and resolves the display name, then runs CopyFile on the thread pool. Its background
 * step rejects non-.gpx names, copies the bytes and records the file name and result in shared
 * fields; onPostExecute then notifies listeners on the main thread, and listeners added later get
 * the recorded result replayed. The class also builds and inspects open-file intents, grants URI
 * permissions, and relays picture-download events to a separate listener queue.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.interfaces.PictureDownloadedListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileImportHelper {
    /**
     * Name of the last file an import attempted; notifyImportFinished delivers nothing while it is
     * null, and both a failed open in importTrack and removeLastFileName clear it.
     */
    private String mFileName = null;
    private static FileImportHelper mInstance;
    /**
     * True from onPreExecute until doInBackground finishes; isCopying reads it from any thread.
     */
    private AtomicBoolean mIsCopying = new AtomicBoolean(false);
    /**
     * Result of the most recent copy, replayed to listeners that register later; it is volatile
     * because the background thread writes it.
     */
    private volatile boolean mLastImportSuccess = false;
    /**
     * Concurrent queues, so listeners can be added or removed while a notification loop iterates
     * them without a ConcurrentModificationException.
     */
    private LinkedBlockingQueue<OnImportFinished> mImportFinishedListeners = new LinkedBlockingQueue<OnImportFinished>();
    private LinkedBlockingQueue<PictureDownloadedListener> mPictureDownloadedListeners = new LinkedBlockingQueue<PictureDownloadedListener>();

    private FileImportHelper() {
    }

    public static FileImportHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FileImportHelper();
        }

        return mInstance;
    }

    /**
     * True only when the intent carries the KEY_EXTRA_OPEN_FILE extra that
     * createExtraFromFileIntent puts in.
     */
    public static boolean hasIntentExtra(Intent pIntent) {
        return pIntent != null && pIntent.getExtras() != null && pIntent.getExtras().containsKey("KEY_EXTRA_OPEN_FILE");
    }

    /**
     * A null action counts the same as VIEW or SEND, so any intent with a data URI and no action
     * qualifies.
     */
    public static boolean hasIntentData(Intent intent) {
        return intent != null && intent.getData() != null
                && (intent.getAction() == null || Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction()));
    }

    public static Bundle createExtraFromFileIntent(Intent pIntent) {
        return createExtraFromFileIntent(pIntent, false);
    }

    /**
     * Wraps the intent's data URI under KEY_EXTRA_OPEN_FILE. The action must be VIEW unless
     * pIsFileDownloaded is set, and null is returned when that check fails or there is no data.
     */
    public static Bundle createExtraFromFileIntent(Intent pIntent, boolean pIsFileDownloaded) {

        if (pIntent != null && (Intent.ACTION_VIEW.equals(pIntent.getAction()) || pIsFileDownloaded)
                && pIntent.getData() != null) {
            Bundle extras = new Bundle();
            Uri fileUri = pIntent.getData();
            extras.putParcelable("KEY_EXTRA_OPEN_FILE", fileUri);
            return extras;
        }

        return null;
    }

    public interface OnImportFinished {
        void onFinished(boolean success, String fileName);
    }

    private class CopyFile extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            mIsCopying.set(true);
        }

        @Override
        protected Boolean doInBackground(Object... pParams) {
            // The extension check ignores case, so track.GPX passes; this early return comes
            // before the try, so the finally block does not run and the fields are set here by
            // hand.
            if (!((String) pParams[1]).toLowerCase().endsWith(".gpx")) {
                closeQuietly((AssetFileDescriptor) pParams[0]);
                mIsCopying.set(false);
                mLastImportSuccess = false;
                mFileName = (String) pParams[1];
                return false;
            }
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // Throws IOException for a name that leads outside the import directory, and the
                // catch turns that into a false result.
                File targetFile = resolveImportTarget((String) pParams[1]);
                inputStream = new FileInputStream(((AssetFileDescriptor) pParams[0]).getFileDescriptor());
                outputStream = new FileOutputStream(targetFile);

                byte[] buff = new byte[1024];

                int length = 0;
                // Copies in 1024-byte chunks until read reports the end of the stream with -1.
                while ((length = inputStream.read(buff)) > 0) {
                    outputStream.write(buff, 0, length);
                }

                inputStream.close();
                outputStream.close();
                mLastImportSuccess = true;
                return true;
            } catch (Exception pExcp) {
                mLastImportSuccess = false;
                return false;
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
                closeQuietly((AssetFileDescriptor) pParams[0]);
                // The name is recorded even on failure, so listeners learn which file failed.
                mFileName = (String) pParams[1];
                mIsCopying.set(false);
            }
        }

        @Override
        protected void onPostExecute(Boolean pIsCopySuccess) {
            // Runs on the main thread after doInBackground, so listeners are called there.
            notifyImportFinishedListeners(pIsCopySuccess);
        }
    }

    private static void closeQuietly(Closeable pCloseable) {
        if (pCloseable != null) {
            try {
                pCloseable.close();
            } catch (Exception pExcp) {
                Log.e("fileimport close: ", pExcp.toString());
            }
        }
    }

    /**
     * Imports the URI carried as the intent's data.
     */
    public void importTrack(Intent pIntent, Context pContext, Uri pFile) {
        Uri importedFile = pIntent.getData();
        importTrack(pContext, importedFile);
    }

    public void importTrack(Context pContext, Uri pFile) {
        AssetFileDescriptor descriptor;
        Uri importedFile = pFile;
        try {
            // A failure while opening the descriptor or resolving the name shows a localized error
            // toast and clears the recorded file name; listeners are not notified in that case.
            descriptor = pContext.getContentResolver().openAssetFileDescriptor(importedFile, "r");
            String filename = GTUtils.resolveFilename(pContext, importedFile);
            new CopyFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, descriptor, filename);
        } catch (Exception pExcp) {
            Log.e("fileimport exception: ", pExcp.toString());
            Toast.makeText(pContext, GTMapViewer.getInstance().getLocalization("file_import_error"), Toast.LENGTH_LONG).show();
            mFileName = null;
        }
    }

    /**
     * Grants read and write access to pFile to every package that has an activity resolving the
     * intent as a default match.
     */
    public void grantPermissions(Intent intent, Context pContext, Uri pFile) {
        List<ResolveInfo> resInfoList = pContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            pContext.grantUriPermission(packageName, pFile, flags);
        }
    }

    private void copyFile(Object... pParams) {
        if (!((String) pParams[1]).toLowerCase().endsWith(".gpx")) {
            notifyImportFinishedListeners(false);
            return;
        }
        try {
            File targetFile = resolveImportTarget((String) pParams[1]);
            FileInputStream inputStream = new FileInputStream(((AssetFileDescriptor) pParams[0]).getFileDescriptor());
            FileOutputStream outputStream = new FileOutputStream(targetFile);

            byte[] buff = new byte[1024];

            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }

            inputStream.close();
            outputStream.close();
            notifyImportFinishedListeners(true);
        } catch (Exception pExcp) {
            notifyImportFinishedListeners(false);
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links, so a name such as ../x.gpx maps outside the
     * base and is refused; the separator appended to baseDir keeps a sibling directory such as
     * trips2 from passing a prefix check against trips.
     */
    private static File resolveImportTarget(String pFileName) throws IOException {
        String basePath = DataPathHelper.getInstance().getImportedTripsPath();
        File targetFile = new File(basePath + "/" + pFileName);
        String baseDir = new File(basePath + "/").getCanonicalPath();
        if (!baseDir.endsWith(File.separator)) {
            baseDir = baseDir + File.separator;
        }
        if (!targetFile.getCanonicalPath().startsWith(baseDir)) {
            throw new IOException("Invalid file name: " + pFileName);
        }
        return targetFile;
    }

    /**
     * Duplicate registrations are ignored. A new listener at once receives the last recorded file
     * name with its result, so an import that finished before it registered is not missed.
     */
    public void addImportFinishedListener(OnImportFinished pListener) {
        if (!mImportFinishedListeners.contains(pListener)) {
            mImportFinishedListeners.add(pListener);
        }

        notifyImportFinished(pListener, mLastImportSuccess);
    }

    public void removeImportFinishedListener(OnImportFinished pListener) {
        mImportFinishedListeners.remove(pListener);
    }

    private void notifyImportFinishedListeners(Boolean pIsSuccess) {
        for (OnImportFinished importFinishedListener : mImportFinishedListeners) {
            notifyImportFinished(importFinishedListener, pIsSuccess);
        }
    }

    /**
     * Duplicate registrations are ignored; unlike import listeners, nothing is replayed when a
     * listener registers.
     */
    public void addPictureDownloadedListener(PictureDownloadedListener pListener) {
        if (!mPictureDownloadedListeners.contains(pListener)) {
            mPictureDownloadedListeners.add(pListener);
        }
    }

    public void removePictureDownloadedListener(PictureDownloadedListener pListener) {
        mPictureDownloadedListeners.remove(pListener);
    }

    public void notifyPictureDownloadedListener() {
        for (PictureDownloadedListener pictureDownloadedListener : mPictureDownloadedListeners) {
            pictureDownloadedListener.onPictureDownloaded();
        }
    }

    public void notifyPictureDownloadFailedListener() {
        for (PictureDownloadedListener pictureDownloadedListener : mPictureDownloadedListeners) {
            pictureDownloadedListener.onPictureDownloadFailed();
        }
    }

    private void notifyImportFinished(OnImportFinished pListener, Boolean pIsSuccess) {
        if (pListener != null) {
            if (mFileName != null) {
                // A null result counts as success.
                boolean success = pIsSuccess == null || pIsSuccess;
                pListener.onFinished(success, mFileName);
            }
        }
    }

    /**
     * After this call, newly added import listeners receive no replay until another import records
     * a name.
     */
    public void removeLastFileName() {
        mFileName = null;
    }

    public boolean isCopying() {
        return mIsCopying.get();
    }
}
