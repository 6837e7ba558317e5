/*
 * Describes a warning popup for a connected e-bike display: title, message, icon id and timeout.
 * SendWarningDialogToEBike builds a fresh instance for the requested dialog type and hands it to
 * the WarningPopupHandler listener. It does this only when at least one ContiAC01 or ContiAC02
 * device is known and a listener is registered. The fields of the instance it is called on are
 * never changed by it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;

import java.util.List;

public class WarningPopupForEBike {

    private String mTitle = "";

    public int getTimeOut() {
        return mTimeOut;
    }

    /**
     * Private, so a timeout can only be set while this class configures a popup.
     */
    private void setTimeOut(int mTimeOut) {
        this.mTimeOut = mTimeOut;
    }

    private String mMessage = "";
    private int iconId = 1;

    /**
     * Default timeout; a popup whose type sets nothing keeps 50 and icon id 1.
     */
    private int mTimeOut = 50;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * comingValue is read only for LowerAssistDialog, and then it must hold at least one value. A
     * type not listed in the switch still sends a popup with the default fields.
     */
    public void SendWarningDialogToEBike(WarningDialogType dialogType, int... comingValue)
    {
        List<ExtendedBluetoothDevice> deviceList = BleManager.getInstance().getDevicesByType(
                DeviceTypeEnum.ContiAC01);

        List<ExtendedBluetoothDevice> deviceList2 = BleManager.getInstance().getDevicesByType(
                DeviceTypeEnum.ContiAC02);

        if ((deviceList.size() > 0 || deviceList2.size() > 0) && WarningPopupHandler.getInstance().getEBikePopUpListener() != null)
        {
            WarningPopupForEBike popupForEBike = new WarningPopupForEBike();
            switch (dialogType) {
                case RePlanDialog:
                    popupForEBike.setIconId(2);
                    popupForEBike.setTimeOut(50);
                    popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("ebike_recalculating"));
                    break;
                case LowerAssistDialog:
                    // The icon is offset by the given value; for example, 3 gives icon id 5. Only
                    // the title is set here, so the message stays empty.
                    popupForEBike.setIconId(2 + comingValue[0]);
                    popupForEBike.setTimeOut(50);
                    popupForEBike.setTitle(GTMapViewer.getInstance().getLocalization("settings_ebike_assist"));
                    break;
                case BatteryTooLowDialog:
                    popupForEBike.setIconId(2);
                    popupForEBike.setTimeOut(50);
                    popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("low_power_message_line1"));
                    break;
                case DestinationReached:
                    popupForEBike.setIconId(0);
                    // Destination reached is the only case using icon 0 and a timeout of 100
                    // instead of 50.
                    popupForEBike.setTimeOut(100);
                    popupForEBike.setMessage(GTMapViewer.getInstance().getLocalization("map_navigation_arrived_at_destination"));
                    break;
            }
            WarningPopupHandler.getInstance().notifyEBikePopUpListener(popupForEBike);

        }
    }


}
