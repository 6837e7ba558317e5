/*
 * Shows the e-bike battery percentage as text and drives a Lottie battery animation from it,
 * reacting to whether a LEV device is connected over Bluetooth. The constructor looks up the
 * battery computer in GTMapViewer, reads the XML attributes, inflates the layout and adds
 * composition-loaded listeners. While attached and updateable, the view is registered with
 * ComputerUpdateHelper and LEVManager. Update ticks then refresh the values, text and animation,
 * and connection events switch between the connected and not-connected poses. mBatteryLoaded
 * records whether a composition has arrived, so later state changes either act at once or wait for
 * loading.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.LottieHelper;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public class ComputerViewBattery extends ConstraintLayout implements
        Updatable, LEVConnectionListener {

    protected RangerLottieAnimationView mBattery;
    protected TextView mValueUnit;

    protected Computer mComputer;
    private int mComputerId;
    /**
     * Still 0 when init() runs in the constructor, so getComputer always receives category 0
     * there. update() and reset() use whatever setComputerCategory set later.
     */
    private int mComputerCategory;

    private boolean mUpdateable;
    /**
     * Read only inside the composition-loaded callback. Changing it after the composition has
     * loaded neither adds nor removes the colour callbacks.
     */
    boolean mEnableBatteryTint = true;
    /**
     * Set to true inside posted composition-loaded callbacks. setNotConnectedState uses it to
     * choose between acting now and waiting for the load.
     */
    private boolean mBatteryLoaded = false;

    /**
     * Lottie layer names whose subtrees ("**") are recoloured by addTintToBattery.
     */
    private static final String BATTERY_DEFAULT_KEY = "dashboard_battery color";
    private static final String BATTERY_RED_KEY = "dashboard_battery red";

    private static final String COMPUTER_ENUMSTR_BATTERY = "EBIKE_BATTERY";

    /**
     * Stays null when the attribute is absent, because TypedArray.getString returns null for unset
     * attributes.
     */
    protected String mEnableAnalyticsOnScreen = "";

    public ComputerViewBattery(Context context) {
        this(context, null);
    }

    public ComputerViewBattery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerViewBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order matters. init() needs the id before update() can run, and initView calls
        // setConnectionState, which toggles isEnabled before any attach.
        init();
        parseAttributes(attrs);
        initView();
    }

    private void init() {
        // The layout preview has no GTMapViewer singleton, so the lookup is skipped and mComputer
        // stays null in edit mode.
        if (!isInEditMode()) {
            mComputerId = GTMapViewer.getInstance().getComputerId(COMPUTER_ENUMSTR_BATTERY);
            mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
        }
    }

    private void parseAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.ComputerView, 0, 0
            );

            try {
                mUpdateable = a.getBoolean(R.styleable.ComputerView_updateable, true);
                mEnableAnalyticsOnScreen = a.getString(R.styleable.ComputerView_enable_analytics);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
        }
    }

    public void setComputerCategory(int category) {
        mComputerCategory = category;
    }

    public void setEnableBatteryTint(boolean enable) {
        mEnableBatteryTint = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mUpdateable) {
            // Syncs the state with the current connection before listening, because the listener
            // only reports later changes.
            onConnectedChanged(LEVManager.getInstance().isLEVDeviceConnected());

            ComputerUpdateHelper.addUpdatable(this);
            LEVManager.getInstance().addLEVConnectionListener(this);
        }

        if (!isInEditMode()) {
            // Runs even when mUpdateable is false, giving non-updateable views one fill of data on
            // each attach.
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Uses the same flag as registration. mUpdateable is set only during construction, so add
        // and remove calls always pair up.
        if (mUpdateable) {
            ComputerUpdateHelper.removeUpdatable(this);
            LEVManager.getInstance().removeLEVConnectionListener(this);
        }

        super.onDetachedFromWindow();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this);

        mValueUnit = findViewById(R.id.battery_computer_value_unit);
        mBattery = findViewById(R.id.lottie_battery);
        mBattery.setMaxRation(240);
        mBattery.setMaxSpeed(60);
        mBattery.setEnabledCustomSpeed(true);
        // Work is posted to the view's queue so that layout parameters and tint are applied after
        // the composition is set. The view counts as loaded only from that point.
        mBattery.addLottieOnCompositionLoadedListener(composition -> {
            mBattery.post(() -> {
                LottieHelper.setupViewParametersForKey(getContext(), mBattery, composition, findViewById(R.id.lottie_battery_bg), "battery_background");

                mBatteryLoaded = true;

                if (mEnableBatteryTint) {
                    addTintToBattery();
                }
            });
        });

        if (!isInEditMode()) {
            // Establishes the initial enabled state before the first attach.
            setConnectionState(LEVManager.getInstance().isLEVDeviceConnected());
        }
    }

    protected void addTintToBattery() {
        // Each frame gets a fresh SRC-mode filter, which replaces the layer colour entirely with
        // the themed default colour. The red layer below gets the themed low-battery colour in the
        // same way.
        mBattery.addValueCallback(
                new KeyPath(BATTERY_DEFAULT_KEY, "**"),
                LottieProperty.COLOR_FILTER,
                (LottieFrameInfo<ColorFilter> frameInfo) -> new PorterDuffColorFilter(
                        GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_lottie_battery_default),
                        PorterDuff.Mode.SRC
                )
        );
        mBattery.addValueCallback(
                new KeyPath(BATTERY_RED_KEY, "**"),
                LottieProperty.COLOR_FILTER,
                (LottieFrameInfo<ColorFilter> frameInfo) -> new PorterDuffColorFilter(
                        GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_lottie_battery_low),
                        PorterDuff.Mode.SRC
                )
        );
    }

    @LayoutRes
    protected int getLayout() {
        return R.layout.computerview_battery;
    }

    @Override
    public void update() {
        // Fills mComputer with current values; the same object is then read for both the text and
        // the animation.
        GTMapViewer.getInstance().updateComputerValues(mComputerId, mComputerCategory, mComputer);
        setData(mComputer);

        // isEnabled is false while disconnected, so the not-connected pose is not overwritten by
        // animation.
        if (isEnabled()) {
            animateBattery(convertValueToInt(mComputer.getValue()));
        }
    }

    private int convertValueToInt(String value) {
        // The "--" placeholder maps to 1. Any other non-numeric string makes Integer.parseInt
        // throw NumberFormatException.
        if ("--".equals(value)) {
            return 1;
        }
        return Integer.parseInt(value);
    }

    protected void setData(Computer computer) {
        // For example, "80" becomes "80 %", with the unit styled by formatValueUnit.
        setValue(mValueUnit, formatValueUnit(computer.getValue(), " %"));
    }

    public void reset() {
        // -1 is treated as "no computer", so no reset is sent.
        if (mComputerId != -1) {
            GTMapViewer.getInstance().resetComputer(mComputerId, mComputerCategory);
        }
    }

    protected CharSequence formatValueUnit(String value, String units) {
        SpannableString ss1 = new SpannableString(String.format("%s%s", value, units));
        // The spans run from the value's length to the end, so only the unit is styled. For "80 %"
        // that is indices 2 to 4, " %", at half size.
        ss1.setSpan(new RelativeSizeSpan(0.5f), value.length(), ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(
                GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_50)), value.length(), ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return ss1;
    }

    protected void setValue(TextView textView, CharSequence value) {
        if (textView != null) {
            textView.setText(value);
        }
    }

    protected void animateBattery(int value) {
        float animRatio = 1;

        if (mBattery.getEndFrame() != -1) {
            // Higher charge gives a lower ratio. For example, end frame 100 and value 80 give
            // (100-80)/100 = 0.2, animated from the current progress. When the end frame is -1,
            // nothing moves.
            animRatio = (mBattery.getEndFrame() - value) / mBattery.getEndFrame();
            mBattery.animate(mBattery.getProgress(), animRatio);
        }
    }

    protected void setConnectionState(boolean connected) {
        // A CAN log replay counts as connected, so the battery animates without a live device.
        if (connected || GTMapViewer.getInstance().CANLogReplayInProgress()) {
            setConnectedState();
        } else {
            setNotConnectedState();
        }
    }

    protected void setConnectedState() {
        setEnabled(true);

        // A one-shot listener that removes itself on first run. Each connected transition adds
        // another one, which then parks the animation on the frame before the last.
        mBattery.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mBattery.post(() -> {
                    mBattery.removeLottieOnCompositionLoadedListener(this);
                    mBattery.setFrame((int) mBattery.getEndFrame() - 1);
                });
            }
        });
    }

    protected void setNotConnectedState() {
        // The guard makes repeated disconnect events no-ops. Views start enabled, so the first
        // disconnect from initView proceeds.
        if (isEnabled()) {
            setEnabled(false);

            // Before the composition exists, the end frame cannot be read, so showing the pose is
            // deferred until loading.
            if (!mBatteryLoaded) {
                mBattery.addLottieOnCompositionLoadedListener(composition -> {
                    mBattery.post(() -> {
                        mBatteryLoaded = true;
                        showNotConnectedState();
                    });
                });
            } else {
                showNotConnectedState();
            }
        }
    }

    protected void showNotConnectedState() {
        // Cancels any running animate() call, then pins both the max frame and the current frame
        // to the end frame. The connected state uses end-1 instead.
        mBattery.cancelAnimation();
        mBattery.setMaxFrame((int) mBattery.getEndFrame());
        mBattery.setFrame((int) mBattery.getEndFrame());
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        setConnectionState(connected);
    }

    @Override
    public void onModifiedConnectionStateChanged(int state) {
    }
}
