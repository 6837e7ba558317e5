/*
 * Holds one runtime permission's name, its last known grant state and the flags that decide
 * whether it is asked for again. The state is read from the Context when the item is built and
 * changes only through refreshPermissionState or setPermissionState.
 * PermissionUtils.updatePermissionList writes request results into it and marks it requested.
 * PermissionUtils.getPermissionArray then re-requests a denied item only while it is unrequested
 * or required.
 */
package com.lanvedex.mapviewer.androidbase.utils;

import android.content.Context;

public class PermissionItem
{
    private String mPermissionName;
    private boolean mIsRequired;
    private boolean mIsNeedShowRationale;
    /**
     * Value returned by checkSelfPermission, such as PackageManager.PERMISSION_GRANTED or
     * PERMISSION_DENIED, or any int passed to setPermissionState.
     */
    private int mPermissionState;
    private String mRationaleTextKey;
    /**
     * Starts false, so getPermissionArray always selects a fresh item whose state is denied,
     * whether or not it is required.
     */
    private boolean mIsRequestedFromUser;

    public PermissionItem(Context context, String permissionName)
    {
        mPermissionName = permissionName;
        mPermissionState = context.checkSelfPermission(permissionName);
        mIsRequired = true;
        mIsNeedShowRationale = true;
        mRationaleTextKey = "";
    }

    public PermissionItem(Context context, String permissionName, boolean isRequired, boolean IsNeedShowRationale)
    {
        mPermissionName = permissionName;
        mPermissionState = context.checkSelfPermission(permissionName);
        mIsRequired = isRequired;
        mIsNeedShowRationale = IsNeedShowRationale;
        mRationaleTextKey = "";
    }

    public void setRationaleText(String rationaleTextKey)
    {
        mRationaleTextKey = rationaleTextKey;
    }

    public String getRationaleTextKey()
    {
        return mRationaleTextKey;
    }

    public String getPermissionName()
    {
        return mPermissionName;
    }

    /**
     * Re-reads the grant state; without this call the value from construction or the last
     * setPermissionState call stays.
     */
    public void refreshPermissionState(Context context)
    {
        mPermissionState = context.checkSelfPermission(mPermissionName);
    }

    public int getPermissionState()
    {
        return mPermissionState;
    }

    public void setPermissionState(int val)
    {
        mPermissionState = val;
    }

    public boolean isRequired()
    {
        return mIsRequired;
    }

    public void setIsRequired(boolean isRequired)
    {
        mIsRequired = isRequired;
    }

    public boolean isNeedShowRationale()
    {
        return mIsNeedShowRationale;
    }

    public void setNeedShowRationale(boolean isNeedShowRationale)
    {
        mIsNeedShowRationale = isNeedShowRationale;
    }

    public boolean getIsRequestedFromUser()
    {
        return mIsRequestedFromUser;
    }

    public void setIsRequestedFromUser(boolean isRequestedFromUser)
    {
        mIsRequestedFromUser = isRequestedFromUser;
    }
}
