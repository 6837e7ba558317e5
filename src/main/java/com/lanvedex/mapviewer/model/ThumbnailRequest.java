/*
 * Describes a thumbnail to render for a track: target size, track path, a zoom offset rectangle
 * and a cache postfix. Setters return the same object so calls can be chained. setResizeFactor
 * scales size and offset together. equals and hashCode let requests act as keys and compare path,
 * size and offset, but not the postfix.
 */
package com.lanvedex.mapviewer.model;

import android.graphics.Rect;

public class ThumbnailRequest
{
    private String mTrackPath;
    private int mWidth;
    private int mHeight;
    private Rect mZoomOffset;
    private String mCachePostFix;

    public ThumbnailRequest(ThumbnailRequest copyFrom)
    {
        this.mWidth = copyFrom.getWidth();
        this.mHeight = copyFrom.getHeight();
        // The offset rectangle is copied, so resizing the copy leaves the source request
        // unchanged. Path and postfix are strings and are shared.
        this.mZoomOffset = new Rect(copyFrom.getZoomOffset());
        this.mTrackPath = copyFrom.getTrackPath();
        this.mCachePostFix = copyFrom.getCachePostFix();
    }

    public ThumbnailRequest(int width, int height, String trackPath)
    {
        this.mWidth = width;
        this.mHeight = height;
        this.mTrackPath = trackPath;
        this.mZoomOffset = new Rect(0,0,0,0);
        this.mCachePostFix = "";
    }

    public ThumbnailRequest setZoomOffset(Rect offset)
    {
        // Stores the caller's Rect itself, so a later setResizeFactor changes that same Rect.
        this.mZoomOffset = offset;
        return this;
    }

    public ThumbnailRequest setCachePostFix(String postFix) {
        mCachePostFix = postFix;
        return this;
    }

    public ThumbnailRequest setResizeFactor(float resizeFactor)
    {
        // Each value is scaled and truncated toward zero. With factor 0.5, width 101 becomes 50
        // and an offset left of 3 becomes 1.
        mWidth = (int)(mWidth * resizeFactor);
        mHeight = (int)(mHeight * resizeFactor);
        mZoomOffset.left = (int)(mZoomOffset.left * resizeFactor);
        mZoomOffset.top = (int)(mZoomOffset.top * resizeFactor);
        mZoomOffset.right = (int)(mZoomOffset.right * resizeFactor);
        mZoomOffset.bottom = (int)(mZoomOffset.bottom * resizeFactor);
        return this;
    }

    public String getTrackPath()
    {
        return mTrackPath;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public String getCachePostFix()
    {
        return mCachePostFix;
    }

    public Rect getZoomOffset()
    {
        return mZoomOffset;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(!(o instanceof ThumbnailRequest))
            return false;
        ThumbnailRequest other = (ThumbnailRequest)o;
        // A null track path in the other request makes this comparison throw. Requests that differ
        // only in postfix compare equal.
        return other.getTrackPath().equals(mTrackPath)
                && other.getWidth() == mWidth
                && other.getHeight() == mHeight
                && other.getZoomOffset().equals(mZoomOffset);
    }

    @Override
    public int hashCode()
    {
        // Combines the same fields equals compares, with the usual 31 multiplier, so equal
        // requests hash alike.
        int result = mTrackPath == null ? 0 : mTrackPath.hashCode();
        result = 31 * result + mWidth;
        result = 31 * result + mHeight;
        result = 31 * result + (mZoomOffset == null ? 0 : mZoomOffset.hashCode());
        return result;
    }
}
