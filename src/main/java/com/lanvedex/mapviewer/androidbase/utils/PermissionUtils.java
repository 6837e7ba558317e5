package com.lanvedex.mapviewer.androidbase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvedex.mapviewer.androidbase.handler.GlobalSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolkit to ease with Android permissions handling.
 */
public class PermissionUtils
{

  /**
   * Applications can use this pseudo-result code in their
   * {@link Activity#onRequestPermissionsResult(int, String[], int[])} implementations.
   * This may happen if {@link ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)} returns true
   * in the results passed to the method.
   */
  public static final int PERMISSION_SHOULD_SHOW_RATIONALE = -2;

  /**
   * Reported instead of a denial when checkPermissionAllowedToAsk returns false; such permissions
   * are not requested.
   */
  public static final int PERMISSION_NOT_ALLOW_TO_ASK = -3;

  public static final int PERMISSION_UNKNOWN_RESULT = -4;

  /**
   * Requests only permissions that are denied and still allowed to be asked. If none qualify,
   * onRequestPermissionsResult is called here at once, with every entry either granted or
   * PERMISSION_NOT_ALLOW_TO_ASK.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void checkPermissions(Activity activity, int requestCode, String... permissions)
  {
    List<String> permissionsNeeded = new ArrayList<>();
    int[] grantResults = new int[permissions.length];

    for (int i = 0; i < permissions.length; i++)
    {
      int permissionResult = checkPermission(activity, permissions[i]);
      if (permissionResult != PackageManager.PERMISSION_GRANTED)
      {
        if (checkPermissionAllowedToAsk(activity, permissions[i]))
        {
          // Marks the permission as asked; updatePermissionList clears the mark once it is
          // granted.
          GlobalSharedPreferences.getInstance().putBoolean(permissions[i], true);
          permissionsNeeded.add(permissions[i]);// ask
        }
        else
        {
          permissionResult = PermissionUtils.PERMISSION_NOT_ALLOW_TO_ASK;
        }
      }
      grantResults[i] = permissionResult;
    }

    if (!permissionsNeeded.isEmpty())
    {
      ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
    }
    else
    {
      activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * @param activity       Current activity
   * @param permissionName the permission name
   * @return true if permission is allowed or state is unknown for ASK. false otherwise
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean checkPermissionAllowedToAsk(Activity activity, String permissionName)
  {
    // The result is false only when no rationale is due and the stored flag is set, that is, the
    // permission was asked before and has not been granted since.
    boolean IsUserSelectNeverAskAgain = !activity.shouldShowRequestPermissionRationale(permissionName)
        && !GlobalSharedPreferences.getInstance().getBoolean(permissionName);
    return IsUserSelectNeverAskAgain || activity.shouldShowRequestPermissionRationale(permissionName);
  }

  public static int checkPermission(Activity activity, String permission)
  {
    return ContextCompat.checkSelfPermission(activity, permission);
  }

  /**
   * Returns null, never an empty array, when the list is null or nothing qualifies.
   */
  public static String[] getPermissionArray(List<PermissionItem> permissionList)
  {
    if (permissionList != null)
    {
      List<String> permissionsToRequest = new ArrayList<>();
      for (PermissionItem item : permissionList)
      {
        // Denied items not yet asked are always included; after one request only required ones are
        // asked again. Pseudo-codes never equal PERMISSION_DENIED, so those items are skipped.
        if (item.getPermissionState() == PackageManager.PERMISSION_DENIED
            && (!item.getIsRequestedFromUser() || item.isRequired()))
        {
          permissionsToRequest.add(item.getPermissionName());
        }
      }
      if (permissionsToRequest.size() > 0)
      {
        return permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
      }
    }
    return null;
  }

