/*
 * Base dialog fragment that keeps its instance across configuration changes, reads its arguments
 * through the subclass's getArgs in onCreate and sizes its window in onStart from a
 * DialogSizeConfig. Show, cancel and dismiss events go to an optional DialogInterfaceListener
 * together with the fragment's tag. mIsShown guards show() so the same instance is not added
 * twice, and onDismiss clears it. When a subclass sets mMapView, that view is resumed and paused
 * along with the fragment.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogArgsKeys;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener;
import com.lanvedex.mapviewer.view.MapFrameBase;

public abstract class DialogBase extends DialogFragment implements DialogInterface.OnShowListener {

    protected DialogInterfaceListener mDialogInterfaceListener;
    protected static float WIDTH_RATIO_PORTRAIT = 0.8f;
    protected static float WIDTH_RATIO_LANDSCAPE = 0.4f;
    protected MapFrameBase mMapView;

    /**
     * Set once show() commits and cleared in onDismiss, so a second show() is refused while the
     * first is pending or visible.
     */
    protected boolean mIsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, such as the listener and mIsShown, across
        // rotation.
        setRetainInstance(true);
        // getArgs runs only when arguments exist, so subclasses need not null-check
        // getArguments(); savedInstanceState may still be null.
        if(getArguments() != null){
            getArgs(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here because the dialog window exists by onStart, and it runs again after
        // each rotation, so the ratios follow the current orientation.
        setViewMesures();
    }

    public void setRequestKey(String requestKey){
        // An empty Bundle is created on demand, so the key can be set before any other argument.
        if(getArguments() == null) setArguments(new Bundle());
        getArguments().putString(DialogHelper.GTDialogArgsKeys.REQUEST_KEY.getValue(), requestKey);
    }

    /**
     * Returns null when no key was stored, and throws NullPointerException if the fragment has no
     * arguments at all.
     */
    protected String getRequestKey(){
        return getArguments().getString(GTDialogArgsKeys.REQUEST_KEY.getValue());
    }

    protected abstract void getArgs(Bundle savedInstanceState);

    /**
     * Example: portrait, 1080x2340 screen, 63 px status bar, width ratio 0.8 and height ratio 0
     * give a width of 864 and a WRAP_CONTENT height.
     */
    protected void setViewMesures(){
        DialogSizeConfig sizeConfig = getDialogSizeConfig();


        if(sizeConfig.useRelativeWidthHeight()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            Point size = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(size);

            // The status bar height is subtracted so that height ratios are measured against the
            // space below it; if the resource id is 0, the full height is used.
            int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarResId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
                size.y -= statusBarHeight;
            }

            // Any ratio of 0 or less leaves that dimension at WRAP_CONTENT.
            int window_width = WindowManager.LayoutParams.WRAP_CONTENT;
            int window_height = WindowManager.LayoutParams.WRAP_CONTENT;

            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (sizeConfig.getPortraitWidthRatio() > 0) {
                    window_width = (int) (size.x * sizeConfig.getPortraitWidthRatio());
                }

                if (sizeConfig.getPortraitHeightRatio() > 0) {
                    window_height = (int) (size.y * sizeConfig.getPortraitHeightRatio());
                }
            } else {
                if (sizeConfig.getLandscapeWidthRatio() > 0) {
                    window_width = (int) (size.x * sizeConfig.getLandscapeWidthRatio());
                }

                if (sizeConfig.getLandscapeHeightRatio() > 0) {
                    window_height = (int) (size.y * sizeConfig.getLandscapeHeightRatio());
                }
            }

            getDialog().getWindow().setLayout(window_width, window_height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null){
            // The map view resumes after super and pauses before super, so it is only active while
            // the fragment is resumed.
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null){
            mMapView.onPause();
        }

        super.onPause();
    }

    /**
     * The default config has relative sizing switched off, so setViewMesures does nothing unless a
     * subclass overrides this.
     */
    protected DialogSizeConfig getDialogSizeConfig(){
        return new DialogSizeConfig();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registering this fragment means onShow reports SHOW only when the window actually
        // appears.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if(getDialog() != null && getRetainInstance()){
            // This keeps view teardown during a configuration change from delivering a dismiss to
            // the retained dialog and closing it.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // CANCEL is reported before super; onDismiss later reports DISMISS separately.
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.SHOW);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when the dialog is already added or marked shown. It also skips when state
        // is saved, because committing after that throws. SHOW_PERFORMED fires after the commit,
        // which gives the dialog its tag, and before the transaction runs; SHOW follows later.
        if(!isAdded() && !mIsShown && !manager.isStateSaved()) {
            super.show(manager, tag);
            notifyDialogInterfaceListener(GTDialogInterfaceEvent.SHOW_PERFORMED);
            mIsShown = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag lets the same instance be shown again.
        mIsShown = false;
        notifyDialogInterfaceListener(GTDialogInterfaceEvent.DISMISS);
        super.onDismiss(dialog);
    }

    public boolean isShown(){
        return mIsShown;
    }

    protected void notifyDialogInterfaceListener(final GTDialogInterfaceEvent event){
        if(mDialogInterfaceListener != null) {
            // The dialog's name is the tag it was shown under.
            mDialogInterfaceListener.onEvent(getTag(), event);
        }
    }

    public void setDialogInterfaceListener(DialogInterfaceListener listener){
        mDialogInterfaceListener = listener;
    }

    public void removeDialogInterfaceListener(){
        mDialogInterfaceListener = null;
    }

    /**
     * Only CANCEL and DISMISS act; other events are ignored, and nothing happens before the dialog
     * exists. cancel() leads to onCancel and then onDismiss.
     */
    public void runDialogEvent(GTDialogInterfaceEvent event) {
        switch (event) {
            case CANCEL:
                if (getDialog() != null) getDialog().cancel();
                break;
            case DISMISS:
                if (getDialog() != null) getDialog().dismiss();
                break;
        }
    }

    /**
     * This is an inner class, so instances need an enclosing DialogBase, for example inside
     * getDialogSizeConfig. Ratios are fractions of the screen width or of the height below the
     * status bar, and 0 means wrap content.
     */
    public class DialogSizeConfig{
        private boolean mUseRelativeWidthHeight;
        private float mPortraitWidthRatio;
        private float mPortraitHeightRatio;
        private float mLandscapeWidthRatio;
        private float mLandscapeHeightRatio;

        public DialogSizeConfig(){
            mUseRelativeWidthHeight = false;
            mPortraitWidthRatio = 0;
            mPortraitHeightRatio = 0;
            mLandscapeWidthRatio = 0;
            mLandscapeHeightRatio = 0;
        }

        public DialogSizeConfig(boolean useRelativeWidthHeight, float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio){
            mUseRelativeWidthHeight = useRelativeWidthHeight;
            mPortraitWidthRatio = portraitWidthRatio;
            mPortraitHeightRatio = portraitHeightRatio;
            mLandscapeWidthRatio = landscapeWidthRatio;
            mLandscapeHeightRatio = landscapeHeightRatio;
        }

        public boolean useRelativeWidthHeight(){
            return mUseRelativeWidthHeight;
        }

        public float getPortraitWidthRatio(){
            return mPortraitWidthRatio;
        }

        public float getPortraitHeightRatio(){
            return mPortraitHeightRatio;
        }

        public float getLandscapeWidthRatio(){
            return mLandscapeWidthRatio;
        }

        public float getLandscapeHeightRatio(){
            return mLandscapeHeightRatio;
        }
    }
}
