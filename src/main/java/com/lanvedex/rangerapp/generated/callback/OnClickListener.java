/*
 * Turns a view click into a call on a shared Listener, passing the integer source id fixed at
 * construction so one listener can tell its click sources apart.
 */
package com.lanvedex.rangerapp.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {

    final Listener mListener; final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }


    @Override
    public void onClick(android.view.View arg0) {
        mListener._internalCallbackOnClick(mSourceId, arg0);
    }
}
