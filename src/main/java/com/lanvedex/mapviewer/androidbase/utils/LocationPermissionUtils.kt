/*
 * Finds which permissions are still not granted: fine location, and from API 33 also
 * notifications. It then asks the BaseActivity for exactly that set: both together, location
 * alone, or notifications alone. Nothing is requested when all are granted.
 */
package com.lanvedex.mapviewer.androidbase.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity

class LocationPermissionUtils {

    companion object {
        fun askForPermissions(activity: BaseActivity){
            val listOfPermissions = detectNeededPermissions(activity)
            // The list holds at most two entries, so more than one means both permissions are
            // missing.
            if(listOfPermissions.size > 1) {
                activity.askForNotificationAndLocationPermission()
            }else if(listOfPermissions.size > 0){
                if (listOfPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
                    activity.askForLocationPermission()
                }else{
                    // A single entry that is not fine location must be POST_NOTIFICATIONS.
                    activity.askForNotificationPermission()
                }
            }
        }

        private fun detectNeededPermissions(activity: Activity): java.util.ArrayList<String>{
            val listOfPermissions = ArrayList<String>()
            if(ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                listOfPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            // POST_NOTIFICATIONS is only checked on API 33 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                    listOfPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
            return listOfPermissions
        }


    }
}
