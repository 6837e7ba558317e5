/*
 * Text view inside a progress circle that counts its integer value up or down toward each new
 * target. animateProgress cancels any running animation and starts a new one from mProgress. Every
 * frame updates mProgress, so an interrupted animation continues from the number on screen; e.g.
 * stopping at 50 on the way to 80 and then asking for 20 counts 50 down to 20.
 */
package com.lanvedex.rangerapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;

public class ProgressCircleInnerView extends ConstraintLayout {
  private static final int LAYOUT = R.layout.innerview_progress_value;

  private RangerTextView mValueText;
  /**
   * Last shown value and the starting point of the next animation.
   */
  private int mProgress = 0;
  private ValueAnimator mAnimator;

  public ProgressCircleInnerView(Context context) {
    super(context);
    init();
  }

  public ProgressCircleInnerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ProgressCircleInnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(LAYOUT, this);

    mValueText = findViewById(R.id.progress_value);
  }

  public void animateProgress(int progress) {
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgress, progress);
    mAnimator = valueAnimator;
    valueAnimator.addUpdateListener(animation -> {
      setProgressText((mProgress = (int) animation.getAnimatedValue()));
    });
    valueAnimator.start();
  }

  private void setProgressText(int value) {
    mValueText.setText(Integer.toString(value));
  }
}
