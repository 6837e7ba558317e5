/*
 * Builds the list entries shown when picking a trip computer, and maps icon ids to drawables.
 * getGroupedComputers asks GTMapViewer to rebuild its groups, then walks the group indices. For
 * each nonempty group it adds a header followed by that group's computers from getComputers, which
 * marks the entry matching the current id as selected. getGroupedTrackHistoryComputers instead
 * builds a fixed list from trackHistoryComputers, and getComputerIdFromSettingsKey reads a
 * computer id back out of a setting.
 */
package com.lanvedex.rangerapp.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.model.TypedComputer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComputerHelper {

    /**
     * Each key is turned into a computer id through GTMapViewer.getComputerId, and the order here
     * is the order of rows in the track-history list.
     */
    public static String[] trackHistoryComputers = {
            "LENGTH",
            "TOTAL_TIME",
            "AVERAGE_SPEED",
            "MAXIMUM_SPEED",
            "AVERAGE_CADENCE",
            "AVERAGE_HUMAN_POWER",
            "MAXIMUM_HUMAN_POWER",
            "AVERAGE_MOTOR_POWER",
            "MAXIMUM_MOTOR_POWER",
            "CALORIES",
            "TOTAL_ASCENT",
            "AVERAGE_HEART_RATE",
            "MAXIMUM_HEART_RATE",
            "CONSUMPTION_PERCENT",
    };

    /**
     * Group indices from GTMapViewer are matched to these constants by ordinal, so their order
     * must follow the viewer's group numbering; Race and All get special handling in
     * getGroupedComputers.
     */
    public enum ComputerGroupType {
        Navigation,
        Speed,
        Altitude,
        Bike,
        Sensor,
        Others,
        Race,
        All,
        Num
    }

    /**
     * Several keys share one drawable, for example battery and consumption, or torque and
     * motortorque; the map is filled once in the static block and only read afterwards.
     */
    private static Map<String, Integer> mIconMap = new HashMap<>();

    static {
        mIconMap.put("time", R.drawable.computer_duration_icon);
        mIconMap.put("speed", R.drawable.computer_speed_icon);
        mIconMap.put("calories", R.drawable.computer_calories_icon);
        mIconMap.put("distance", R.drawable.computer_triplength_icon);
        mIconMap.put("ascent", R.drawable.computer_uphill_icon);
        mIconMap.put("descent", R.drawable.computer_downhill_icon);
        mIconMap.put("range", R.drawable.computer_range_icon);
        mIconMap.put("battery", R.drawable.computer_icon_battery);
        mIconMap.put("fuel", R.drawable.computer_fuel_icon);
        mIconMap.put("consumption", R.drawable.computer_icon_battery);
        mIconMap.put("humanpower", R.drawable.computer_humanpower_icon);
        mIconMap.put("motorpower", R.drawable.computer_motorpower_icon);
        mIconMap.put("heart_rate", R.drawable.computer_heartrate_icon);
        mIconMap.put("avg_heart_rate", R.drawable.avg_heart_rate);
        mIconMap.put("max_heart_rate", R.drawable.computer_heartrate_icon);
        mIconMap.put("cadence", R.drawable.computer_cadence_icon);
        mIconMap.put("cadence_cadence", R.drawable.computer_icon_cadence);
        mIconMap.put("gear", R.drawable.computer_gear_icon);
        mIconMap.put("altitude", R.drawable.computer_altitude_icon);
        mIconMap.put("battery_temp", R.drawable.computer_temperature_icon);
        mIconMap.put("motor_temp", R.drawable.computer_temperature_icon);
        mIconMap.put("tire_temperature", R.drawable.computer_temperature_icon);
        mIconMap.put("average", R.drawable.computer_average_icon);
        mIconMap.put("odometer", R.drawable.computer_odometer_icon);
        mIconMap.put("arrival_time", R.drawable.computer_icon_arrival_time);
        mIconMap.put("distance_to_dest", R.drawable.computer_icon_distance_to_dest);
        mIconMap.put("distance_to_turn", R.drawable.computer_icon_distance_to_next_turn);
        mIconMap.put("distance_to_tour", R.drawable.computer_triplength_icon);
        mIconMap.put("time_to_dest", R.drawable.computer_icon_time_to_dest);

        mIconMap.put("max_speed", R.drawable.computer_icon_max_speed);
        mIconMap.put("remain_climb", R.drawable.computer_icon_remain_climb);
        mIconMap.put("grade", R.drawable.computer_icon_slope);
        mIconMap.put("max_altitude", R.drawable.computer_icon_max_altitude);
        mIconMap.put("ebike_battery", R.drawable.computer_icon_battery_state_of_charge);
        mIconMap.put("assist", R.drawable.computer_icon_assist_level);
        mIconMap.put("battery_at_dest", R.drawable.computer_icon_remain_battery_at_dest);
        mIconMap.put("range_at_dest", R.drawable.computer_icon_remain_range_at_dest);
        mIconMap.put("torque", R.drawable.computer_icon_torque);
        mIconMap.put("motortorque", R.drawable.computer_icon_torque);
        mIconMap.put("current", R.drawable.computer_icon_current);
        mIconMap.put("voltage", R.drawable.computer_icon_current);
        mIconMap.put("consumption_percent", R.drawable.computer_icon_consumption);

        mIconMap.put("max_cadence", R.drawable.computer_icon_max_cadence);
        mIconMap.put("distance_length", R.drawable.computer_icon_trip_distance);
        mIconMap.put("sunrise", R.drawable.computer_icon_sunrise_time);
        mIconMap.put("sunset", R.drawable.computer_icon_sunset_time);
    }

    /**
     * Returns -1 for any key with no entry, including null.
     */
    public static int getIcon(String pIconId) {
        if (mIconMap.containsKey(pIconId)) {
            return mIconMap.get(pIconId);
        }

        return -1;
    }

    public static void initComputers() {
        GTMapViewer.getInstance().initComputerGroups();
    }

    /**
     * Example: if group 1 (Speed) holds two displayable computers, the list gets a Speed header
     * and then those two entries. Group All adds its computers without a header, and Race is left
     * out entirely until a race has started. Every index below getGTComputerGroupNumber must be a
     * valid ordinal of ComputerGroupType.
     */
    public static ArrayList<TypedComputer> getGroupedComputers(int pCurrentComputerId) {
        // Refreshes the viewer's groups so that the counts and members read below are current.
        initComputers();

        ArrayList<TypedComputer> pTypedComputers = new ArrayList<>();
        int groupNumber = GTMapViewer.getInstance().getGTComputerGroupNumber();
        for (int i = 0; i < groupNumber; i++) {
            if (GTMapViewer.getInstance().getComputerGroupCount(i) > 0) // if group is empty, don't show in list
            {
                if (ComputerGroupType.values()[i] == ComputerGroupType.Race && !GTMapViewer.getInstance().isRaceStarted()) {
                    continue; // Don't show in the list, if the race was not started yet.
                }

                if (ComputerGroupType.values()[i] != ComputerGroupType.All) {
                    // add group header
                    pTypedComputers.add(new TypedComputer(i));
                }

                // add computers of the group
                pTypedComputers.addAll(getComputers(i, pCurrentComputerId));
            }
        }

        return pTypedComputers;
    }

    /**
     * Each id is classified by specialComputerFromComputerId: 0 is an ordinary computer fetched
     * with getComputer, 9 becomes a turn_instructions entry built here, and any other value is
     * left out of the list.
     */
    public static ArrayList<TypedComputer> getComputers(int pGroupId, int pCurrentComputerId) {
        ArrayList<TypedComputer> pTypedComputers = new ArrayList<>();
        int[] pComputers = GTMapViewer.getInstance().getGTComputersByGroup(pGroupId);
        for (int i = 0; i < pComputers.length; i++) {
            int computerId = pComputers[i];
            int fakeSpecialComputerId = GTMapViewer.getInstance().specialComputerFromComputerId(computerId);
            switch (fakeSpecialComputerId) {
                case 0:
                    pTypedComputers.add(new TypedComputer(GTMapViewer.getInstance().getComputer(computerId, 0)));
                    break;
                case 9:
                    pTypedComputers.add(new TypedComputer(computerId, 0, "", "turn_instructions", "", ""));
                    break;
                // Skipped ids reach continue, so the selection step below never runs for them and
                // cannot mark the wrong entry.
                default:
                    // a special computer we should not display
                    continue;
            }
            // The entry just added for this computer is the last one in the list.
            pTypedComputers.get(pTypedComputers.size() - 1).setSelected(computerId == pCurrentComputerId);
        }
        return pTypedComputers;
    }

    public static ArrayList<TypedComputer> getGroupedTrackHistoryComputers(String currentComputerKey) {
        ArrayList<TypedComputer> pTypedComputers = new ArrayList<>();
        // The first entry is a section header whose text is the localized title with a leading #.
        pTypedComputers.add(new TypedComputer(0, "#" + GTMapViewer.getLocalizedText("track_computer_list_section")));

        for (String computerKey : trackHistoryComputers) {
            pTypedComputers.add(new TypedComputer(
                    GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId(computerKey), 0)));
            // currentComputerKey must be non-null, because its equals is called whenever the keys
            // differ; a current key of CONSUMPTION selects the CONSUMPTION_PERCENT row.
            pTypedComputers.get(pTypedComputers.size() - 1).setSelected(computerKey.equals(currentComputerKey) ||(currentComputerKey.equals("CONSUMPTION") && computerKey.equals("CONSUMPTION_PERCENT")) );
        }

        return pTypedComputers;
    }

    /**
     * Returns the integer stored under the given settings key, or -1 when the key is null or the
     * stored value is not an integer; parseInt throws NumberFormatException for a null value too,
     * so that case also yields -1.
     */
    public static int getComputerIdFromSettingsKey(String pComputerSettingsKey) {
        if (pComputerSettingsKey != null) {
            String pComputerIndexString = GTMapViewer.getInstance().getSetting(pComputerSettingsKey);
            try {
                return Integer.parseInt(pComputerIndexString);
            } catch (NumberFormatException pExcp) {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
