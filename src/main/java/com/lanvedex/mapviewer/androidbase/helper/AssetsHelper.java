/*
 * Copies bundled asset files into app data directories. The lanvedex.dat file is copied when
 * GTUtils reports a copy is needed, the three voice guidance files when any of them is missing,
 * and the certificate file on every call. Every route goes through copyFromAssets. It treats any
 * I/O failure as fatal: it logs, shows an insufficient-storage toast when an activity is
 * available, then exits the process.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper
{
    private static final String TAG = "AssetsHelper";
    private static AssetsHelper mInstance;

    public static AssetsHelper getInstance()
    {
        if (mInstance == null)
            mInstance = new AssetsHelper();
        return mInstance;
    }

    public void copyLanveDexDat(Context context, String path)
    {
        if (GTUtils.isDatCopyNeeded(context, path)) {
            // copy data from assets to our data location
            copyFromAssets(context, path, "lanvedex.dat");
        }
    }

    public void copyFromAssets(Context context, String path, String fileName)
    {
        try {
            // Writes path/fileName through a 32 KB buffer. Missing parent folders are created, and
            // any existing file is truncated and overwritten.
            InputStream in = context.getAssets().open(fileName);

            File pDir = new File(path);
            if (!pDir.exists()) {
                pDir.mkdirs();
            }
            File pFile = new File(path, fileName);
            OutputStream out = new FileOutputStream(pFile);

            byte[] buffer = new byte[32768];
            int nread;
            while ((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, String.format("Failed to copy %s", fileName), e);
            LocationServiceActivity activity = ApplicationBase.getAppInstance().getActivity();
            if(activity != null){
                // Posted to the UI thread because a Toast must be shown from there.
                activity.runOnUiThread(() -> Toast.makeText(activity, getStringId("insufficient_storage"), Toast.LENGTH_SHORT).show());
            }
            try {
                // The three-second pause lets the toast appear before System.exit(0) ends the
                // process. An interrupted sleep is ignored and the exit still happens.
                Thread.sleep(3000);
            } catch (Exception ex) {}
            System.exit(0);
        }
    }

    private int getStringId(String name)
    {
        // Resolves a string resource id by name at runtime; Resources.getIdentifier returns 0 when
        // no such resource exists.
        return ApplicationBase.getAppInstance().getResources().getIdentifier(name, "string", ApplicationBase.getAppInstance().getPackageName());
    }

    public void copyVoiceGuidance(Context context, String path)
    {
        final String VOICEGUIDANCE_DIR = doGetVoiceFolder(path);
        // If even one of the three files is missing, all three are copied again, overwriting those
        // already present.
        if (!isFolderContainsAllFilesByName(VOICEGUIDANCE_DIR, "en-US_Kendra.Female", "de-DE_Marlene.Female", "voice.downloaded"))
        {
            copyVoiceGuidanceFromAssets(context, VOICEGUIDANCE_DIR);
        }
    }

    private String doGetVoiceFolder(String appDataDir)
    {
        File voiceDirectory = new File(appDataDir + "/VoicePacks/");

        if(!voiceDirectory.exists())
        {
            // mkdir creates only the last folder, so appDataDir must already exist; the path is
            // returned whether or not creation worked.
            voiceDirectory.mkdir();
        }

        return voiceDirectory.getPath();
    }

    private boolean isFolderContainsAllFilesByName(String voiceDirectory, final String... fileNames)
    {
        boolean result = true;

        // An empty name list counts as "not all present", which makes the caller copy. Otherwise
        // every named file must exist for true.
        if ((fileNames != null) && (fileNames.length == 0))
        {
            result = false;
        }
        else
        {
            for (String fileName : fileNames)
            {
                final File file = new File(voiceDirectory+"/"+fileName);
                if (!file.exists())
                {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private void copyVoiceGuidanceFromAssets(Context context, String VOICEGUIDANCE_DIR)
    {
        // A failed copy exits the process, so later files are written only after the earlier ones
        // succeed.
        copyFromAssets(context, VOICEGUIDANCE_DIR, "en-US_Kendra.Female");
        copyFromAssets(context, VOICEGUIDANCE_DIR, "de-DE_Marlene.Female");
        copyFromAssets(context, VOICEGUIDANCE_DIR, "voice.downloaded");
    }

    public void copyGPSCertificate(Context context, String path)
    {
        // Runs unconditionally, replacing the stored certificate on every call.
        copyFromAssets(context, path, "lanvedex_cert.pem");
    }
}
