package com.lanvedex.rangerapp.helper;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DefEnums;

/**
 * Drawable names for the bike light states (DefEnums.EDeviceLightState).
 */
public class LEVHelper {

    private static final String NO_VALUE = "--";

    /**
     * The lamp computer shows the drawable of this name; "--" for an unknown state shows as text.
     */
    public static String getLightStateResourceForComputer(int lightState) {
        String name = getLightStateName(lightState);
        return name == null ? NO_VALUE : "dashboard_lamp_" + name;
    }

    /**
     * Base name of the light state's picture in the light dialog; the list appends "_btn".
     */
    public static String getLightStateResourceForDialog(int lightState) {
        String name = getLightStateName(lightState);
        return name == null ? "" : "lamp_popup_" + name;
    }

    private static String getLightStateName(int lightState) {
        switch (lightState) {
            case DefEnums.EDeviceLightState.OFF:
                return "off";
            case DefEnums.EDeviceLightState.ON:
                return "on";
            case DefEnums.EDeviceLightState.BEAM:
                return "beam";
            case DefEnums.EDeviceLightState.AUTO:
                return "auto";
            default:
                return null;
        }
    }
}
