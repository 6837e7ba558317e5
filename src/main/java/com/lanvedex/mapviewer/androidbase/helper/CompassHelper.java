/*
 * Turns accelerometer, magnetometer, gravity or rotation-vector readings into a compass heading in
 * degrees, and pushes it to registered listeners. startCompass registers either the fused
 * rotation-vector sensor or a gravity or accelerometer sensor together with the magnetometer.
 * onSensorChanged then filters the raw vectors, remaps the axes for the current screen rotation,
 * takes the azimuth, and notifies listeners once the smoothed heading moves by more than a degree.
 * Accuracy drops raise calibrationNeeded, and startCalibration counts device rotation until two
 * axes have turned far enough. Listeners are accepted only while sensors are registered, so
 * startCompass must run before setCompassListener.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Compass helper
 */
public class CompassHelper implements SensorEventListener {

    /**
     * Created on the first getInstance call; every caller shares its sensor registration and
     * listener set.
     */
    private static CompassHelper mInstance;

    /**
     * False and never changed here, so log writes nothing unless this field is changed.
     */
    private boolean mIsEnableLog = false;

    private SensorManager mSensorManager;

    /**
     * Compass listeners
     */
    private HashSet<CompassListener> mCompassListeners = new HashSet<>();

    /**
     * Last heading sent to listeners, which is the smoothed average rather than the raw reading;
     * it starts at 0.
     */
    private float mCurrentDegree;
    /**
     * Recent raw headings, newest first, at most five; it is emptied when the heading jumps by
     * more than 180 degrees.
     */
    private ArrayList<Float> mAverageDegree = new ArrayList<>();
    /**
     * Set once in the constructor and gates start, stop and calibration.
     */
    private boolean mIsUsableCompass;
    private boolean mCompassIsRunning;
    /**
     * True while this object is registered with the sensor manager; it is also set on the
     * rotation-vector path.
     */
    private boolean mHasAccelerometerAndMagnetometer = false;
    /**
     * Set only on the rotation-vector path; once it is non-null it takes precedence over mGravity
     * and mGeomagnetic.
     */
    private float[] mRotationMatrix;

    /**
     * Low-pass filtered gravity and magnetic vectors for the fallback path; each is null until the
     * first event of its type.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Axis arguments for SensorManager.remapCoordinateSystem, refreshed from the display rotation
     * on every event.
     */
    private int mAxisX;
    private int mAxisY;

    // calibrate
    private boolean mNeedToCalibrate = false;
    private boolean mCalibrateInProgress = false;
    /**
     * Per angle (azimuth, pitch, roll), the summed absolute change in degrees during calibration,
     * and the previous angle each change is measured from; startCalibration resets both to zeros.
     */
    private float[] mCalibrateCounter;
    private float[] mCalibrateCounterTmp;

