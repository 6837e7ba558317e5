/*
 * Builds a send intent for the file at filePath, using a content URI from the app's FileProvider,
 * and starts a chooser for it.
 */
package com.lanvedex.rangerapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Trip;

import java.io.File;

/**
 * Shares a trip's GPX file with another app through the app's FileProvider
 * (authority: package name + ".provider").
 */
public class FileShareHelper {

    public static void fileShare(String filePath, Context context) {
        File file = new File(filePath);
        // Throws IllegalArgumentException if the file lies outside the paths the provider is
        // configured to share.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(Trip.MimeType);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, GTMapViewer.getInstance().getLocalization("application_name"));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without holding a permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(shareIntent, GTMapViewer.getInstance().getLocalization("tripmanager_share_info"));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
