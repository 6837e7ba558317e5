/*
 * Stores app settings on top of the shared preferences base. It adds JSON persistence for the
 * known Bluetooth device list (Jackson with custom DeviceType serializers and default typing) and
 * for one Trip (Gson). A single lazily created instance is kept. Building that instance migrates
 * stored devices with protocol type 0x81 to 8, and it writes the list back only when at least one
 * device changed. A device list that is missing or fails to parse is read as an empty list instead
 * of throwing.
 */
package com.lanvedex.rangerapp.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.gson.Gson;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.DeviceTypeDeserializer;
import com.lanvedex.mapviewer.androidbase.bluetooth.handler.DeviceTypeSerializer;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDeviceBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDeviceList;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;
import com.lanvedex.mapviewer.jni.Trip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RangerSharedPreferences extends SharedPreferencesBase {

    private static RangerSharedPreferences mInstance;

    public static final String ORIGINAL_PROVIDER_IS_FACEBOOK_OR_GOOGLE = "OriginalProviderFacebookOrGoogle";
    public static final String HR_PAIRING_CARD_HIDED = "HR_PAIRING_CARD_HIDED";
    public static final String ASSIST_LEVEL_WARNING_MIN_ASSIST_DIALOG_ENABLED = "AssistLevelWarningMinAssistDialogEnabled";
    public static final String ASSIST_LEVEL_WARNING_FAIL_DIALOG_ENABLED = "AssistLevelWarningFailDialogEnabled";
    public static final String THRUST_FACTOR_CHANGE_WARNING = "ThrustFactorChangeWarning";

    private final ObjectMapper mObjectMapper;
    /**
     * Holds the same text as the literal key that getTrip reads, so both methods use one entry.
     */
    private final String TRIP_DETAILS_MODEL = "TRIP_DETAILS_MODEL";

    public static RangerSharedPreferences getInstance() {
        if (mInstance == null) {
            mInstance = new RangerSharedPreferences();
        }
        return mInstance;
    }

    private RangerSharedPreferences() {
        mObjectMapper = new ObjectMapper();

        SimpleModule module = new SimpleModule();
        // The module must be registered before the migration below calls getKnownDevices, because
        // stored devices contain DeviceType values that need these custom handlers.
        module.addDeserializer(DeviceType.class, new DeviceTypeDeserializer());
        module.addSerializer(DeviceType.class, new DeviceTypeSerializer());
        mObjectMapper.registerModule(module);

        // Migrate stored devices that still carry the old protocol type
        List<KnownDevice> mNewKnownDeviceList = new ArrayList<>();
        boolean needToUpdate = false;
        // With nothing stored this loop gets an empty list and writes nothing.
        for (KnownDevice knownDevice : getKnownDevices()) {
            // For example, a device loaded with 0x81 is changed in memory to 8 and saved by
            // setKnownDevices. A list whose devices are all at 8 leaves needToUpdate false, and
            // nothing is written.
            if (knownDevice.getDeviceType().getProtocolType() == (byte) 0x81) {
                knownDevice.getDeviceType().setProtocolType((byte) 8);
                needToUpdate = true;
            }
            // Every device is copied, changed or not, so the rewrite keeps the whole list.
            mNewKnownDeviceList.add(knownDevice);
        }
        if (needToUpdate) {
            setKnownDevices(mNewKnownDeviceList);
        }

    }

    public void factoryReset() {
        super.factoryReset();
    }

    public List<KnownDevice> getKnownDevices() {
        // When the entry is absent, parsing is skipped and an empty list is returned.
        if (containsKey("BleSettings", "BleKnownDevices")) {
            String json = getString("BleSettings", "BleKnownDevices", "");
            KnownDeviceList knownDeviceList;
            // Default typing is turned on before every read and write, so the type information
            // written by setKnownDevices is also expected when reading.
            mObjectMapper.enableDefaultTyping();
            try {
                knownDeviceList = mObjectMapper.readValue(json, KnownDeviceList.class);
                List<KnownDevice> mNewKnownDeviceList = new ArrayList<>();
                if (knownDeviceList != null && knownDeviceList.getKnownDeviceList() != null) {
                    for (KnownDeviceBase knownDeviceBase : knownDeviceList.getKnownDeviceList()) {
                        // Each entry is expected to be a KnownDevice. Any other subtype makes this
                        // cast throw ClassCastException, which the IOException handler does not
                        // catch.
                        mNewKnownDeviceList.add((KnownDevice) knownDeviceBase);
                    }
                }
                return mNewKnownDeviceList;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public void setKnownDevices(List<KnownDevice> knownDevices) {
        try {
            KnownDeviceList knownDeviceList = new KnownDeviceList();
            // The list is copied into a new list of the base type, which is the type
            // KnownDeviceList holds.
            knownDeviceList.setKnownDeviceList(new ArrayList<KnownDeviceBase>(knownDevices));
            mObjectMapper.enableDefaultTyping();
            putString("BleSettings", "BleKnownDevices", mObjectMapper.writeValueAsString(knownDeviceList));
        } catch (JsonProcessingException e) {
            // A serialization failure is logged before putString runs, so the stored value stays
            // unchanged.
            e.printStackTrace();
        }
    }

    public Trip getTrip() {
        // Before any trip is saved this reads an empty string, and Gson returns null for it, so
        // callers get null.
        String itemJason = getString("TRIP_DETAILS_MODEL", "");
        Gson gson = new Gson();
        Trip Item = gson.fromJson(itemJason, Trip.class);
        return Item;
    }

    public void setTrip(Trip item) {
        Gson gson = new Gson();
        String Json = gson.toJson(item);
        putString(TRIP_DETAILS_MODEL, Json);
    }
}
