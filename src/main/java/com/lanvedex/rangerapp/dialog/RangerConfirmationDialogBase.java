/*
 * Confirmation dialog that adds a title, an optional title icon, a description and a main icon to
 * the button base. Title, description, icon ids, the wide flag, minimal title width and extras are
 * stored in the arguments bundle and read back in getArgs. Large-image mode, aspect ratio,
 * description text size and tint removal are held only in fields, so they must be set on the
 * instance before its view is built. initView finds the extra views after the buttons, and setView
 * fills them after the buttons are set up.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.mapbox.android.gestures.Utils;

public class  RangerConfirmationDialogBase extends RangerButtonsDialogBase {

    protected ImageView mIcon;
    private int mIconId;
    private boolean mIsWide;
    private int mMinimalTitleWith;
    private int mTitleIconId;
    protected ImageView mTitleIcon;
    protected RangerTextView mTitle;
    protected String mTitleString;
    protected RangerTextView mDescription;
    protected String mDescriptionString;
    private boolean mUseLargeImage;
    private String mAspectRatio;

    private int mDescriptionTextSize;
    private boolean mDisableTint;


    /**
     * Same pattern as the other factories: the empty bundle must exist before setActionType stores
     * into it.
     */
    public static RangerConfirmationDialogBase newInstance(DialogHelper.GTDialogActionType actionType) {
        RangerConfirmationDialogBase dialog = new RangerConfirmationDialogBase();
        dialog.setArguments(new Bundle());
        if (actionType != null) {
            dialog.setActionType(actionType);
        }
        return dialog;
    }

    public RangerConfirmationDialogBase setTitle(String title) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), title);
        return this;
    }

    public RangerConfirmationDialogBase setTitleIcon(int resId) {
        getArguments().putInt(DialogHelper.GTDialogArgsKeys.TITLE_ICON.getValue(), resId);
        return this;
    }

    public RangerConfirmationDialogBase setDescription(String description) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.DESCRIPTION.getValue(), description);
        return this;
    }

    /**
     * The bundle's entries are copied into every result that sendResult posts.
     */
    public RangerConfirmationDialogBase addExtra(Bundle extra) {
        getArguments().putBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue(), extra);
        return this;
    }

    public RangerConfirmationDialogBase setIconResId(int resId) {
        getArguments().putInt(DialogHelper.GTDialogArgsKeys.ICON.getValue(), resId);
        return this;
    }

    public RangerConfirmationDialogBase setIconRatioWide(boolean isWide) {
        getArguments().putBoolean(DialogHelper.GTDialogArgsKeys.ICON_IS_WIDE.getValue(), isWide);
        return this;
    }

    public RangerConfirmationDialogBase setMinimalTitleWith(int minimalWidth) {
        getArguments().putInt(DialogHelper.GTDialogArgsKeys.TITLE_MINIMAL_WIDTH.getValue(), minimalWidth);
        return this;
    }

    /**
     * These overrides only narrow the return type for chaining; the cast holds because the base
     * setters return this.
     */
    @Override
    public RangerConfirmationDialogBase setActionType(DialogHelper.GTDialogActionType actionType) {
        return (RangerConfirmationDialogBase) super.setActionType(actionType);
    }

    @Override
    public RangerConfirmationDialogBase setNegativeText(String text) {
        return (RangerConfirmationDialogBase) super.setNegativeText(text);
    }

    @Override
    public RangerConfirmationDialogBase setPositiveText(String text) {
        return (RangerConfirmationDialogBase) super.setPositiveText(text);
    }

    @Override
    public RangerConfirmationDialogBase setNeutralText(String text) {
        return (RangerConfirmationDialogBase) super.setNeutralText(text);
    }

    public RangerConfirmationDialogBase setUseLargeImage(boolean useLargeImage) {
        mUseLargeImage = useLargeImage;
        return this;
    }

    public RangerConfirmationDialogBase setAspectRatio(String aspectRatio) {
        mAspectRatio = aspectRatio;
        return this;
    }

    public RangerConfirmationDialogBase setDescriptionTextSize(int descriptionTextSize) {
        mDescriptionTextSize = descriptionTextSize;
        return this;
    }


    public RangerConfirmationDialogBase disableImageTint() {
        mDisableTint = true;
        return this;
    }

    @Override
    protected void getArgs(Bundle arguments) {
        super.getArgs(arguments);
        mTitleString = getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), "");
        mDescriptionString = getArguments().getString(DialogHelper.GTDialogArgsKeys.DESCRIPTION.getValue(), "");
        // -1 marks an absent icon or title icon, and 0 marks an unset minimal title width; setView
        // tests for exactly these values.
        mIconId = getArguments().getInt(DialogHelper.GTDialogArgsKeys.ICON.getValue(), -1);
        mTitleIconId = getArguments().getInt(DialogHelper.GTDialogArgsKeys.TITLE_ICON.getValue(), -1);
        mIsWide = getArguments().getBoolean(DialogHelper.GTDialogArgsKeys.ICON_IS_WIDE.getValue(), false);
        mMinimalTitleWith = getArguments().getInt(DialogHelper.GTDialogArgsKeys.TITLE_MINIMAL_WIDTH.getValue(), 0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitle = view.findViewById(R.id.tv_dialog_title);
        mDescription = view.findViewById(R.id.tv_description);
        mIcon = view.findViewById(R.id.iv_icon);
        // The title icon is found by a tag equal to the TITLE_ICON key string, not by id; in
        // layouts without that tag it is null and is skipped.
        mTitleIcon =  view.findViewWithTag(DialogHelper.GTDialogArgsKeys.TITLE_ICON.getValue());
    }

    @Override
    protected void setView() {
        super.setView();
        // mTitle and mDescription are used without null checks, so every layout used here needs
        // tv_dialog_title and tv_description; an empty string hides the view.
        if (mTitleString != null && !mTitleString.isEmpty()) {
            mTitle.setLocalizedText(mTitleString);
            if (mMinimalTitleWith > 0) {
                mTitle.setMinimumWidth(mMinimalTitleWith);
            }
        } else {
            mTitle.setVisibility(View.GONE);
        }

        if (mDescriptionString != null && !mDescriptionString.isEmpty()) {
            // Only a positive size is applied; the one-argument TextView.setTextSize treats it as
            // sp.
            if (mDescriptionTextSize > 0) {
                mDescription.setTextSize(mDescriptionTextSize);
            }

            RangerTextViewHelper.checkAndSetLocalizedHtmlFormatText(mDescription, mDescriptionString);
        } else {
            mDescription.setVisibility(View.GONE);
        }

        if (mTitleIconId  != -1 && mTitleIcon != null) {
            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleIcon.setImageResource(mTitleIconId);

        }
        if (mIconId != -1 && mIcon != null) {

            // Large-image mode removes tint and padding and sets the icon width to 60% of its
            // constraints, with an optional ratio string such as 16:9. The icon's layout params
            // must be ConstraintLayout params for the cast to work.
            if (mUseLargeImage) {
                mIcon.setImageTintList(null );
                mIcon.setPadding(0, 0, 0, 0);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIcon.getLayoutParams();
                layoutParams.matchConstraintPercentWidth = 0.60f;
                if (mAspectRatio != null) {
                    layoutParams.dimensionRatio = mAspectRatio;
                }

                mIcon.setLayoutParams(layoutParams);
                mIcon.requestLayout();
            }

            mIcon.setImageResource(mIconId);
            // Tint removal comes after the image is set and applies whether or not large-image
            // mode is on.
            if (mDisableTint) {
                mIcon.setImageTintList(null);
            }
        }

        // Runs even when no icon id was given. The cloned set's 70% width and 5:2 ratio replace
        // the 60% width and any ratio from large-image mode. It also pins the icon's top 20 dp,
        // converted to pixels, below the parent top.
        if (mIsWide && mIcon != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) mIcon.getParent());
            set.constrainPercentWidth(R.id.iv_icon, 0.7F);
            set.setDimensionRatio(R.id.iv_icon, "5:2");
            set.connect(R.id.iv_icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, (int) Utils.dpToPx(20));
            set.applyTo((ConstraintLayout) mIcon.getParent());
        }

    }

}
