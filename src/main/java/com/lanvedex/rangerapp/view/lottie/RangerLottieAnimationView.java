package com.lanvedex.rangerapp.view.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

/**
 * Lottie view whose progress moves between two points with animate(from, to). With the custom
 * speed enabled, a sweep over the whole animation takes maxRation / maxSpeed seconds and a part
 * of it the same share of that time; otherwise the composition's own duration is used.
 */
public class RangerLottieAnimationView extends LottieAnimationView {

    private float mMaxSpeed = 60f;
    private float mMaxRation = 60f;
    private boolean mEnabledCustomSpeed;
    private ValueAnimator mProgressAnimator;

    public RangerLottieAnimationView(Context context) {
        super(context);
    }

    public RangerLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    public void setMaxRation(float maxRation) {
        mMaxRation = maxRation;
    }

    public void setEnabledCustomSpeed(boolean enabled) {
        mEnabledCustomSpeed = enabled;
    }

    /**
     * The last frame of the loaded composition, or -1 while none is loaded.
     */
    public float getEndFrame() {
        LottieComposition composition = getComposition();
        return composition == null ? -1 : composition.getEndFrame();
    }

    /**
     * Moves the progress from one point (0..1) to the other; a running move is stopped first.
     */
    public void animate(float from, float to) {
        stopProgressAnimator();
        setProgress(from);
        long duration;
        if (mEnabledCustomSpeed && mMaxSpeed > 0) {
            duration = (long) (Math.abs(to - from) * mMaxRation / mMaxSpeed * 1000);
        } else {
            duration = (long) (Math.abs(to - from) * getDuration());
        }
        if (duration <= 0) {
            setProgress(to);
            return;
        }
        mProgressAnimator = ValueAnimator.ofFloat(from, to);
        mProgressAnimator.setDuration(duration);
        mProgressAnimator.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        mProgressAnimator.start();
    }

    @Override
    public void cancelAnimation() {
        stopProgressAnimator();
        super.cancelAnimation();
    }

    private void stopProgressAnimator() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }
}