    private CompassHelper() {
        mSensorManager = (SensorManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // Only the accelerometer and magnetometer are required; the rotation-vector sensor is
            // optional and is chosen later in startCompass.
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                mIsUsableCompass = true;
            } else {
                mIsUsableCompass = false;
            }
        } else {
            mIsUsableCompass = false;
        }
        log("init CompassHelper - mIsUsableCompass: " + mIsUsableCompass);
    }

    /**
     * Get singleton
     *
     * @return instance
     */
    public static CompassHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CompassHelper();
        }
        return mInstance;
    }

    /**
     * Start compass handling
     */
    public void startCompass() {
        log("startCompass()");
        // A second call while already registered does nothing until stopCompass clears the flag,
        // so listeners are never registered twice.
        if (mIsUsableCompass && !mHasAccelerometerAndMagnetometer) {
            mCompassIsRunning = true;
            mSensorManager = (SensorManager) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                        mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {

                    // The fused rotation-vector sensor is preferred. Only when it is absent are
                    // two raw sensors registered, and the gravity sensor is preferred over the
                    // plain accelerometer for the gravity vector.
                    if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                        log("registerListener");
                        mSensorManager.registerListener(this,
                                mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                                SensorManager.SENSOR_DELAY_GAME);

                    } else {
                        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) == null) {
                            mSensorManager.registerListener(this,
                                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                    SensorManager.SENSOR_DELAY_GAME);
                        } else {
                            mSensorManager.registerListener(this,
                                    mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                                    SensorManager.SENSOR_DELAY_GAME);
                        }

                        log("registerListener");
                        mSensorManager.registerListener(this,
                                mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                                SensorManager.SENSOR_DELAY_GAME);
                    }
                    // Set after registration so that onSensorChanged processes events and
                    // setCompassListener starts accepting listeners.
                    mHasAccelerometerAndMagnetometer = true;

                } else {
                    mHasAccelerometerAndMagnetometer = false;
                }
            }
        }
    }

    /**
     * Is Compass started
     *
     * @return true if compass is working
     */
    public boolean isCompassIsRunning() {
        return mCompassIsRunning;
    }

    /**
     * Stop compass handling
     */
    public void stopCompass() {
        log("stopCompass()");
        if (mIsUsableCompass && mHasAccelerometerAndMagnetometer) {
            mCompassIsRunning = false;
            mHasAccelerometerAndMagnetometer = false;
            // One call removes this listener from every sensor that startCompass registered.
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Set compass listener
     *
     * @param listener implementation
     */
    public void setCompassListener(CompassListener listener) {
        // Listeners offered before startCompass or after stopCompass are dropped, not queued.
        // Listeners already added stay in the set across a stop and a later start.
        if (mHasAccelerometerAndMagnetometer) {
            mCompassListeners.add(listener);
        }
    }

    /**
     * Remove compass listener
     *
     * @param compassListener implementation
     */
    public void removeCompassListener(CompassListener compassListener) {
        if (mCompassListeners.contains(compassListener)) {
            mCompassListeners.remove(compassListener);
        }
    }

    /**
     * Get compass listeners and will notify for new direction
     */
    private void notifyDirectionChanged(float degree) {
        log("notifyDirectionChanged() - degree: " + degree);
        for (CompassListener compassListener : mCompassListeners) {
            compassListener.onDirectionChanged(degree);
        }
    }

    /**
     * Notify listeners for calibration state
     */
    private void notifyCalibrationNeeded() {
        log("notifyCalibrationNeeded()");
        for (CompassListener compassListener : mCompassListeners) {
            compassListener.calibrationNeeded();
        }
    }

    /**
     * Notify listeners for calibrations state
     */
    private void notifyCalibrationFinished() {
        log("notifyCalibrationFinished()");
        for (CompassListener compassListener : mCompassListeners) {
            compassListener.calibrationFinished();
        }
    }

    /**
     * Start calibration
     */
    public void startCalibration(DialogBase dialog) {
        log("startCalibration()");
        // Calibration needs the sensors to be registered. Both counters start at zero, so on the
        // first event each change is measured from 0 degrees.
        if (mIsUsableCompass && mHasAccelerometerAndMagnetometer) {
            mCalibrateCounter = new float[3];
            mCalibrateCounterTmp = new float[3];
            mCalibrateInProgress = true;
            ApplicationBase.getAppInstance().showDialog(dialog);
        }
    }

    /**
     * Cancel event
     */
    public void cancelEvent() {
        log("cancelEvent()");
        // Clears both flags, which stops calibration counting and lets the next
        // unreliable-accuracy report notify listeners again.
        mNeedToCalibrate = false;
        mCalibrateInProgress = false;
    }

    /**
     * Dismiss event
     */
    public void dismissEvent() {
        log("dismissEvent()");
        // Only informs listeners; the calibration flags are left as they are.
        notifyCalibrationFinished();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mHasAccelerometerAndMagnetometer) {
            // Each sensor type updates only its own state, and the heading below is recomputed
            // from the current state after every event.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    mGravity = lowPass(event.values.clone(), mGravity);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);
                    break;
                case Sensor.TYPE_GRAVITY:
                    mGravity = lowPass(event.values.clone(), mGravity);
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    // Copy the rotation vector values and convert them to a rotation matrix
                    float[] rotationMatrix = event.values.clone();
                    mRotationMatrix = new float[9];
                    SensorManager.getRotationMatrixFromVector(mRotationMatrix, rotationMatrix);
                    break;
            }

            // The display rotation is read on every event, so the heading follows the top of the
            // screen rather than the device's natural orientation.
            int rotation = ApplicationBase.getAppInstance().getActivity().getWindowManager().getDefaultDisplay().getRotation();
            handleScreenRotation(rotation);

            float[] orientation = null;

            // The rotation-vector matrix wins. Otherwise both filtered vectors must have arrived
            // before any heading can be produced.
            if (mRotationMatrix != null) {
                float[] outR = new float[9];
                orientation = new float[3];
                SensorManager.remapCoordinateSystem(mRotationMatrix, mAxisX, mAxisY, outR);
                SensorManager.getOrientation(outR, orientation);

            } else if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                orientation = new float[3];
                SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

                float[] outR = new float[9];
                SensorManager.remapCoordinateSystem(R, mAxisX, mAxisY, outR);
                SensorManager.getOrientation(outR, orientation);
            }

            if (orientation != null) {
                // orientation[0] is the azimuth in radians from -π to π; adding 360 and taking the
                // remainder maps it to 0..360, so -90° becomes 270°.
                float degree = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);

                if (mCalibrateInProgress) {
                    int completedCount = 0;
                    for (int i = 0; i < 3; i++) {
                        // Adds the absolute change in each angle since the previous event. The
                        // angles are normalised to 0..360, so a step from 359° to 1° adds 358.
                        mCalibrateCounter[i] += (float) Math.abs((Math.toDegrees(orientation[i]) + 360) % 360 - mCalibrateCounterTmp[i]);
                        // An angle counts as done after 3000 accumulated degrees, and calibration
                        // ends as soon as two angles qualify in the same pass, whatever the third
                        // shows.
                        if (mCalibrateCounter[i] > 3000) {
                            completedCount++;
                            if (completedCount > 1) {
                                mNeedToCalibrate = false;
                                mCalibrateInProgress = false;
                                // Closes the calibration dialog through its CANCEL event, then
                                // gives a 500 ms vibration and a localised success toast.
                                ApplicationBase.getAppInstance().runDialogEvent(DialogHelper.DIALOG_NAME_COMPASS_CALIBRATION,
                                        DialogHelper.GTDialogInterfaceEvent.CANCEL);
                                Vibrator v = (Vibrator) ApplicationBase.getAppInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(500);
                                Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), GTMapViewer.getInstance()
                                        .getLocalization("dashboard_calibration_success"), Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        // Stores this event's angle as the baseline for the next change. On the
                        // finishing event the loop breaks before this line runs for the angle that
                        // completed.
                        mCalibrateCounterTmp[i] = (float) (Math.toDegrees(orientation[i]) + 360) % 360;
                    }
                }

                // Changes of one degree or less against the last sent heading are ignored, so
                // listeners are not notified for jitter.
                if (Math.abs(degree - mCurrentDegree) > 1.00) {
                    // A jump of more than 180 degrees, such as crossing north from 359° to 2°,
                    // clears the history so that averaging does not give a value near 180°.
                    if (Math.abs(mCurrentDegree - degree) > 180) {
                        mAverageDegree.clear();
                    }
                    // Newest first. For example, a history of 14, 12 and 10 averages to 12; a
                    // sixth entry drops the oldest, so only the last five readings count.
                    mAverageDegree.add(0, degree);
                    if (mAverageDegree.size() > 5) {
                        mAverageDegree.remove(mAverageDegree.size() - 1);
                    }
                    degree = calculateAverage(mAverageDegree);
                    mCurrentDegree = degree;
                    notifyDirectionChanged(mCurrentDegree);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        log("onAccuracyChanged()");
        // Notifies only on the change into the unreliable state. Later unreliable reports stay
        // silent until cancelEvent or a finished calibration clears mNeedToCalibrate.
        if (i == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            if (!mNeedToCalibrate) {
                notifyCalibrationNeeded();
            }
            mNeedToCalibrate = true;
        }
    }

    /**
     * Compute the tilt-compensated heading
     *
     * @param mx    magnetic field x
     * @param my    magnetic field y
     * @param mz    magnetic field z
     * @param phi   roll angle
     * @param theta pitch angle
     * @return heading in radians
     */
    private float tiltCompensationHeading(float mx, float my, float mz, float phi, float theta) {
        double xH = mx * Math.cos(phi) + mz * Math.sin(phi);
        double yH = mx * Math.sin(theta) * Math.sin(phi) + my * Math.cos(theta) - mz * Math.sin(theta) * Math.cos(phi);
        float heading = (float) (Math.atan2(yH, xH) - Math.PI / 2);
        return heading;
    }

    /**
     * Calculate average
     *
     * @param values array of values
     * @return average value of array
     */
    private float calculateAverage(ArrayList<Float> values) {
        float sum = 0;
        // An empty list returns 0.
        if (!values.isEmpty()) {
            for (Float value : values) {
                sum += value;
            }
            sum = sum / values.size();
        }
        return sum;
    }

    /**
     * Log for compass helper
     *
     * @param message message to write into log
     */
    private void log(String message) {
        if (mIsEnableLog) {
            Log.i("CompassHelper", message);
        }
    }

    /**
     * simple low pass filter
     *
     * @param input  new values
     * @param output old values
     * @return smoothed values
     */
    private float[] lowPass(float[] input, float[] output) {
        // The first sample is taken unchanged. After that, each component moves 2% toward the new
        // value, so an old 10 and a new 20 give 10.2; the output array is updated in place and
        // returned.
        if (output == null) {
            return input;
        }
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + 0.02f * (input[i] - output[i]);
        }
        return output;
    }

    private void handleScreenRotation(int rotation) {
        // A rotation value outside these four constants leaves the previous axes in place.
        switch (rotation) {
            case Surface.ROTATION_90: {
                mAxisX = SensorManager.AXIS_Y;
                mAxisY = SensorManager.AXIS_MINUS_X;
            }
            break;
            case Surface.ROTATION_180: {
                mAxisX = SensorManager.AXIS_MINUS_X;
                mAxisY = SensorManager.AXIS_MINUS_Y;
            }
            break;
            case Surface.ROTATION_270: {
                mAxisX = SensorManager.AXIS_MINUS_Y;
                mAxisY = SensorManager.AXIS_X;
            }
            break;
            case Surface.ROTATION_0: {
                mAxisX = SensorManager.AXIS_X;
                mAxisY = SensorManager.AXIS_Y;
            }
            break;
        }

    }
}
