/*
 * Hosts the main screen, where a footer menu switches fragments in a shared container and onCreate
 * picks the first menu from intent extras or restored state. It runs the location and
 * battery-optimisation prompts one after the other, each only until answered. While in the
 * foreground it shows a queued navigation dialog from engine notifications. It imports track files
 * from a system file picker or an opening intent, and mOpenFromApp decides whether a returned file
 * is imported at once or the history screen is merely shown.
 */
package com.lanvedex.rangerapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.EngineNotificationListener;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.NavigationDialog;
import com.lanvedex.rangerapp.fragment.HistoryFragment;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.fragment.settings.SettingsFragment;
import com.lanvedex.rangerapp.handler.EngineNotificationHandler;
import com.lanvedex.rangerapp.helper.FileImportHelper;
import com.lanvedex.rangerapp.helper.FooterAnimationHelper;
import com.lanvedex.rangerapp.helper.TurnInfoHelper;
import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;
import com.lanvedex.rangerapp.view.FooterMenu;

public class HomeActivityBase extends RangerBaseActivity implements FileImportHelper.OnImportFinished
{
    public static final int IMPORT_FILE_REQUEST_CODE = 7173;
    private static final String KEY_SELECTED_MENU = "KEY_SELECTED_MENU";
    private static final String KEY_MENU_IS_VISIBLE = "KEY_MENU_IS_VISIBLE";
    private static final String NAVIGATION_DIALOG_NAME = "NAVIGATION_DIALOG_NAME";

    public static final String EXTRA_GO_TO_MENU = "EXRA_GO_TO_MENU";

    public FooterMenu mFooterMenu;
    /**
     * When true, a file handed to openImportedTracks is imported directly; otherwise only the
     * history screen is selected. Set through setOpenFromApp and cleared by setDefault after an
     * import.
     */
    private boolean mOpenFromApp = false;

    /**
     * Shows the navigation popup when a valid turn is pending and the riding screen is not on top,
     * or when the destination is reached; the dialog is queued, discarded in background and
     * limited to one instance.
     */
    private EngineNotificationListener mNavigationPopupListener = notification -> {
        if ((!isTopFragment(RidingFragment.class) && TurnInfoHelper.isTurnInfoValid(GTMapViewer.getInstance().getCurrentTurnInstruction()))
                || RangerUtilKt.isArrivedAtDestinationTurnInstruction())
        {
            RangerApplication.getInstance().showDialog(new NavigationDialog(), NAVIGATION_DIALOG_NAME,
                    DialogHelper.GTDialogPriority.QUEUE, DialogHelper.GTDialogBackgroundStore.DISCARD,
                    DialogHelper.GTDialogInstanceCount.ONE, 8000);
        }
    };

