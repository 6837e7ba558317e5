/*
 * Shared base for dashboard content fragments: it inflates a scooter or default layout, binds the
 * status icon, its background and the e-power view, and tracks connection and error state that
 * subclasses draw through setStatusImage. onResume syncs the current connection state and
 * registers the connection, serial and e-power listeners, and onPause removes them and unregisters
 * from ComputerUpdateHelper. A serial callback checks the stored error history and registers the
 * fragment as an Updatable, after which each update repeats that check until an error is found.
 */
package com.lanvedex.rangerapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVSerialListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.ConnectionActivity;
import com.lanvedex.rangerapp.activities.EbikeSettingsActivity;
import com.lanvedex.rangerapp.helper.EVErrorHelper;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.TextSizeHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewBikeBase;
import com.lanvedex.rangerapp.view.computer.ComputerViewEPower;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DashboardContentFragmentBase extends DashboardContentBase implements LEVConnectionListener, LEVSerialListener, Updatable {

    /**
     * Package-private so subclasses in this package read these directly; mView is set only in
     * onCreateView.
     */
    View mView;
    ImageView mStatus;
    ImageView mStatusBg;
    ComputerViewEPower mEPower;
    boolean mIsConnected = false;
    boolean mHasError = false;
    EVErrorHelper mErrorHelper = new EVErrorHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment framework adds the returned view to the
        // container.
        mView = inflater.inflate(getLayout(), container, false);

        mStatusBg = mView.findViewById(R.id.lev_status_bg);
        mStatus = mView.findViewById(R.id.lev_status);
        // Overridable hook; a layout without computer_epower leaves mEPower null, which
        // addListeners and removeListeners check for.
        getEPowerView();

        mStatusBg.setOnClickListener(this::onLEVStatusButtonClicked);

        // Runs setStatusImage while mIsConnected is still false, so the first icon shows the
        // disconnected state.
        setBaseViews();

        return mView;
    }

    protected void getEPowerView() {
        mEPower = mView.findViewById(R.id.computer_epower);
    }

    protected abstract void onLEVStatusButtonClicked(View view);

    @Override
    public void onResume() {
        super.onResume();
        addListeners();

    }

    @Override
    public void onPause() {
        removeListeners();
        super.onPause();
    }

    protected void addListeners() {
        // Pushes the current connection state before registering, so the icon is right even if no
        // change event follows.
        onConnectedChanged(LEVManager.getInstance().isLEVDeviceConnected());

        LEVManager.getInstance().addLEVConnectionListener(this);
        LEVManager.getInstance().addLEVSerialListener(this);

        if (mEPower != null) {
            mEPower.registerListeners();
        }

    }

    protected void setBaseViews() {
        mStatusBg.setImageResource(getStatusBackground());
        setStatusImage();
    }

    protected void removeListeners() {
        if (mEPower != null) {
            mEPower.removeListeners();
        }
        LEVManager.getInstance().removeLEVConnectionListener(this);
        LEVManager.getInstance().removeLEVSerialListener(this);
        // Also undoes the registration made in onSerial, after the e-power listeners have been
        // removed.
        ComputerUpdateHelper.removeUpdatable(this);
    }

    @Override
    public CharSequence getTitle() {
        return GTMapViewer.getInstance().getLocalization("menu_dashboard").toUpperCase();
    }

    private int getLayout() {
        // Only SCOOTER gets its own layout; every other type uses the default one.
        switch (EVTypeHelper.INSTANCE.getType()) {
            case SCOOTER:
                return R.layout.fragment_dashboard_content_scooter;
            default:
                return R.layout.fragment_dashboard_content;
        }
    }


    protected void openEbikeSetings() {
        Intent intent = new Intent(getContext(), EbikeSettingsActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Starts the connection screen and finishes the host activity, so going back does not return
     * to this dashboard.
     */
    protected void openConnection() {
        Intent intent = new Intent(getContext(), ConnectionActivity.class);
        getContext().startActivity(intent);
        getActivity().finish();
    }

    protected void setSizeHelpers(View mView, ComputerViewBikeBase assistComp) {
        List<RangerTextView> lists = new ArrayList<>(Arrays.asList(assistComp.getTitle(),
                ((ComputerViewBikeBase) mView.findViewById(R.id.comp_lamp)).getTitle()));

        List<RangerTextView> desc = new ArrayList<>(Arrays.asList(assistComp.getDesc(),
                ((ComputerViewBikeBase) mView.findViewById(R.id.comp_lamp)).getDesc()));

        // Lock and throttle views are optional: if comp_lock is missing, findViewById returns null
        // and the NullPointerException skips both; if only comp_throttle is missing, the lock
        // entries are kept and the throttle ones are skipped.
        try {
            lists.add(((ComputerViewBikeBase) mView.findViewById(R.id.comp_lock)).getTitle());
            desc.add(((ComputerViewBikeBase) mView.findViewById(R.id.comp_lock)).getDesc());

            lists.add(((ComputerViewBikeBase) mView.findViewById(R.id.comp_throttle)).getTitle());
            desc.add(((ComputerViewBikeBase) mView.findViewById(R.id.comp_throttle)).getDesc());
        } catch (Exception ignored) {

        }

        TextSizeHelper txtHelper = new TextSizeHelper(lists);
        TextSizeHelper descHelper = new TextSizeHelper(desc);
    }

    protected int getStatusBackground() {
        return EVTypeHelper.getDashboardStatusBackground();
    }

    protected abstract void setStatusImage();

    protected void setConnected(boolean connected) {
        mIsConnected = connected;
        setStatusImage();
    }

    private void setHasError(boolean error) {
        mHasError = error;
        setStatusImage();
    }

    /**
     * Runs only while no error is known: it loads the error history for the serial, then counts.
     * Nothing in this class clears mHasError, so after the first nonzero count the check is not
     * repeated.
     */
    private void checkErrorCount(String serial) {
        if (!mHasError) {
            GTMapViewer.getInstance().loadHistoryErrorList(serial);
            setHasError(mErrorHelper.getEVErrorCount() != 0);
        }
    }

    protected ComputerViewBikeBase setAssistLevelComputer(LayoutInflater inflater, @Nullable ViewGroup container, ConstraintLayout mAssistComputer) {
        switch (EVTypeHelper.INSTANCE.getType()) {
            case SCOOTER:
                mAssistComputer.addView(inflater.inflate(R.layout.assistlevel_scooter, container, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            default:
                mAssistComputer.addView(inflater.inflate(R.layout.assistlevel_bike, container, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }

        // Expects mAssistComputer to have no children beforehand and the inflated root to be a
        // ComputerViewBikeBase, because child 0 is cast.
        return (ComputerViewBikeBase) mAssistComputer.getChildAt(0);
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        setConnected(connected);
    }

    @Override
    public void onModifiedConnectionStateChanged(int modifiedConnectionState) {
        // Only the value 2 counts as connected; any other value marks the device disconnected.
        setConnected(modifiedConnectionState == 2);
    }

    @Override
    public void onSerial(String serial) {
        checkErrorCount(serial);
        // Registration with ComputerUpdateHelper waits for a serial, so update and its error
        // checks start only once the device has reported one.
        ComputerUpdateHelper.addUpdatable(this);
    }

    @Override
    public void update() {
        checkErrorCount(LEVManager.getInstance().getLEVSerial());
    }
}
