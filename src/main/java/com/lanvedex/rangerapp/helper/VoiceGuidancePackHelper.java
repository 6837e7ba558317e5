/*
 * Mirrors the map engine's voice guidance packs, reached through GTMapViewer, in two lists of the
 * same VoicePack objects: one in engine index order and one sorted by name for display. Public
 * calls take sorted positions or packs and map them to engine indices by language code. The single
 * instance polls the engine on Handlers until the pack list or a single pack download finishes,
 * then calls each listener's onDownloadEnded. It also plays the engine's last voice prompt.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.jni.VoicePack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class VoiceGuidancePackHelper {
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, and
     * the per-pack download checks run there.
     */
    final Handler mCheckStateHandler = new Handler();
    private static final int POLLING_DELAY = 1000;
    private static final int POLLING_FAILING_DELAY = 2000;

    private static VoiceGuidancePackHelper mInstance;
    private ArrayList<VoicePack> mSortedVoicePacks;
    private ArrayList<VoicePack> mOriginalVoicePacks;
    private ArrayList<VoiceGuidancePackDownload> mListeners = new ArrayList<>();

    /**
     * Int results of isVoicePacksDownloaded that pollForOriginalVoicePacks handles.
     */
    private static final int NOT_DOWNLOADED = 0;
    private static final int DOWNLOADED = 1;
    private static final int DOWNLOAD_FAILED = 2;

    /**
     * Loads the engine's current packs first so getVoicePacks is not null, then starts the list
     * download and its polling.
     */
    private VoiceGuidancePackHelper() {
        getLocalVoicePacks();
        downloadOnlineVoicePacks();
    }

    public static VoiceGuidancePackHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VoiceGuidancePackHelper();
        }
        return mInstance;
    }

    private void downloadOnlineVoicePacks() {
        if (GTMapViewer.getInstance().isVoicePacksDownloaded() == NOT_DOWNLOADED) {
            GTMapViewer.getInstance().startDownloadVoicePacks();
        }
        pollForOriginalVoicePacks();
    }

    /**
     * Re-posts itself after one second while NOT_DOWNLOADED, and after two seconds after a
     * failure, first asking the engine to retry only when a network connection is reported.
     * DOWNLOADED reloads both lists and notifies listeners without re-posting, which ends the
     * polling; any other value also ends it.
     */
    private void pollForOriginalVoicePacks() {
        switch (GTMapViewer.getInstance().isVoicePacksDownloaded()) {
            case NOT_DOWNLOADED:
                new android.os.Handler().postDelayed(this::pollForOriginalVoicePacks, VoiceGuidancePackHelper.POLLING_DELAY);
                break;
            case DOWNLOADED:
                getLocalVoicePacks();
                for (VoiceGuidancePackDownload voiceGuidancePackDownload : mListeners) {
                    voiceGuidancePackDownload.onDownloadEnded();
                }
                break;
            case DOWNLOAD_FAILED:
                if(NetworkStateReceiver.getInstance().hasNetworkConnection()) {
                    GTMapViewer.getInstance().startDownloadVoicePacks();
                }
                new android.os.Handler().postDelayed(this::pollForOriginalVoicePacks, VoiceGuidancePackHelper.POLLING_FAILING_DELAY);
                break;
        }
    }

    /**
     * Replaces the original list with engine packs 0 to voicePacksAvailable minus one, so position
     * i is engine pack i, then rebuilds the sorted list.
     */
    private void getLocalVoicePacks() {
        ArrayList<VoicePack> tempVoicePacks = new ArrayList<>();

        for (int i = 0; i < GTMapViewer.getInstance().voicePacksAvailable(); i++) {
            tempVoicePacks.add(getOriginalVoicePack(i));
        }
        mOriginalVoicePacks = tempVoicePacks;
        sortVoicePacks();
    }

    /**
     * The copy shares the VoicePack references, so a download state set through either list shows
     * in both.
     */
    private void sortVoicePacks() {
        mSortedVoicePacks = new ArrayList<>(mOriginalVoicePacks);
        Collections.sort(mSortedVoicePacks, (voicePack1, voicePack2) -> voicePack1.getName().compareTo(voicePack2.getName()));
    }

    public ArrayList<VoicePack> getVoicePacks() {
        return this.mSortedVoicePacks;
    }

    private static VoicePack getOriginalVoicePack(int i) {
        return GTMapViewer.getInstance().voicePackByIndex(i);
    }

    private int getSelectedVoicePackIdx() { return GTMapViewer.getInstance().voicePackGetSelected(); }

    /**
     * Maps a sorted position to its engine index by language code: with engine order German,
     * English, French, sorted position 0 (English) is engine index 1. Only a DOWNLOADED pack is
     * selected, in the engine and in settings; otherwise false is returned and nothing changes.
     */
    public boolean setSelectedVoicePack(int index) {
       int originalIndex = getSelectedVoicePackIdxByVoicePack(mSortedVoicePacks.get(index));
       VoicePack.DownloadState downloadState = mOriginalVoicePacks.get(originalIndex).getDownloadState();

       if (downloadState == VoicePack.DownloadState.DOWNLOADED) {
           setSelectedVoiceGuidanceWithOriginalIdx(originalIndex);
       } else {
           return false;
       }
       return true;
    }

    private void setSelectedVoiceGuidanceWithOriginalIdx(int originalIndex) {
        GTMapViewer.getInstance().voicePackSelect(originalIndex);
        SettingsHelper.setVoiceGuidance(mOriginalVoicePacks.get(originalIndex));
    }

    /**
     * Returns the first engine index whose language code equals the given pack's, or -1 when none
     * does.
     */
    private int getSelectedVoicePackIdxByVoicePack(VoicePack voicePack) {
        for (int i = 0; i < mOriginalVoicePacks.size(); i++) {
            if (mOriginalVoicePacks.get(i).getLanguageCode().equals(voicePack.getLanguageCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inverse of the language-code mapping: engine order German, English, French sorts to English,
     * French, German, so engine index 0 gives 2. An index at or past either list's size gives -1,
     * -1 stays -1, and an index with no match is returned unchanged.
     */
    private int getSortedVoicePackIdx(int originalIdx) {
        if (mSortedVoicePacks.size() <= originalIdx || mOriginalVoicePacks.size() <= originalIdx) {
            return -1;
        }
        if (originalIdx != -1) {
            for (int i = 0; i < mSortedVoicePacks.size(); i++) {
                if (mSortedVoicePacks.get(i).getLanguageCode().equals(mOriginalVoicePacks.get(originalIdx).getLanguageCode())) {
                    return i;
                }
            }
        }
        return originalIdx;
    }


    public int getVoicePackIdx() { return getSortedVoicePackIdx(getSelectedVoicePackIdx()); }

    public int getVoicePackIdx(int id) {
        return getSortedVoicePackIdx(id);
    }

    /**
     * Resolves a drawable named after the selected pack's icon plus "_outlined". getIdentifier
     * gives 0 when no such drawable exists, and -1 is returned for a selection of -1 or one past
     * the list.
     */
    public int getVoicePackIcon(Context context) {
        int idx = getSelectedVoicePackIdx();
        if (idx != -1 && idx < mOriginalVoicePacks.size()) {
            VoicePack voicePack = mOriginalVoicePacks.get(idx);
            return context.getResources().getIdentifier(voicePack.getIcon() + "_outlined", "drawable", context.getPackageName());
        } else
            return -1;
    }

    /**
     * A selection past the list gives an empty string and -1 gives "--". getVoicePackCode applies
     * the same checks.
     */
    public String getVoicePackName() {
        int idx = getSelectedVoicePackIdx();

        if (idx >= mOriginalVoicePacks.size()) {
            return "";
        }

        if (idx != -1)
            return mOriginalVoicePacks.get(idx).getName();
        else
            return "--";
    }

    public String getVoicePackCode() {
        int idx = getSelectedVoicePackIdx();

        if (idx >= mOriginalVoicePacks.size()) {
            return "";
        }

        if (idx != -1)
            return mOriginalVoicePacks.get(idx).getLanguageCode();
        else
            return "--";
    }

    private VoicePack.DownloadState updateVoicePackDownLoadState(int originalIndex) {
        VoicePack.DownloadState downloadState = GTMapViewer.getInstance().voicePackDownloadState(originalIndex);
        mOriginalVoicePacks.get(originalIndex).setDownloadState(downloadState);
        mSortedVoicePacks.get(getSortedVoicePackIdx(originalIndex)).setDownloadState(downloadState);
        return downloadState;
    }

    /**
     * Re-checks every 200 ms while DOWNLOAD_IN_PROGRESS. DOWNLOADED selects the pack and, having
     * no break, continues into default, so listeners are notified after that state and after any
     * other.
     */
    private void checkVoicePackDownloadState(int index) {
        VoicePack.DownloadState downloadState = updateVoicePackDownLoadState(index);

        switch (downloadState) {
            case DOWNLOAD_IN_PROGRESS:
                mCheckStateHandler.postDelayed(() -> checkVoicePackDownloadState(index), 200);
                break;
            case DOWNLOADED:
                setSelectedVoiceGuidanceWithOriginalIdx(index);
            default:
                notifyListeners();
        }
    }

    /**
     * A pack with no matching language code is ignored. Otherwise the first state check runs 200
     * ms after the download starts.
     */
    public void downloadVoicePack(VoicePack voicePack) {
        int originalIndex = getSelectedVoicePackIdxByVoicePack(voicePack);
        if (originalIndex != -1) {
            GTMapViewer.getInstance().voicePackStartDownload(originalIndex);
            mCheckStateHandler.postDelayed(() -> checkVoicePackDownloadState(originalIndex), 200);
        }
    }

    /**
     * The state is re-read right after the delete call, with no polling, before listeners are
     * told.
     */
    public void deleteVoicePack(VoicePack voicePack) {
        int originalIndex = getSelectedVoicePackIdxByVoicePack(voicePack);
        if (originalIndex != -1) {
            GTMapViewer.getInstance().voicePackDelete(originalIndex);
            updateVoicePackDownLoadState(originalIndex);
            notifyListeners();
        }
    }

    private void notifyListeners() {
        if (mListeners == null) {
            return;
        }

        for (VoiceGuidancePackDownload voiceGuidancePackDownload : mListeners) {
            voiceGuidancePackDownload.onDownloadEnded();
        }
    }

    public void addListener(VoiceGuidancePackDownload voiceGuidancePackDownload) {
        if (!mListeners.contains(voiceGuidancePackDownload)) {
            mListeners.add(voiceGuidancePackDownload);
        }
    }

    public void removeListener(VoiceGuidancePackDownload voiceGuidancePackDownload) {
        mListeners.remove(voiceGuidancePackDownload);
    }

    /**
     * Called when the pack list download finishes, when a single pack download stops, and after a
     * delete.
     */
    public interface VoiceGuidancePackDownload {
        void onDownloadEnded();
    }

    /**
     * Writes the last prompt bytes to a temp file in the cache, passes its descriptor to the
     * player, then prepares and starts it. A null player or a null prompt does nothing, and an
     * IOException skips playback.
     */
    public static void playSound(MediaPlayer mediaPlayer) {
        if(mediaPlayer == null) {
            return;
        }
        byte[] sound = GTMapViewer.getInstance().getLastVoiceGuide();

        if(sound != null) {
            try {
                File temp = File.createTempFile("temp", "mp3", ApplicationBase.getAppInstance().getApplicationContext().getCacheDir());
                // The file is removed once the player holds its descriptor, or at VM exit.
                temp.deleteOnExit();
                try {
                    try (FileOutputStream fos = new FileOutputStream(temp)) {
                        fos.write(sound);
                    }
                    mediaPlayer.reset();
                    try (FileInputStream fis = new FileInputStream(temp)) {
                        mediaPlayer.setDataSource(fis.getFD());
                    }
                } finally {
                    temp.delete();
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {}
        }
    }
}
