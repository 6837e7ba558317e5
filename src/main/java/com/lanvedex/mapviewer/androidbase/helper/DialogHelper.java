/*
 * Holds the string names, argument keys and small enums that the dialog code uses to describe and
 * drive a dialog. Most enums pair each constant with a stored int or string and offer a create
 * method that maps a stored value back to a constant, falling back to a default for unknown input.
 * GTDialogInterfaceEvent can be written to and read from a Parcel, and createDialogInterfaceEvents
 * wraps a list of these events in a DialogInterfaceEvents object.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.androidbase.dialog.DialogInterfaceEvents;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog constants and enums
 */
public class DialogHelper {

    /**
     * Dialog property names
     */
    public static final String DIALOG_NAME_STOP_NAVIGATION = "stop navigation";
    /**
     * CompassHelper uses this name to send CANCEL to the calibration dialog when calibration
     * completes.
     */
    public static final String DIALOG_NAME_COMPASS_CALIBRATION = "compass_calibration";
    public static final String DIALOG_NAME_PERMISSIONS_REQUIRED = "permissions_required";
    public static final String DIALOG_NAME_GOOGLE_PLAY_SERVICES_ERROR = "google_play_services_error";
    public static final String DIALOG_NAME_BLE_ERROR_DEFAULT = "ble_error_default";

    /*
     * Dialog enum's
     */

    /**
     * Dialog args enum
     */
    public enum GTDialogArgsKeys {
        /**
         * Each constant carries the string key that getValue returns. The key strings differ from
         * the constant names; for example, ACTION_NEGATIVE_TEXT uses "action_1_text".
         */
        REQUEST_KEY("dialog_request_key"),
        PROPERTY_DIALOG_NAME("property_dialog_name"),
        ACTION_TYPE("action_type"),
        TITLE("title"),
        TITLE_ICON("title_icon"),
        TITLE_MINIMAL_WIDTH("title_minimal_width"),
        DESCRIPTION("description"),
        ICON("icon_id"),
        ICON_IS_WIDE("icon_is_wide"),
        POSITIVE_BUTTON_IS_DESTRUCTIVE("positive_button_is_destructive"),
        ACTION_NEGATIVE_TEXT("action_1_text"),
        ACTION_POSITIVE_TEXT("action_2_text"),
        ACTION_NEUTRAL_TEXT("action_3_text"),
        EXTRA("extra_data");

        private final String mValue;

        GTDialogArgsKeys(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Static method which create {@link DialogInterfaceEvents} class from enum list
     *
     * @param events dialog events list
     * @return dialog interface events class
     */
    public static DialogInterfaceEvents createDialogInterfaceEvents(GTDialogInterfaceEvent... events) {
        // A null array gives null rather than an empty events object. A call with no arguments
        // passes an empty array, which yields an object holding an empty list.
        if (events == null) {
            return null;
        }
        // The anonymous ArrayList subclass copies the events in its instance initializer, keeping
        // their order and any duplicates.
        return new DialogInterfaceEvents(new ArrayList<GTDialogInterfaceEvent>() {
            {
                addAll(Arrays.asList(events));
            }
        });
    }

    /**
     * Enum class which define Dialog interface event
     */
    public enum GTDialogInterfaceEvent implements Parcelable {
        SHOW("show"),
        SHOW_PERFORMED("show_performed"),
        DISMISS("dismiss"),
        CANCEL("cancel");

        /**
         * Not final, because createFromParcel can overwrite it. Enum constants are shared, so a
         * new value is seen through every reference to that constant.
         */
        private String mValue;

        GTDialogInterfaceEvent(String value) {
            mValue = value;
        }

        public static final Creator<GTDialogInterfaceEvent> CREATOR = new Creator<GTDialogInterfaceEvent>() {
            @Override
            public GTDialogInterfaceEvent createFromParcel(Parcel in) {
                // Reads in the order writeToParcel writes: the ordinal first, then the string. An
                // ordinal outside values() throws ArrayIndexOutOfBoundsException.
                GTDialogInterfaceEvent event = values()[in.readInt()];
                event.setValue(in.readString());
                return event;
            }

            @Override
            public GTDialogInterfaceEvent[] newArray(int size) {
                return new GTDialogInterfaceEvent[size];
            }
        };

        public String getValue() {
            return mValue;
        }

        private void setValue(String value) {
            this.mValue = value;
        }

        /**
         * Only "show", "dismiss" and "cancel" map to their own constants; any other string
         * gives DISMISS. A null value throws NullPointerException from the string
         * switch.
         */
        public static GTDialogInterfaceEvent create(String value) {
            switch (value) {
                case "show":
                    return GTDialogInterfaceEvent.SHOW;
                case "dismiss":
                    return GTDialogInterfaceEvent.DISMISS;
                case "cancel":
                    return GTDialogInterfaceEvent.CANCEL;
                default:
                    return GTDialogInterfaceEvent.DISMISS;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The ordinal ties a parcel to the order in which the constants are declared, so
            // reordering them changes how parcels are read back.
            dest.writeInt(this.ordinal());
            dest.writeString(mValue);
        }
    }

    /**
     * Enum class which define Dialog actions type
     * Two action is default option
     */
    public enum GTDialogActionType {
        /**
         * The int values do not follow the names: TWO_ACTION is 0 and THREE_ACTION is 2.
         */
        TWO_ACTION(0),
        ONE_ACTION(1),
        THREE_ACTION(2);

        private final int mValue;

        GTDialogActionType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * 0 and any unknown value both give TWO_ACTION, the default.
         */
        public static GTDialogActionType create(int value) {
            switch (value) {
                case 1:
                    return GTDialogActionType.ONE_ACTION;
                case 2:
                    return GTDialogActionType.THREE_ACTION;
                case 0:
                default:
                    return GTDialogActionType.TWO_ACTION;
            }
        }

    }

    /**
     * Enum class represents dialog priority
     */
    public enum GTDialogPriority {
        /**
         * QUEUE is 0 and is also what create returns for unknown values.
         */
        QUEUE(0),
        PARALLEL(1);

        private final int mValue;

        GTDialogPriority(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unknown value falls back to QUEUE, the same constant as 0.
         */
        public static GTDialogPriority create(int value) {
            switch (value) {
                case 0:
                    return GTDialogPriority.QUEUE;
                case 1:
                    return GTDialogPriority.PARALLEL;
                default:
                    return GTDialogPriority.QUEUE;
            }
        }
    }

    /**
     * Enum class definition dialog instance count
     */
    public enum GTDialogInstanceCount {
        MULTI(0),
        ONE(1);

        private final int mValue;

        GTDialogInstanceCount(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unknown value falls back to MULTI, the same constant as 0.
         */
        public static GTDialogInstanceCount create(int value) {
            switch (value) {
                case 0:
                    return GTDialogInstanceCount.MULTI;
                case 1:
                    return GTDialogInstanceCount.ONE;
                default:
                    return GTDialogInstanceCount.MULTI;
            }
        }
    }

    /**
     * Enum class definition dialog background store handling
     */
    public enum GTDialogBackgroundStore {
        DISCARD(0),
        KEEP(1);

        private final int mValue;

        GTDialogBackgroundStore(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unknown value falls back to DISCARD, the same constant as 0.
         */
        public static GTDialogBackgroundStore create(int value) {
            switch (value) {
                case 0:
                    return GTDialogBackgroundStore.DISCARD;
                case 1:
                    return GTDialogBackgroundStore.KEEP;
                default:
                    return GTDialogBackgroundStore.DISCARD;
            }
        }
    }
}