    /**
     * Registered as a field initializer because androidx requires launchers to be registered
     * before the activity is started; results without usable data are ignored.
     */
    ActivityResultLauncher<Intent> fileImportActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent intent = result.getData();
                    if (FileImportHelper.hasIntentData(intent)) {
                        openImportedTracks(intent, null);
                    }
                }
            });

    @Override
    protected boolean exitWarning()
    {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the footer selection and its hidden state after
        // recreation.
        outState.putInt(KEY_SELECTED_MENU, mFooterMenu.getSelectedMenuId());
        outState.putBoolean(KEY_MENU_IS_VISIBLE, (mFooterMenu.getVisibility() == View.VISIBLE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        checkBaseMap();
        mFooterMenu = findViewById(R.id.fm_footer_menu);
        this.baseConstraint = findViewById(R.id.view_base_constraint);

        Bundle extras = this.getIntent().getExtras();

        // Extras are checked in order: the settings restart wins over an opened file, which wins
        // over a menu request; only without these does savedInstanceState decide.
        if (extras != null && extras.getBoolean("EXTRA_RESTART_ACTIVITY") && extras.getBoolean("OPEN_SETTINGS_ON_SYSTEM"))
        {
            mFooterMenu.selectMenuOption(SettingsFragment.class);
        }
        else if (extras != null && extras.containsKey("KEY_EXTRA_OPEN_FILE"))
        {
            openImportedTracks(this.getIntent(), extras);
        }
        else if(extras != null && extras.containsKey(EXTRA_GO_TO_MENU))
        {
            // Only the presence of the extra counts here and the riding screen is chosen, whereas
            // onNewIntent reads a fragment class from its value.
            mFooterMenu.selectMenuOption(RidingFragment.class);
        }
        else if (savedInstanceState == null)
        {
            // Runs on a fresh start only, not on recreation.
            NetworkStateReceiver.getInstance().largeDataDownloadCheck();
            mFooterMenu.selectStartMenuOption();
        }
        else
        {
            // Defaults to visible, so the footer is collapsed only when it was saved as hidden.
            if (!savedInstanceState.getBoolean(KEY_MENU_IS_VISIBLE, true))
            {
                FooterAnimationHelper.INSTANCE.animateFooter(mFooterMenu, false, 0);
            }
            mFooterMenu.setSelectedViewById(savedInstanceState.getInt(KEY_SELECTED_MENU));
        }
        handleLocationAccess();
    }

    /**
     * Until location is answered, the settings check runs and the battery check waits for
     * handleLocationSettingsResultOk; once answered, the battery check runs directly.
     */
    protected void handleLocationAccess()
    {
        //Ask for location settings only until answered
        if(!LocationHandler.isLocationAnswered())
            LocationHandler.getInstance().checkLocationSettings(this, this);
        else
            checkBatteryOptimization();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FileImportHelper.getInstance().addImportFinishedListener(this);

        // Subscribed here and removed in onPause, so popups and import results reach the activity
        // only while it is in the foreground.
        EngineNotificationHandler.getInstance().subscribeEngineNotification(EngineNotification.NotificationType.Navigation_popup, mNavigationPopupListener);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if(intent.hasExtra(EXTRA_GO_TO_MENU))
            mFooterMenu.post(() -> mFooterMenu.selectMenuOption((Class) intent.getExtras().getSerializable(EXTRA_GO_TO_MENU)));
    }

    @Override
    protected void onPause()
    {
        FileImportHelper.getInstance().removeImportFinishedListener(this);

        EngineNotificationHandler.getInstance().unsubscribeEngineNotification(EngineNotification.NotificationType.Navigation_popup, mNavigationPopupListener);
        super.onPause();
    }

    @Override
    public int getBaseFragmentContainer()
    {
        return R.id.main_content;
    }

    /**
     * The intent goes to openFile only when mOpenFromApp is set; the Bundle argument is not read.
     */
    private void openImportedTracks(final Intent intent, Bundle savedInstanceState)
    {
        if (!mOpenFromApp)
        {
            mFooterMenu.selectMenuOption(HistoryFragment.class);
        }
        else
        {
            openFile(intent, null);
        }
    }

    protected void checkBatteryOptimization()
    {
        if (!LocationServiceActivity.Companion.isBatteryOptimizationAnswered())
        {
            showBatteryOptimizationDialog();
        }
    }

    protected void showBatteryOptimizationDialog()
    {
        // Opens the system screen asking to exempt this package from battery optimisation and
        // marks it answered at once, whatever the user picks, so it is asked only once.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        LocationServiceActivity.Companion.setBatteryOptimizationAnswered(true);
    }

    @Override
    protected void handleLocationSettingsResultOk()
    {
        super.handleLocationSettingsResultOk();
        // Marking answered first makes later handleLocationAccess calls go straight to the battery
        // check.
        LocationHandler.setLocationAnswered(true);
        handleLocationRequest();
    }

    protected void handleLocationRequest()
    {
        checkBatteryOptimization();
    }

    private void openFile(final Intent intent, Bundle savedInstanceState)
    {
        // Imports with the application context, then setDefault clears mOpenFromApp so the next
        // returned file is not imported directly unless flagged again.
        FileImportHelper.getInstance().importTrack(intent, this.getApplicationContext(), null);
        setDefault();
    }

    private void openFile(Bundle savedInstanceState)
    {
        mOpenFromApp = false;
        Uri uri = savedInstanceState.getParcelable("KEY_EXTRA_OPEN_FILE");
        FileImportHelper.getInstance().importTrack(this.getApplicationContext(), uri);
    }

    @Override
    public void onFinished(boolean wasSuccessful, String description)
    {
        // Only failures are reported to the user.
        if (!wasSuccessful)
            Toast.makeText(this, GTMapViewer.getInstance().getLocalization("gpx_not_supported"), Toast.LENGTH_SHORT).show();
    }

    public void setOpenFromApp(boolean openFromApp)
    {
        mOpenFromApp = openFromApp;
    }

    public FooterMenu getFooterMenu()
    {
        return mFooterMenu;
    }

    public void startImport()
    {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type from openable sources; if no picker app exists, the exception is
        // caught and a toast is shown.
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fileImportActivityResultLauncher.launch(chooseFile);
        } catch (ActivityNotFoundException ignore) {
            Toast.makeText(this, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void setDefault()
    {
        mOpenFromApp = false;
    }

    protected void checkBaseMap()
    {
        MapDownloadHelper.getInstance().checkBaseMap();
    }
}
