/*
 * Builds a menu button from an inflated layout that holds a Lottie animation and a title text. The
 * constructor inflates the layout chosen by getLayout, then reads the title and animation resource
 * from the MenuButton styleable. Both are applied only once the view is attached, and never in the
 * layout editor. When the composition loads, its start, middle and end frames are stored so
 * subclasses can play part of the animation. Selecting the button tints the whole animation white
 * (black when deselected) and plays it, except in MenuButtonLottieLock, which handles selection
 * itself.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class MenuButtonLottie extends ConstraintLayout {
    private String title;
    private int lottie_resource;
    protected RangerTextView mTitle;
    protected LottieAnimationView mLottie;

    /**
     * Frame bounds of the loaded composition, truncated to int. They stay 0 until the composition
     * has loaded, so anything reading them earlier gets 0.
     */
    protected int mStartF;
    protected int mMiddleF;
    protected int mEndF;

    public MenuButtonLottie(@NonNull Context context) {
        this(context, null);
    }

    public MenuButtonLottie(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonLottie(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        parseAttributes(attrs);
    }

    private void initView() {
        // Inflates into this view itself, so a layout returned by an overriding getLayout must
        // contain lottie_menu and tv_menu_title, or both fields end up null.
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        mLottie = findViewById(R.id.lottie_menu);
        mTitle = findViewById(R.id.tv_menu_title);
    }

    private void parseAttributes(@Nullable AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = getContext()
                    .getTheme()
                    .obtainStyledAttributes(
                            attrs,
                            R.styleable.MenuButton,
                            0, 0);

            try {
                this.title = a.getString(R.styleable.MenuButton_title_loc_text);
                // -1 marks the attribute as absent, and setView then skips the animation entirely.
                this.lottie_resource = a.getResourceId(R.styleable.MenuButton_menu_lottie_resource,-1);
            } finally {
                a.recycle();
            }
        }
    }

    public RangerTextView getTitleTextView() {
        return mTitle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            setView();
        }
    }

    private void setView() {
        if (lottie_resource != -1) {
            setLottieResource(lottie_resource);
            mLottie.setVisibility(VISIBLE);
            // The frame fields are filled in only when the composition is available. For example,
            // frames 0 to 60 give a middle of 30, and 0 to 59 give 29 because of integer division.
            mLottie.addLottieOnCompositionLoadedListener(composition -> {
                mStartF = (int) mLottie.getComposition().getStartFrame();
                mEndF = (int) mLottie.getComposition().getEndFrame();
                mMiddleF = mStartF + (mEndF - mStartF) / 2;
            });
        }
        setAndLocalizeText(title);
    }

    public void setAndLocalizeText(String value) {
        RangerTextViewHelper.checkAndSetLocalizedText(mTitle, value);
    }

    public void setLottieResource(int resource) {
        mLottie.setAnimation(resource);
    }

    protected int getLayout() {
        return R.layout.menu_button_lottie_layout;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mLottie != null) {
            // The lock subclass picks its own color and frame range, so the base skips both here
            // rather than playing the full animation first.
            if (!(this instanceof MenuButtonLottieLock)) {
                updateLottieColor(selected ? Color.WHITE : Color.BLACK);
                if (selected) {
                    mLottie.playAnimation();
                }
            }
        }
    }

    protected void updateLottieColor(int color) {
        // The "**" glob matches every key path, so each layer's color filter is replaced by the
        // given color drawn only over the layer's own pixels (SRC_ATOP).
        mLottie.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                (LottieFrameInfo<ColorFilter> frameInfo) -> new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        );
    }
}
