package com.ralrirex.lib;

import android.app.Service;
import android.util.Log;
import java.util.ArrayList;
import java.util.Locale;

public class PlBleService extends Service {
    public static ArrayList<Integer> init_cmd_list = new ArrayList<>();
    public static int local_pas_level = 0;
    public static int local_pas_num = 5;
    private static int is_ready = 0;
    public static int local_back_light = 3;
    public static int back_light_num = 3;
    public static int local_light_sens = 3;
    public static int light_sens_num = 3;
    public static int local_auto_off = 1;
    public static int local_auto_off_recv = 0;
    public static int local_headlight_onoff = 1;
    public static boolean pas_level_once = false;
    public static int boost_level = 0;
    /**
     * While this is -1, frames 0x320600 and 0x320C00 are rejected.
     */
    private static byte controller_is_ready = -1;
    public static int system_auto_off = 9;
    /**
     * This stays -1 until a 0x620700 frame arrives.
     */
    private static int lastRecvIndex = -1;
    private static boolean autoOffEnabled = true;
    PlBleCallback callback = null;
    private byte[] ackBuf = new byte[4];
    private int dataState = 0;
    private int delay_ms = 500;

    /**
     * One entry per cmd_id; str_value holds the last string stored and is compared against each
     * new frame.
     */
    public class CanInfo {
        public int cmd_id;
        public String str_value;

