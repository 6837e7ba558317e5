/*
 * Wraps a list of dialog events so that a dialog can carry it in its argument Bundle and ask
 * whether a given event is to be reported.
 */
package com.lanvedex.mapviewer.androidbase.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;

import java.util.ArrayList;

/**
 * The dialog events that a dialog reports to its activity, kept in the dialog's arguments.
 */
public class DialogInterfaceEvents implements Parcelable {
    private final ArrayList<GTDialogInterfaceEvent> mEvents;

    public DialogInterfaceEvents(ArrayList<GTDialogInterfaceEvent> events) {
        mEvents = events;
    }

    protected DialogInterfaceEvents(Parcel in) {
        // Pairs with writeTypedList in writeToParcel, and each element is rebuilt through the
        // event type's CREATOR.
        mEvents = in.createTypedArrayList(GTDialogInterfaceEvent.CREATOR);
    }

    public boolean contains(GTDialogInterfaceEvent event) {
        // The check uses the list's equals lookup, so repeated entries in the list change nothing.
        return mEvents.contains(event);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mEvents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogInterfaceEvents> CREATOR = new Creator<DialogInterfaceEvents>() {
        @Override
        public DialogInterfaceEvents createFromParcel(Parcel in) {
            return new DialogInterfaceEvents(in);
        }

        @Override
        public DialogInterfaceEvents[] newArray(int size) {
            return new DialogInterfaceEvents[size];
        }
    };
}
