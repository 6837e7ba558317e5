package com.lanvedex.rangerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What Android does around the app and Robolectric leaves out: the device id, the manifest's
 * content providers, the binders of the services it binds, and starting the activity the app asks
 * for.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5tar7app0dev1ce00");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        for (Class<? extends Service> bound : Arrays.asList(NotificationService.class, LocationUpdatesService.class)) {
            Service service = Robolectric.buildService(bound).create().get();
            Intent bind = new Intent(app, bound);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        }
    }

    /**
     * Runs the main looper while the app's background work settles, starting each activity it asks
     * for; returns the activity showing at the end.
     */
    public static Activity follow(Activity shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 120; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(shown).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(cls, next).setup().get();
                round = 0;
                continue;
            }
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }
}
