package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

/**
 * Hands the warnings meant for a bike's display to the one listener that shows them.
 */
public class WarningPopupHandler {
    /**
     * Shows a warning on the display of the connected bike.
     */
    public interface EBikePopUpListener {
        void onEBikePopUp(WarningPopupForEBike popup);
    }

    private static WarningPopupHandler mInstance;
    private EBikePopUpListener mEBikePopUpListener;

    public static WarningPopupHandler getInstance() {
        if (mInstance == null) {
            mInstance = new WarningPopupHandler();
        }
        return mInstance;
    }

    public EBikePopUpListener getEBikePopUpListener() {
        return mEBikePopUpListener;
    }

    public void setEBikePopUpListener(EBikePopUpListener listener) {
        mEBikePopUpListener = listener;
    }

    public void notifyEBikePopUpListener(WarningPopupForEBike popup) {
        if (mEBikePopUpListener != null) {
            mEBikePopUpListener.onEBikePopUp(popup);
        }
    }
}
