/*
 * Holds device and UI utilities behind a lazily created singleton. They apply the language chosen
 * in GTMapViewer settings, read the phone language, build a device name, and toggle
 * keep-screen-on, cookies and orientation locks. loadLanguage drives the language path: it reads
 * the language list and settings from GTMapViewer and passes the selected code to the engine
 * through setLanguage. It then updates the Android resource configuration through the three-letter
 * or the language_region variant, depending on the list's format.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import java.util.Locale;

public class ApplicationHelper
{
    private static ApplicationHelper mInstance;

    /**
     * Created on the first call and reused afterwards; the class keeps no other state.
     */
    public static ApplicationHelper getInstance()
    {
        if (mInstance == null)
            mInstance = new ApplicationHelper();
        return mInstance;
    }

    public void loadLanguage()
    {
        boolean threeLetterCode = false;
        String[] LNG = GTMapViewer.getInstance().getLanguages();
        // The first entry decides the format for the whole list. For example, "eng" selects
        // setAppLanguage, while "en_gb" selects the split-on-underscore variant.
        if(LNG[0].length() == 3) {
            threeLetterCode = true;
        }

        String useDeviceLanguage = GTMapViewer.getInstance().getSetting("System.UsePhoneLanguage");
        // Only the exact string "false" applies a stored language; any other value leaves the
        // current locale as it is.
        if(useDeviceLanguage.equals("false"))
        {
            // The setting holds an index into the language list, so "2" picks LNG[2].
            int index = Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Language"));
            setLanguage(LNG[index].toLowerCase());
            if (threeLetterCode) {
                setAppLanguage(ApplicationBase.getAppInstance().getApplicationContext(), LNG[index].toLowerCase());
            } else {
                setAppLanguageWithFourLetter(ApplicationBase.getAppInstance().getApplicationContext(), LNG[index].toLowerCase());
            }
        }
    }

    public String getPhoneLanguage(boolean useIso)
    {
        if(useIso)
        {
            String phoneLanguage = Locale.getDefault().getISO3Language().toLowerCase();
            if(phoneLanguage.equals("ell")) // Greek is returned as gre instead of ell
            {
                return "gre";
            }
            // Every other code passes through lowercased, so a German default locale gives "deu".
            return phoneLanguage;
        }
        else
        {
            // A de-AT default becomes "de-at" and is returned as "de_at". A bare "fr" tag is
            // doubled to "fr_fr", so this branch gives a language_region shape.
            String phoneLanguage = Locale.getDefault().toLanguageTag().toLowerCase();
            if(phoneLanguage.length() == 2)
                phoneLanguage = String.format("%s_%s",phoneLanguage,phoneLanguage);
            return phoneLanguage.replace('-','_');
        }
    }

    private void setLanguage(String language)
    {
        GTMapViewer.getInstance().changeLanguage(language);
    }

    public void setAppLanguage(Context context, String language)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;

        // English is pinned to region GB; every other language gets a locale with no region.
        if(GTUtils.getTwoLetterLngCode(language).equals("en")) {
            locale = new Locale.Builder().setLanguage(GTUtils.getTwoLetterLngCode(language)).setRegion("GB").build();
        } else {
            locale = new Locale.Builder().setLanguage(GTUtils.getTwoLetterLngCode(language)).build();
        }

        // Setting the JVM default as well means later Locale.getDefault calls, including
        // getPhoneLanguage, report the app language rather than the phone's.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void setAppLanguageWithFourLetter(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Expects language_region, so "de_at" gives language "de" and region "at". Unlike
        // setAppLanguage, it leaves Locale.getDefault unchanged.
        String[] splLanguage = language.split("_");
        Locale locale = new Locale.Builder().setLanguage(splLanguage[0]).setRegion(splLanguage[1]).build();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public String getAppLanguage(Context context)
    {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language;
    }

    public void refreshActivity(final Activity activity)
    {
        // recreate() rebuilds the activity so its views reload strings under the updated
        // configuration.
        activity.recreate();
    }

    public String getDeviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Google" with model "Pixel 7" gives "Google
        // Pixel 7", while a model already starting with the manufacturer is returned alone. The
        // check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input yields "", and only the first character is ever uppercased.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn, Activity activity)
    {
        if(keepScreenOn)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void clearCookies(Context context)
    {
        // Passing null skips the completion callback; flush then pushes the cleared cookie store
        // to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void lockOrientation(AppCompatActivity activity, boolean keepCurrentOrientation)
    {
        int displayRotation = activity.getRequestedOrientation();
        int newOrientation;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // A true flag lifts the lock (UNSPECIFIED). Otherwise the current display rotation is
        // turned into the matching fixed orientation, so ROTATION_90 locks to landscape.
        if(keepCurrentOrientation)
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        else{
            switch (rotation){
                case Surface.ROTATION_0:
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                // ROTATION_270, and any other value, ends up as reverse landscape.
                default:
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }

        activity.setRequestedOrientation(newOrientation);
    }

    public void unLockOrientation(AppCompatActivity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
