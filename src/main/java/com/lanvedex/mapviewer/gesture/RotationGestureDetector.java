/*
 * Turns two-finger touch streams into rotation callbacks and, after a quick release, into a
 * decaying fling. onTouchEvent records both pointer IDs and their positions when the second finger
 * goes down. On each move it measures the angle between that starting line and the current line.
 * RotationListener.onRotate is called, and velocity tracked, only once the summed rotation passes
 * ROTATE_TRASHOLD degrees. Lifting a finger hands off to handleFling, which either starts a
 * FlingAnimator or reports onRotateEnd. The angle state is then reset so the next gesture starts
 * from zero.
 */
package com.lanvedex.mapviewer.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

/**
 * Discovers rotation gestures.
 * Reports rotation angle (degrees) in RotationListener interface.
 */
public class RotationGestureDetector {
    /**
     * Angle in degrees between the pointer line at the second pointer-down and the current line,
     * kept within -180 to 180.
     */
    private double mAngle;
    private double mLastAngle;
    /**
     * Rotation gathered before the threshold is crossed. Once its absolute value passes 12 it
     * stops growing, so it stays past the threshold until a pointer lifts, the gesture is
     * cancelled or allowRotate refuses. This keeps every later move going to onRotate.
     */
    private double mSumRotation = 0;
    private static final double ROTATE_TRASHOLD = 12;

    private static final int INVALID_POINTER_ID = -1;
    /**
     * Positions captured at ACTION_POINTER_DOWN, the f pair from the second pointer and the s pair
     * from the first. They are not updated on move, so angles are always measured from the
     * gesture's start.
     */
    private float fX, fY, sX, sY;
    private int ptrID1 = INVALID_POINTER_ID;
    private int ptrID2 = INVALID_POINTER_ID;
    private RotationListener mRotationListener;
    private PointF mCenter;
    private FlingAnimator mFlingAnimator;

    private VelocityTracker mVelocityTracker;
    /**
     * With a unit of 1000 ms, computeCurrentVelocity gives pixels per second, capped at 2000 on
     * each axis.
     */
    private static final int VELOCITY_UNIT = 1000;
    private static final int MAX_VELOCITY = 2000;

    /**
     * RotationGestureDetector callback interface.
     */
    public interface RotationListener {

        /**
         * pangle is the total angle since the gesture (or, during a fling, since the release
         * angle), angle is the change since the previous call, and platePoint is the pivot between
         * the two starting touch points.
         */
        void onRotate(double pangle, double angle, PointF platePoint);

        void onRotateEnd();

        boolean allowRotate();
    }

    public RotationGestureDetector(RotationListener rotationListener) {
        mRotationListener = rotationListener;
    }

    public void onTouchEvent(MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    ptrID2 = event.getPointerId(event.getActionIndex());

                    if (ptrID1 != INVALID_POINTER_ID) {
                        sX = event.getX(event.findPointerIndex(ptrID1));
                        sY = event.getY(event.findPointerIndex(ptrID1));

                        fX = event.getX(event.findPointerIndex(ptrID2));
                        fY = event.getY(event.findPointerIndex(ptrID2));
                        // The pivot is the midpoint of the two starting positions. It is set only
                        // when the first pointer is known and is reused for the whole gesture and
                        // its fling.
                        mCenter = new PointF((fX + sX) / 2, (fY + sY) / 2);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    ptrID2 = INVALID_POINTER_ID;

                    // handle fling
                    handleFling();

                    // Reset so that a new second finger measures its rotation from zero.
                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    break;
                case MotionEvent.ACTION_DOWN:
                    ptrID1 = event.getPointerId(event.getActionIndex());

                    // A new touch stops a running fling; the animator's cancel listener then
                    // reports onRotateEnd.
                    if (mFlingAnimator != null) {
                        mFlingAnimator.stop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ptrID1 = INVALID_POINTER_ID;

                    // handle fling
                    handleFling();

                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ptrID1 = INVALID_POINTER_ID;
                    ptrID2 = INVALID_POINTER_ID;
                    mAngle = 0;
                    mLastAngle = 0;
                    mSumRotation = 0;
                    // Cancel skips any fling and reports the end directly.
                    mRotationListener.onRotateEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                        // When rotation is refused, the summed rotation is cleared, so the
                        // threshold must be crossed again.
                        if (!mRotationListener.allowRotate()) {
                            mSumRotation = 0;
                            return;
                        }

                        float nfX, nfY, nsX, nsY;
                        nsX = event.getX(event.findPointerIndex(ptrID1));
                        nsY = event.getY(event.findPointerIndex(ptrID1));

                        nfX = event.getX(event.findPointerIndex(ptrID2));
                        nfY = event.getY(event.findPointerIndex(ptrID2));

                        mAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);
                        // Until the absolute summed rotation exceeds 12 degrees, moves only
                        // accumulate. For example, steps of 5, 5 and 4 reach 14, so the fourth
                        // move is the first one sent to onRotate.
                        if (Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
                            if (mVelocityTracker == null) {
                                // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                                mVelocityTracker = VelocityTracker.obtain();
                            }

                            // Add a user's movement to the tracker.
                            mVelocityTracker.addMovement(event);
                            // Passes the total angle and its change since the previous move.
                            // Velocity is sampled only from the point the threshold is passed.
                            mRotationListener.onRotate(mAngle, mAngle - mLastAngle, mCenter);
                        } else {
                            mSumRotation += mAngle - mLastAngle;
                        }

                        mLastAngle = mAngle;
                    } else {
                        mSumRotation = 0;
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while reading pointer positions ends processing
            // of this event only; fields already changed keep their values.
            e.getStackTrace();
        }
    }

