/*
 * Shows two trip readouts (speed on top, range below) and two Lottie power gauges, one for motor
 * power and one for human power. update() always refreshes the readouts from GTMapViewer, but it
 * moves the gauges only while the view is enabled, and enabled here means an LEV device is
 * connected. Connection changes write the shared static power range, the gauge threshold and the
 * start frame, then toggle the enabled state. Work that needs a loaded animation is deferred
 * through composition-loaded listeners and post(). Callers must pair registerListeners() with
 * removeListeners() so the view joins and leaves ComputerUpdateHelper and the LEVManager listener
 * lists.
 */
package com.lanvedex.rangerapp.view.computer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVPowerDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.LottieHelper;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

import java.util.HashMap;

public class ComputerViewEPower extends ConstraintLayout implements Updatable, LEVConnectionListener, LEVPowerDataListener {
    protected static final String TITLE = "Title";
    protected static final String VALUE = "Value";
    protected static final String UNIT = "Unit";

    private static final String COMPUTER_ENUMSTR_TOP = "SPEED";
    private static final String COMPUTER_ENUMSTR_BOT = "RANGE";

    protected static final String DOT = ".";

    protected int mComputerCategory = 0;

    protected RangerLottieAnimationView mEPower;

    protected HashMap<String,TextView> mTopViews;
    protected HashMap<String,TextView> mBotViews;

    protected int mComputerIdTop;
    protected int mComputerIdBot;

    private boolean mUpdateable;
    private LottieComposition mEPowerLoaded;

    /**
     * Keys for LottieHelper, in the same order as the eight-view array built in setupInnerViews:
     * bottom unit, title and value, then the top three, then the separator and the background.
     * Reordering one array means reordering the other.
     */
    private final String[] ids = new String[] {
            "text_km", "text_range", "number_range", "text_kmh", "text_speed", "number_speed", "separator", "circle_background"
    };

    static final float HUMAN_POWER_MAX = 400;
    static float MOTOR_POWER_MAX = 800;
    private static final float MOTOR_POWER_MIN = 1;
    private static final float SCOOTER_MAX_POWER = 100;
    private static final float SCOOTER_MIN_POWER = -SCOOTER_MAX_POWER - 1;

    /**
     * MAX_POWER and the other non-final statics below are written only by setMaxMinPower and
     * setStartValue on connect, so every instance shares the values from the most recent
     * connection.
     */
    static float MAX_POWER;

    private static float MIN_POWER;
    private static float LOTTIE_START_VALUE;
    private static final float LOTTIE_DEFAULT_THRESHOLD = 0.001f;
    private static final float LOTTIE_SCOOTER_POWER_TRESHOLD = 0.394f;
    private static final float LOTTIE_BIKE_POWER_TRESHOLD = 0.394f;
    private static float LOTTIE_POWER_THRESHOLD;
    private boolean mHumanPowerLoaded;
    private boolean mHumanPowerAvailable;
    private RangerLottieAnimationView mHumanPower;

    public ComputerViewEPower(Context context) {
        this(context, null);
    }

    public ComputerViewEPower(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initView because initView fills the maps that init creates. In edit
     * mode both init and parseAttributes return early, and initView only inflates the layout.
     */
    public ComputerViewEPower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHumanPowerLoaded = false;
        mHumanPowerAvailable = true;
        init();
        parseAttributes(attrs);

        initView();
    }

    private void init() {
        if(isInEditMode()) {
            return;
        }
        mTopViews = new HashMap<>();
        mBotViews = new HashMap<>();

        // resetTop and resetBot skip the reset when an id is -1.
        mComputerIdTop = GTMapViewer.getInstance().getComputerId(COMPUTER_ENUMSTR_TOP);
        mComputerIdBot = GTMapViewer.getInstance().getComputerId(COMPUTER_ENUMSTR_BOT);

        // The view starts disabled, and setConnectedState only acts on the change from disabled to
        // enabled. If no device is connected at construction, setNotConnectedState therefore does
        // nothing, because the view is already disabled.
        setEnabled(false);
    }

