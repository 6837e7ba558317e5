/*
 * Callback pair reporting whether a picture download failed or succeeded.
 */
package com.lanvedex.mapviewer.interfaces;

public interface PictureDownloadedListener
{
    void onPictureDownloadFailed();
    void onPictureDownloaded();
}