    /**
     * Starts a fling only if velocity was tracked and the threshold was passed. Otherwise it
     * reports onRotateEnd, unless a fling is still running, in which case that fling's listener
     * reports the end.
     */
    private void handleFling() {
        // handle fling
        if (mVelocityTracker != null && Math.abs(mSumRotation) > ROTATE_TRASHOLD) {
            mVelocityTracker.computeCurrentVelocity(VELOCITY_UNIT, MAX_VELOCITY);

            int xVelocity = (int) mVelocityTracker.getXVelocity();
            int yVelocity = (int) mVelocityTracker.getYVelocity();
            // The radius is the distance from the pivot to the second pointer's start, which is
            // half the starting finger span. For example, starts at (100,100) and (300,100) give a
            // pivot of (200,100) and a radius of 100.
            float dx = mCenter.x - fX;
            float dy = mCenter.y - fY;
            double radius = Math.sqrt(dx * dx + dy * dy);
            mFlingAnimator = new FlingAnimator(xVelocity, yVelocity, radius, mAngle);
            mFlingAnimator.start();

            // Return a VelocityTracker object back to be re-used by others.
            mVelocityTracker.recycle();
            // The tracker is recycled and cleared so the next gesture obtains a fresh one.
            mVelocityTracker = null;
        } else if (mFlingAnimator == null || !mFlingAnimator.mValueAnimator.isRunning()) {
            mRotationListener.onRotateEnd();
        }
    }

    /**
     * Takes the difference of the two lines' atan2 directions and wraps it into -180..180. For
     * example, a start direction of 170 degrees and a current direction of -170 give 340, which
     * becomes -20.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    /**
     * Cancels any fling; its listener then reports onRotateEnd.
     */
    public void cancelFling() {
        if (mFlingAnimator != null) {
            mFlingAnimator.stop();
        }
    }

    private class FlingAnimator {
        private ValueAnimator mValueAnimator;
        private double mLength;
        private double mRadius;
        private double mAnimAngle;
        FlingAnimator(float velocityX, float velocityY, double radius, double angle) {
            Log.d("ROTATE", String.format("velocityX  :%f        velocityY  : %f", velocityX, velocityY));
            // Release speed in pixels per second, given the sign of the release angle so the fling
            // keeps the rotation's direction.
            mLength = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            mRadius = radius;
            mAnimAngle = angle;
            mLength = angle < 0 ? -mLength : mLength;

            // Runs from 0 to 1 over one second with deceleration. Each frame turns the fraction
            // step into an arc length of mLength times the step, then into degrees as arc divided
            // by radius. Over the whole run that is mLength/mRadius radians: a speed of 1000 with
            // a radius of 200 gives 5 radians, about 286 degrees.
            mValueAnimator = ValueAnimator.ofFloat(0, 1.0f);
            mValueAnimator.setInterpolator(new DecelerateInterpolator());
            mValueAnimator.setDuration(1000);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private double last = 0;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // last holds the previous fraction, so only the new step is applied.
                    double dval = animation.getAnimatedFraction() - last;
                    last = animation.getAnimatedFraction();

                    // get new s
                    double ds = mLength * dval;
                    double dangle = Math.toDegrees(ds / mRadius);
                    mAnimAngle += dangle;
                    mRotationListener.onRotate(mAnimAngle, dangle, mCenter);
                }
            });

            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Both a normal end and a cancel report onRotateEnd to the listener.
                @Override
                public void onAnimationEnd(Animator animation) {

                    mRotationListener.onRotateEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mRotationListener.onRotateEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        public void start() {
            mValueAnimator.start();
        }
        public void stop() {
            mValueAnimator.cancel();
        }
    }
}