    private void parseAttributes(AttributeSet attrs){
        if(isInEditMode()) {
            return;
        }
        TypedArray a =  getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ComputerView, 0, 0);
        try {
            // Defaults to true when the attribute is absent. When it is false, register and remove
            // only call update() or do nothing.
            mUpdateable = a.getBoolean(R.styleable.ComputerView_updateable, true);
        } finally {
            a.recycle();
        }
    }

    public void setComputerCategory(int category){
        mComputerCategory = category;
    }

    public void registerListeners(){
        if(mUpdateable){
            // Syncs the current connection state before registering, so the gauges match the
            // device even if no change event arrives later.
            onConnectedChanged(LEVManager.getInstance().isLEVDeviceConnected());
            ComputerUpdateHelper.addUpdatable(this);
            LEVManager.getInstance().addLEVConnectionListener(this);
            LEVManager.getInstance().addLEVPowerDataListener(this);
        }
        update();
    }

    public void removeListeners(){
        if(mUpdateable){
            ComputerUpdateHelper.removeUpdatable(this);
            LEVManager.getInstance().removeLEVConnectionListener(this);
            LEVManager.getInstance().removeLEVPowerDataListener();
        }
    }

    protected void initView(){
        // Inflation comes before the edit-mode return so the layout preview still renders.
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        if(isInEditMode()) {
            return;
        }

        mTopViews.put(TITLE, findViewById(R.id.ebike_computer_top_title));
        mTopViews.put(VALUE, findViewById(R.id.ebike_computer_top_value));
        mTopViews.put(UNIT, findViewById(R.id.ebike_computer_top_unit));

        mBotViews.put(TITLE, findViewById(R.id.ebike_computer_bottom_title));
        mBotViews.put(VALUE, findViewById(R.id.ebike_computer_bottom_value));
        mBotViews.put(UNIT, findViewById(R.id.ebike_computer_bottom_unit));

        mEPower = findViewById(R.id.lottie_dashboard);
        mEPower.setAnimation(getLottieAnimationResource());
        mEPower.setMaxRation(240f);
        mEPower.setMaxSpeed(60f);
        mEPower.setEnabledCustomSpeed(true);

        // Layout of the inner views runs in a post. mEPowerLoaded is stored afterwards so that
        // onLayout can redo the layout on later size changes. The tint can only be attached once
        // the composition exists.
        mEPower.addLottieOnCompositionLoadedListener(composition -> {
            mEPower.post(() -> {
                setupInnerViews(composition);

                mEPowerLoaded = composition;

                addTintToEPower();
            });
        });

        mHumanPower = findViewById(R.id.lottie_humanpower);
        mHumanPower.setAnimation(R.raw.humanpower_android);
        mHumanPower.setMaxRation(240f);
        mHumanPower.setMaxSpeed(60f);
        mHumanPower.setEnabledCustomSpeed(true);

        mHumanPower.addLottieOnCompositionLoadedListener(composition -> {
                mHumanPowerLoaded = true;

                addTintToHumanPower();
        });

        // Must come after mHumanPower is found, because the disconnected path resets that gauge
        // too.
        setConnectionState(LEVManager.getInstance().isLEVDeviceConnected());
        setAnimtionView();
    }

    private void addTintToEPower() {
        // The "**" wildcard recolours every layer under "epower 2" (motor) and "charge" (braking).
        // The colours are resolved from theme attributes inside the callback, not stored.
        mEPower.addValueCallback(
            new KeyPath("epower 2", "**"),
            LottieProperty.COLOR_FILTER,
            frameInfo -> new PorterDuffColorFilter(
                GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_lottie_ePower_motorPower),
                PorterDuff.Mode.SRC_ATOP
            )
        );

        mEPower.addValueCallback(
            new KeyPath("charge", "**"),
            LottieProperty.COLOR_FILTER,
            frameInfo -> new PorterDuffColorFilter(
                GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_lottie_ePower_breakPower),
                PorterDuff.Mode.SRC_ATOP
            )
        );
    }

    private void addTintToHumanPower() {
        mHumanPower.addValueCallback(
                new KeyPath("humanpower", "**"),
                LottieProperty.COLOR_FILTER,
                frameInfo -> new PorterDuffColorFilter(
                    GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_lottie_ePower_humanPower),
                    PorterDuff.Mode.SRC_ATOP
                )
            );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text positions depend on the view bounds, so they are recomputed on each size change
        // once the composition is known.
        if (changed && mEPowerLoaded != null) {
            setupInnerViews(mEPowerLoaded);
        }
    }

    protected void setupInnerViews(LottieComposition composition) {
        LottieHelper.setupViewParametersForKeys(getContext(), mEPower, composition, new View[]{
                mBotViews.get(UNIT), mBotViews.get(TITLE), mBotViews.get(VALUE),
                mTopViews.get(UNIT), mTopViews.get(TITLE), mTopViews.get(VALUE),
                findViewById(R.id.separator), findViewById(R.id.lottie_dashboard_bg)
        }, ids);
    }

    protected int getLottieAnimationResource() {
        return EVTypeHelper.INSTANCE.isScooterType() ? R.raw.power_scooter : R.raw.power_with_text_android_nocharge_marker;
    }

    public void setAnimtionView() {
        // SCOOTER and MOTOR both take the scooter path, which hides the human-power gauge. Every
        // other type shows it.
        switch (EVTypeHelper.INSTANCE.getType()) {
            case SCOOTER:
            case MOTOR:
                setScooterAnimation();
                break;

            default:
                setBikeAnimation();
                break;
        }
    }

    protected void setBikeAnimation() {
        mHumanPowerAvailable = true;
        mHumanPower.setVisibility(View.VISIBLE);
    }

    protected void setScooterAnimation() {
        // Clearing this flag makes animateHumanPower a no-op while the gauge is gone.
        mHumanPowerAvailable = false;
        mHumanPower.clearAnimation();
        mHumanPower.setVisibility(View.GONE);
    }

    protected int getLayout(){
        return R.layout.computerview_epower;
    }

    @Override
    public void update() {
        setData(mTopViews, GTMapViewer.getInstance().getComputer(mComputerIdTop, mComputerCategory));
        setData(mBotViews, GTMapViewer.getInstance().getComputer(mComputerIdBot, mComputerCategory));

        // The readouts update even while disconnected. When LEVManager reports LEV e-power
        // enabled, the motor gauge is left to onEPowerChanged and is not driven from GTMapViewer
        // here.
        if(isEnabled()) {
            if(!LEVManager.getInstance().isEnableLEVEPower()) {
                animateEPower(GTMapViewer.getInstance().getEbikeEnginePower());
            }

            animateHumanPower(GTMapViewer.getInstance().getEbikeHumanPower());
        }
    }

    /**
     * Uses the raw map, so each entry is cast to TextView. compu must be non-null, and its value
     * must be non-null for convertValue.
     */
    protected void setData(HashMap map, Computer compu){
        setTitle((TextView) map.get(TITLE), compu.getNameShort());
        setValue((TextView) map.get(VALUE), convertValue(compu.getValue()));
        setUnit((TextView) map.get(UNIT), compu.getUnit());
    }

    public void reset(){
        resetTop();
        resetBot();
    }

    protected void resetTop(){
        if(mComputerIdTop != -1) {
            GTMapViewer.getInstance().resetComputer(mComputerIdTop, mComputerCategory);
        }
    }

    protected void resetBot(){
        if(mComputerIdBot != -1) {
            GTMapViewer.getInstance().resetComputer(mComputerIdBot, mComputerCategory);
        }
    }

    protected void setTitle(TextView titleText, CharSequence title) {
        if(titleText != null){
            titleText.setText(title);
        }
    }

    protected void setValue(TextView valueText, CharSequence value) {
        if(valueText != null){
            valueText.setText(value);
        }
    }

    protected void setUnit(TextView unitText, CharSequence unit) {
        if(unitText != null) {
            // A null unit hides the view, and a later non-null unit shows it again.
            if(unit == null){
                unitText.setVisibility(View.GONE);
            }else{
                unitText.setVisibility(View.VISIBLE);
                unitText.setText(unit);
            }

        }
    }

    /**
     * Cuts everything from the first dot onward without rounding: "12.7" gives "12", "-0.4" gives
     * "-0", and "45" is returned unchanged.
     */
    protected String convertValue(String value){
        if(value.contains(DOT)){
            return value.substring(0, value.indexOf(DOT));
        }else{
            return value;
        }
    }

    protected void animateEPower(int power) {
        // Skips animation when getEndFrame() returns -1. Otherwise minFrame is one frame's share
        // of the progress range, for example 1/200 = 0.005. Both start and end are kept at or
        // above it, and end is capped at 1.
        if(mEPower.getEndFrame() != -1) {
            float minFrame = 1f / mEPower.getEndFrame();

            float start = Math.max(mEPower.getProgress(), minFrame);
            float end = Math.min(1f, Math.max(getEPower(power), minFrame));

            mEPower.animate(start, end);
        }
    }

    /**
     * Splits the gauge at LOTTIE_POWER_THRESHOLD. Positive power fills the range above it, and
     * zero or negative power fills the range below it. With the scooter values (MAX 100, MIN -101,
     * threshold 0.394): 50 gives 0.5×0.606+0.394 ≈ 0.697, 0 gives 0.394, -50 gives (1-0.495)×0.394
     * ≈ 0.199, and -101 gives 0.
     */
    private float getEPower(int power) {
        if(power > 0)
            return ((power / MAX_POWER) * (1 - LOTTIE_POWER_THRESHOLD)) + LOTTIE_POWER_THRESHOLD;
        else
            return (1 - (power / MIN_POWER)) * LOTTIE_POWER_THRESHOLD;
    }

    protected void animateHumanPower(int humanPower) {
        if(mHumanPowerAvailable) {
            // Human power is a fraction of MAX_POWER capped at 1, with no lower clamp. For
            // example, 200 against 800 gives 0.25.
            mHumanPower.animate(mHumanPower.getProgress(), Math.min(1, humanPower / MAX_POWER));
        }
    }

    protected void setConnectionState(boolean connected) {
        if(connected) {
            // The range and start value must be set before setConnectedState, because the
            // connected frame is derived from LOTTIE_START_VALUE.
            setMaxMinPower();
            setStartValue();

            setConnectedState();
        } else {
            setNotConnectedState();
        }
    }

    protected void setMaxMinPower() {
        switch (EVTypeHelper.INSTANCE.getType()) {
            case SCOOTER:
                MAX_POWER = SCOOTER_MAX_POWER;
                MIN_POWER = SCOOTER_MIN_POWER;
                break;

            default:
                // A reported maximum of 0 falls back to MOTOR_POWER_MAX. MAX_POWER is never below
                // HUMAN_POWER_MAX, so 250 gives 400 and 1000 gives 1000.
                int bikeMaxMotorPower = GTMapViewer.getInstance().getEBikeMaxEnginePower();

                if(bikeMaxMotorPower != 0) {
                    MAX_POWER = Math.max(HUMAN_POWER_MAX, bikeMaxMotorPower);
                } else {
                    MAX_POWER = Math.max(HUMAN_POWER_MAX, MOTOR_POWER_MAX);
                }

                MIN_POWER = MOTOR_POWER_MIN;
                break;
        }
    }

    private void setStartValue() {
        switch (EVTypeHelper.INSTANCE.getType()) {
            case SCOOTER:
                LOTTIE_START_VALUE = LOTTIE_SCOOTER_POWER_TRESHOLD;
                LOTTIE_POWER_THRESHOLD = LOTTIE_START_VALUE;
                break;

            default:
                // For bikes the threshold is one watt's share of the range: with MAX_POWER 800 it
                // is 0.00125, so 400 W maps to 0.5×0.99875+0.00125 ≈ 0.5006.
                LOTTIE_START_VALUE = 1/MAX_POWER;
                LOTTIE_POWER_THRESHOLD = LOTTIE_START_VALUE;
                break;
        }
    }

    protected void setConnectedState() {
        // Only the change to enabled sets the start frame, so repeated connected events do not
        // reset a running gauge.
        if(!isEnabled()) {
            setEnabled(true);

            if(mEPowerLoaded == null) {
                // Until the composition arrives, the start frame is applied from a listener.
                mEPower.addLottieOnCompositionLoadedListener(composition -> {
                    mEPower.post(() -> {
                        mEPowerLoaded = composition;
                        setConnectedFrame();
                    });
                });
            } else {
                setConnectedFrame();
            }
        }
    }

    private void setConnectedFrame() {
        // The start value is scaled by 1000 and truncated to an int, so 0.394 gives frame 394 and
        // 0.00125 gives frame 1.
        mEPower.setFrame((int)(LOTTIE_START_VALUE * 1000));
    }

    protected void setNotConnectedState() {
        // Only the change from enabled to disabled resets the gauges. Both gauges return to frame
        // 0, each either now or once its composition loads.
        if(isEnabled()) {
            setEnabled(false);

            if(mEPowerLoaded == null) {
                mEPower.addLottieOnCompositionLoadedListener(composition -> {
                    mEPower.post(() -> {
                        mEPowerLoaded = composition;
                        showNotConnectedState(mEPower);
                    });
                });
            } else {
                showNotConnectedState(mEPower);
            }

            if(!mHumanPowerLoaded) {
                mHumanPower.addLottieOnCompositionLoadedListener(composition -> {
                    mHumanPower.post(() -> {
                        mHumanPowerLoaded = true;
                        showNotConnectedState(mHumanPower);
                    });
                });
            } else {
                showNotConnectedState(mHumanPower);
            }
        }
    }

    protected void showNotConnectedState(RangerLottieAnimationView lottie) {
        // The animation is cancelled before the frame is set, so no running animation can
        // overwrite frame 0. Setting the minimum frame to 0 lets that frame be shown.
        lottie.cancelAnimation();
        lottie.setMinFrame(0);
        lottie.setFrame(0);
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        setConnectionState(connected);
    }

    @Override
    public void onEPowerChanged(BluetoothDevice device, int power) {
        animateEPower(power);
    }

    @Override
    public void onEPowerAvailable(BluetoothDevice device, boolean epowerAvailable) { }

    @Override
    public void onModifiedConnectionStateChanged(int modifiedState) {}
}