  /**
   * grantResults must have at least permissions.length entries, aligned by index. Every item with
   * a matching name is updated.
   */
  public static void updatePermissionList(List<PermissionItem> permissionList, String[] permissions, int[] grantResults)
  {
    if (permissionList != null && permissions != null)
    {
      for (int i = 0; i < permissions.length; i++)
      {
        for (PermissionItem item : permissionList)
        {
          if (item.getPermissionName().equals(permissions[i]))
          {
            item.setPermissionState(grantResults[i]);
            item.setIsRequestedFromUser(true);

            if (item.getPermissionState() == PackageManager.PERMISSION_GRANTED)
            {
              GlobalSharedPreferences.getInstance().putBoolean(permissions[i], false);
            }
            // else: don't update sharedPref here, we update it in checkPermissions when the request is send
          }
        }
      }
    }
  }

  /**
   * True as soon as any item is required, whatever its state; permissionList must not be null.
   */
  public static boolean needToRecheckPermissions(List<PermissionItem> permissionList)
  {
    boolean needRecheckRequiredPermissions = false;

    for (PermissionItem item : permissionList)
    {
      if (item.isRequired())
      {
        needRecheckRequiredPermissions = true;
        break;
      }
    }
    return needRecheckRequiredPermissions;
  }

  /**
   * Returns false when a system request was started and its result comes later, and true when the
   * callback was already invoked here. Permissions answered with PERMISSION_SHOULD_SHOW_RATIONALE
   * are not requested.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean checkPermissions(Activity activity, int requestCode, boolean ignoreRationale, String... permissions)
  {
    List<String> permissionsNeeded = new ArrayList<>();
    int[] grantResults = new int[permissions.length];

    for (int i = 0; i < permissions.length; i++)
    {
      int permissionResult = checkPermission(activity, permissions[i], ignoreRationale);
      if (permissionResult == PackageManager.PERMISSION_DENIED)
      {
        permissionsNeeded.add(permissions[i]);
      }
      grantResults[i] = permissionResult;
    }

    if (!permissionsNeeded.isEmpty())
    {
      ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
      return false;
    }

    // Otherwise, no permission needs to be requested, delegate to the callback
    activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    return true;
  }

  /**
   * Single-permission form of the above; resultCode is passed through as the request code.
   */
  public static boolean checkPermission(Activity activity, String permission, int resultCode, boolean ignoreRationale)
  {
    String[] permissionsArray = new String[1];
    int[] grantResultsArray = new int[1];

    permissionsArray[0] = permission;

    int permissionResult = checkPermission(activity, permission, ignoreRationale);
    grantResultsArray[0] = permissionResult;

    if (permissionResult == PackageManager.PERMISSION_DENIED)
    {
      ActivityCompat.requestPermissions(activity, permissionsArray, resultCode);
      return false;
    }

    // Otherwise, no permission needs to be requested, delegate to the callback
    activity.onRequestPermissionsResult(resultCode, permissionsArray, grantResultsArray);
    return true;
  }

  private static int checkPermission(Activity activity, String permission, boolean ignoreRationale)
  {
    int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
    if (permissionResult != PackageManager.PERMISSION_GRANTED)
    {
      // ignoreRationale forces PERMISSION_DENIED, so the permission is requested even when a
      // rationale would be due.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !ignoreRationale)
      {
          /*
           * This happens if the permission is denied once. Returning PERMISSION_SHOULD_SHOW_RATIONALE will
           * discard the permission from the request list.
           */
        permissionResult = PERMISSION_SHOULD_SHOW_RATIONALE;
      }
      else
      {
        permissionResult = PackageManager.PERMISSION_DENIED;
      }
    }
    return permissionResult;
  }

  public static boolean isPermissionGranted(Context context, String permission)
  {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Checks if device is in battery optimization white list (not in power mode)
   * @return true if the app is in Battery Optimizations white list (not in power mode)
   */
  public static boolean isApplicationWhiteListedByBatteryUsage(Context context)
  {
    PowerManager pwrm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return pwrm.isIgnoringBatteryOptimizations(context.getPackageName());
  }
}