        /**
         * Decodes one frame for this entry's cmd_id into a display string. Returns false for a
         * short frame, a frame rejected by state, or an unchanged value. Otherwise it stores the
         * string, logs it, notifies the callback and returns true.
         */
        public boolean update_value(byte[] data) {
            String str_value;
            int show_id = 0;
            int length = data.length;
            Integer[] dataInt = new Integer[length];
            // Widening each byte to 0..255 keeps "hi << 8 | lo" from sign-extending. For example,
            // byte 0xF4 becomes 244, not -12.
            for (int i = 0; i < data.length; i++) {
                dataInt[i] = data[i] & 0xff;
            }

            switch (cmd_id) {
                case 0x000009:
                    str_value = PlBleService.this.device_status;
                    show_id = 9;
                    break;
                case 0x003D04:
                    str_value = "0";
                    // Id 176 bypasses the unchanged-value check, so each of these frames reports
                    // "0".
                    show_id = 176;
                    break;

                case 0x310001:
                    if (length < 9) return false;
                    // The value is 16-bit little-endian, with byte 6 high and byte 5 low. For
                    // example, 0x2C then 0x01 gives 300.
                    str_value = String.format(Locale.US, "%d", dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x310002:
                    if (length < 9) return false;
                    str_value = String.valueOf(dataInt[7]);
                    break;

                case 0x320000:
                    if (length < 13) return false;
                    show_id = 67;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x320002:
                    if (length < 13) return false;
                    show_id = 235;
                    // The raw value is in hundredths; 1234 is shown as "12.34".
                    str_value = String.format(Locale.US, "%.2f", (dataInt[7] << 8 | dataInt[6]) * 0.01f);
                    break;
                case 0x320003:
                    if (length < 13) return false;
                    show_id = 75;
                    str_value = String.valueOf(dataInt[8]);
                    break;
                case 0x320005:
                    if (length < 13) return false;
                    show_id = 210;
                    str_value = String.valueOf(dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x320007:
                    if (length < 13) return false;
                    show_id = 113;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[12] << 8 | dataInt[11]) * 0.01f);
                    break;
                case 0x320101:
                    if (length < 13) return false;
                    show_id = 68;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    break;
                case 0x320103:
                    if (length < 13) return false;
                    show_id = 65;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[8] << 8 | dataInt[7]) * 0.01f);
                    break;
                case 0x320105:
                    if (length < 13) return false;
                    show_id = 66;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[10] << 8 | dataInt[9]) * 0.01f);
                    break;
                case 0x320106:
                    if (length < 13) return false;
                    show_id = 232;
                    // An offset of 40 is subtracted; raw 65 shows "25" and raw 0 shows "-40".
                    str_value = String.format(Locale.US, "%d", dataInt[11] - 40);
                    break;
                case 0x320107:
                    if (length < 13) return false;
                    show_id = 233;
                    str_value = String.format(Locale.US, "%d", dataInt[12] - 40);
                    break;
                case 0x320200:
                    if (length < 6) return false;
                    // boost_level picks WALKING over WALK for the walk level. No show_id is set,
                    // so no callback fires.
                    boost_level = dataInt[5];
                    str_value = "0";
                    break;
                case 0x320301:
                    if (length < 11) return false;
                    show_id = 135;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    break;
                case 0x320303:
                    if (length < 11) return false;
                    show_id = 139;
                    // The low nibble of byte 7 is tenths. The high nibble of byte 7 joined with
                    // byte 8 shifted up 4 is the whole part. For example, 0x35 and 0x01 give 3|16
                    // = 19 plus 0.5, shown as "19.5".
                    str_value = String.format(Locale.US, "%.1f",
                            (dataInt[7] & 0x0f) * 0.1f + ((dataInt[7] >> 4) | (dataInt[8] << 4)));
                    break;
                case 0x320305:
                    if (length < 11) return false;
                    str_value = String.format(Locale.US, "%d", dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x320501:
                    if (length < 7) return false;
                    show_id = 112;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x320600: {
                    // PAS level frames are dropped unless controller_is_ready is not -1 and a
                    // 0x320C00 frame has set is_ready to a non-zero count that still equals
                    // local_pas_num.
                    if (length < 6 || -1 == controller_is_ready || 0 == is_ready) {
                        return false;
                    } else if (is_ready != local_pas_num) {
                        return false;
                    }
                    int level = get_pas_level(local_pas_num, dataInt[5]);
                    // local_pas_level follows this frame only while pas_level_once is set. It is
                    // stored one higher, so the walk result of -1 becomes 0.
                    if (pas_level_once) {
                        local_pas_level = level + 1;
                    }
                    if (-1 == level) {
                        if (1 == boost_level) {
                            str_value = "WALKING";
                        } else {
                            str_value = "WALK";
                        }
                    } else {
                        str_value = String.valueOf(level);
                    }
                    show_id = 234;
                }
                break;
                case 0x320801:
                    if (length < 7) return false;
                    // Once a 0x330001 frame sets dataState to 2, these frames are ignored, so
                    // 0x330001 owns show_id 230 from then on.
                    if (2 == dataState) return false;
                    dataState = 1;
                    show_id = 230;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x320B00:
                    if (length < 6) return false;
                    show_id = 213;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x320C00:
                    if (length < 6 || -1 == controller_is_ready) return false;
                    show_id = 236;
                    str_value = String.valueOf(dataInt[5]);
                    // parsing a string built from an int cannot throw; is_ready and local_pas_num
                    // both take the reported count.
                    is_ready = Integer.parseInt(str_value);
                    local_pas_num = is_ready;
                    break;
                case 0x330001:
                    if (length < 7) return false;
                    dataState = 2;
                    show_id = 230;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;

                case 0x340001:
                    if (length < 12) return false;
                    show_id = 102;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x340003:
                    if (length < 12) return false;
                    show_id = 101;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x340004:
                    if (length < 12) return false;
                    show_id = 99;
                    str_value = String.valueOf(dataInt[9]);
                    break;
                case 0x340005:
                    if (length < 12) return false;
                    show_id = 100;
                    str_value = String.valueOf(dataInt[10]);
                    break;
                case 0x340006:
                    if (length < 12) return false;
                    show_id = 231;
                    str_value = String.valueOf(dataInt[11]);
                    break;
                case 0x340101:
                    if (length < 10) return false;
                    show_id = 98;
                    // With the top bit set, the value shown is 65536 minus raw. For example,
                    // 0xFF38 (65336) gives 200, shown as "2.00".
                    if (0x80 == (dataInt[6] & 0x80)) {
                        str_value = String.format(Locale.US, "%.2f", (65536 - (dataInt[6] << 8 | dataInt[5])) * 0.01f);
                    } else {
                        str_value = String.format(Locale.US, "%.2f", (dataInt[6] << 8 | dataInt[5]) * 0.01f);
                    }
                    break;
                case 0x340103:
                    if (length < 10) return false;
                    show_id = 97;
                    str_value = String.format(Locale.US, "%.2f", (dataInt[8] << 8 | dataInt[7]) * 0.01f);
                    break;
                case 0x340104:
                    if (length < 10) return false;
                    show_id = 96;
                    str_value = String.valueOf(dataInt[9] - 40);
                    break;

                case 0x601140:
                case 0x601141:
                case 0x601142:
                case 0x601143:
                case 0x601144:
                case 0x601145:
                case 0x601146:
                case 0x601147:
                case 0x601148:
                case 0x601149:
                    if (length < 64) return false;
                    show_id = cmd_id;
                    // The low nibble, 0..9, picks bytes 40..49, and the 0x60115x cases below pick
                    // bytes 50..57. All of these fall within the 64-byte minimum.
                    str_value = String.valueOf(dataInt[40 + (cmd_id & 0x0f)]);
                    break;
                case 0x601150:
                case 0x601151:
                case 0x601152:
                case 0x601153:
                case 0x601154:
                case 0x601155:
                case 0x601156:
                case 0x601157:
                    if (length < 64) return false;
                    show_id = cmd_id;
                    str_value = String.valueOf(dataInt[50 + (cmd_id & 0x0f)]);
                    break;
                case 0x601158:
                    if (length < 64) return false;
                    if (0 == dataInt[58]) {
                        str_value = "Have HMI";
                    } else {
                        str_value = "No HMI";
                    }
                    break;
                case 0x601159:
                    if (length < 64) return false;
                    if (0 == dataInt[59]) {
                        str_value = "By HMI";
                    } else {
                        str_value = "Always on";
                    }
                    break;
                case 0x601161:
                    if (length < 64) return false;
                    str_value = String.valueOf(Util.byte2short(data, 60));
                    break;

                case 0x620400:
                    if (length < 6) return false;
                    show_id = 164;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x620500:
                    if (length < 6) return false;
                    show_id = 165;
                    str_value = String.valueOf(dataInt[5]);
                    break;
                case 0x620700:
                    if (length < 6) return false;
                    show_id = 244;
                    str_value = String.valueOf(dataInt[5]);
                    // This sets the upper limit for auto-off values. It also makes lastRecvIndex
                    // non-negative, which lets clamped auto-off frames through and allows their
                    // one repeat report.
                    system_auto_off = dataInt[5];
                    lastRecvIndex = system_auto_off;
                    break;

                //PAS
                case 0x630000:
                    if (length < 9) return false;
                    show_id = 114;
                    // Only the low nibble is the PAS count; bit 4 of the same byte is read by the
                    // 0x6300004 case. Bytes 5..8 are kept in ackBuf.
                    str_value = String.valueOf(dataInt[5] & 0x0f);
                    local_pas_num = Integer.parseInt(str_value);
                    System.arraycopy(data, 5, ackBuf, 0, 4);
                    break;
                case 0x630001: {
                    if (length < 9) return false;
                    show_id = 74;
                    // The level count comes from the low nibble of byte 5 and the level code from
                    // byte 6. Unlike 0x320600, this frame always updates local_pas_level.
                    int level = get_pas_level(dataInt[5] & 0x0f, dataInt[6]);
                    local_pas_level = level + 1;
                    if (-1 == level) {
                        if (1 == boost_level) {
                            str_value = "WALKING";
                        } else {
                            str_value = "WALK";
                        }
                    } else {
                        str_value = String.valueOf(level);
                    }
                }
                break;
                case 0x630002: //headlight on/off
                    if (length < 9) return false;
                    local_headlight_onoff = dataInt[7] & 1;
                    str_value = String.valueOf(dataInt[7] & 1);
                    show_id = 64;
                    break;
                case 0x630102:
                    if (length < 13) return false;
                    show_id = 70;
                    str_value = String.valueOf(dataInt[7] << 16 | dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x630105:
                    if (length < 13) return false;
                    show_id = 71;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[10] << 16 | dataInt[9] << 8 | dataInt[8]) * 0.1f);
                    break;
                case 0x630107:
                    if (length < 13) return false;
                    show_id = 72;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[12] << 8 | dataInt[11]) * 0.1f);
                    break;
                case 0x630201:
                    if (length < 10) return false;
                    show_id = 73;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[6] << 8 | dataInt[5]) * 0.1f);
                    break;
                case 0x630204:
                    if (length < 10) return false;
                    show_id = 76;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[9] << 16 | dataInt[8] << 8 | dataInt[7]) * 0.1f);
                    break;
                case 0x630300://auto off
                    if (length < 6) return false;
                    local_auto_off_recv = dataInt[5];
                    // A value of 255 sets local_auto_off one past system_auto_off. Any other value
                    // is clamped to system_auto_off; for example, 12 with a limit of 9 gives 9.
                    // Before any 0x620700 frame, a clamped value still updates local_auto_off but
                    // reports nothing.
                    if (255 == dataInt[5]) {
                        local_auto_off = system_auto_off + 1;
                        str_value = "Never shutdown";
                    } else {
                        local_auto_off = dataInt[5];
                        if (local_auto_off > system_auto_off) {
                            local_auto_off = system_auto_off;
                            if (lastRecvIndex < 0) return false;
                        }
                        str_value = String.valueOf(local_auto_off);
                    }
                    show_id = 173;
                    break;
                case 0x630400:
                    if (length < 9) return false;
                    show_id = 216;
                    str_value = String.valueOf(dataInt[5]);
                    light_sens_num = dataInt[5];
                    break;
                case 0x630401:
                    if (length < 9) return false;
                    show_id = 171;
                    str_value = String.valueOf(dataInt[6]);
                    local_light_sens = dataInt[6];
                    break;
                case 0x630402:
                    if (length < 9) return false;
                    show_id = 215;
                    str_value = String.valueOf(dataInt[7]);
                    back_light_num = dataInt[7];
                    break;
                case 0x630403:
                    if (length < 9) return false;
                    show_id = 168;
                    str_value = String.valueOf(dataInt[8]);
                    local_back_light = dataInt[8];
                    break;

                case 0x640000:
                    if (length < 9) return false;
                    // A zero in byte 4 ends handling here, leaving the stored value and the
                    // command queue untouched.
                    if (0 == dataInt[4]) {
                        if (is_log_all()) {
                            Log.d("PlBleService", "640000 123" + Util.byte2HexStr_haspace(data));
                        }
                        return false;
                    }
                    show_id = 217;
                    str_value = String.valueOf(dataInt[5]);
                    // The Integer cast makes ArrayList remove the matching element; a plain int
                    // would be taken as an index instead.
                    init_cmd_list.remove((Integer) 0x6400);
                    init_cmd_list.remove((Integer) 0x6401);
                    // The block count is byte 5 divided by 4. For example, 20 gives 5 and queues
                    // 0x6406 down to 0x6402. Counts of 0 or above 8 queue nothing, and
                    // get_init_data runs either way.
                    int off_size = (dataInt[5] & 0xFF) / 4;
                    // Queue one request per reported block; the cases fall through on purpose
                    switch (off_size) {
                        case 8:
                            init_cmd_list.add(0x6409);
                        case 7:
                            init_cmd_list.add(0x6408);
                        case 6:
                            init_cmd_list.add(0x6407);
                        case 5:
                            init_cmd_list.add(0x6406);
                        case 4:
                            init_cmd_list.add(0x6405);
                        case 3:
                            init_cmd_list.add(0x6404);
                        case 2:
                            init_cmd_list.add(0x6403);
                        case 1:
                            init_cmd_list.add(0x6402);
                            break;
                        default:
                            break;
                    }
                    get_init_data();
                    break;
                case 0x640001:
                    if (length < 9) return false;
                    str_value = String.valueOf(dataInt[6]);
                    break;
                case 0x640003:
                    if (length < 9) return false;
                    show_id = 245;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x640101:
                    if (length < 11) return false;
                    show_id = 103;
                    str_value = String.valueOf(dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x640103:
                    if (length < 11) return false;
                    show_id = 105;
                    str_value = String.valueOf(dataInt[8] << 8 | dataInt[7]);
                    break;
                case 0x640105:
                    if (length < 11) return false;
                    show_id = 104;
                    str_value = String.valueOf(dataInt[10] << 8 | dataInt[9]);
                    break;
                case 0x640201:
                case 0x640203:
                case 0x640205:
                case 0x640207:
                case 0x640301:
                case 0x640303:
                case 0x640305:
                case 0x640307:
                case 0x640401:
                case 0x640403:
                case 0x640405:
                case 0x640407:
                case 0x640501:
                case 0x640503:
                case 0x640505:
                case 0x640507:
                case 0x640601:
                case 0x640603:
                case 0x640605:
                case 0x640607:
                case 0x640701:
                case 0x640703:
                case 0x640705:
                case 0x640707:
                case 0x640801:
                case 0x640803:
                case 0x640805:
                case 0x640807:
                case 0x640901:
                case 0x640903:
                case 0x640905:
                case 0x640907: {
                    if (length < 13) return false;
                    // low nibble 1/3/5/7 selects the 16-bit value at bytes 5/7/9/11
                    int pos = 4 + (cmd_id & 0x0f);
                    str_value = String.valueOf(dataInt[pos + 1] << 8 | dataInt[pos]);
                }
                break;

                case 0x6D0202:
                    if (length < 13) return false;
                    show_id = 238;
                    str_value = String.valueOf(dataInt[7] << 16 | dataInt[6] << 8 | dataInt[5]);
                    break;
                case 0x6D0205:
                    if (length < 13) return false;
                    show_id = 239;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[10] << 16 | dataInt[9] << 8 | dataInt[8]) * 0.1f);
                    break;
                case 0x6D0207:
                    if (length < 13) return false;
                    show_id = 240;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[12] << 8 | dataInt[11]) * 0.1f);
                    break;
                case 0x6D0301:
                    if (length < 10) return false;
                    show_id = 241;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[6] << 8 | dataInt[5]) * 0.1f);
                    break;
                case 0x6D0304:
                    if (length < 10) return false;
                    show_id = 242;
                    str_value = String.format(Locale.US, "%.1f", (dataInt[9] << 16 | dataInt[8] << 8 | dataInt[7]) * 0.1f);
                    break;
                case 0x6D0400://auto off
                    if (length < 6) return false;
                    local_auto_off_recv = dataInt[5];
                    if (255 == dataInt[5]) {
                        local_auto_off = system_auto_off + 1;
                        str_value = "Never shutdown";
                    } else {
                        local_auto_off = dataInt[5];
                        if (local_auto_off > system_auto_off) {
                            local_auto_off = system_auto_off;
                            if (lastRecvIndex < 0) return false;
                        }
                        str_value = String.valueOf(local_auto_off);
                    }
                    show_id = 243;
                    break;

                case 0x3100021:
                    // Computed only while neither 0x320801 nor 0x330001 has supplied show_id 230.
                    // The integer division by 2450 truncates before the float division. For
                    // example, raw 1000 with byte 7 at 10 gives 250*10*88/2450 = 89, then 89/9.55
                    // = 9.3, shown as 9. Raw values below 750 give negatives.
                    if (dataState > 0) return false;
                    show_id = 230;
                    str_value = String.valueOf((int) (((dataInt[6] << 8 | dataInt[5]) - 750) * dataInt[7] * 88 / 2450 / 9.55f));
                    break;
                case 0x6300004://ECO/SPORT
                    if (length < 9) return false;
                    // Bit 4 of byte 5 selects Sport; the low nibble is the PAS count read by
                    // 0x630000.
                    if (1 == ((dataInt[5] >> 4) & 1)) {
                        show_id = 174;
                        str_value = "Sport mode";
                    } else {
                        show_id = 175;
                        str_value = "ECO mode";
                    }
                    break;
                default:
                    str_value = "0";
                    break;
            }

            // An unchanged value normally returns false with no callback. There are three
            // exceptions. Ids 234 and 74 report once more while pas_level_once is set, and that
            // report clears the flag. Ids 164, 165 and 176 report every time. Ids 173 and 243
            // report one repeat when lastRecvIndex is above 0 and autoOffEnabled is true, then
            // autoOffEnabled stays false for every instance, since it is static.
            if (str_value.equals(this.str_value)) {
                if (((234 == show_id) || (74 == show_id)) && pas_level_once) {
                    pas_level_once = false;
                } else if ((164 != show_id) && (165 != show_id) && (176 != show_id)) {
                    if (((173 == show_id) || (243 == show_id)) && (0 < lastRecvIndex) && autoOffEnabled) {
                        autoOffEnabled = false;
                    } else {
                        return false;
                    }
                }
            }

            this.str_value = str_value;

            if (is_log_verbose() || is_log_all()) {
                print_info();
            }
            if (callback != null) {
                // Id 9 reports only when device_status is "Normal", and then reports it as "0".
                // Other ids report only with a non-zero show_id; a zero show_id stores the value
                // silently.
                if (9 == cmd_id) {
                    if (this.str_value.equals("Normal")) {
                        callback.onDataReceived(cmd_id, "0");
                    }
                } else if (0 != show_id) {
                    callback.onDataReceived(show_id, this.str_value);
                }
            }
            return true;
        }
    }
}
