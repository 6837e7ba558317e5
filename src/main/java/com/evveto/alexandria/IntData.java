/*
 * Wraps an int value and renders it according to its key: describeValue switches on the same key
 * numbers as DataRegistry.keyName and adds a unit or a label for the enumerated codes. toString,
 * by contrast, fills the base template with the bare number.
 */
package com.evveto.alexandria;

public final class IntData extends Data {
    public final int value;

    public IntData(int value, int validity, long timestamp, int key) {
        super(validity, timestamp, key);
        this.value = value;
    }

    @Override
    public String describeValue() {
        // Every enumerated branch labels codes it does not know as Invalid, and keys with no case
        // fall through to the plain number, so a new key needs a case here to gain a unit.
        switch (key) {
            case 35: { // connected protocol
                // The case labels are the protocol constants inherited from Data, e.g. value 3
                // gives "3 (ANT+ LEV)".
                switch (value) {
                    case PROTOCOL_SIGMA_V3: return value + " (E-Bike Service/Sigma v3)";
                    case PROTOCOL_SIGMA_LEGACY: return value + " (Sigma Legacy)";
                    case PROTOCOL_SHIMANO: return value + " (Shimano)";
                    case PROTOCOL_LEV: return value + " (ANT+ LEV)";
                    case PROTOCOL_UNKNOWN: return value + " (Unknown)";
                    default: return value + " (Invalid)";
                }
            }
            case 19: { // shifting advice
                switch (value) {
                    case SHIFTING_ADVICE_DOWN: return value + " (Down)";
                    case SHIFTING_ADVICE_UP: return value + " (Up)";
                    case SHIFTING_ADVICE_NONE: return value + " (None)";
                    case SHIFTING_ADVICE_NA: return value + " (N/A)";
                    default: return value + " (Invalid)";
                }
            }
            case 20: // motor assistance
            case 24: { // battery percent
                return value + "%";
            }
            case 3: { // max assist mode
                return value + " (+Off)";
            }
            case 17: { // cadence
                return value + "rpm";
            }
            case 2: { // current speed
                // The value is metres per hour, so float division by 1000 gives km/h: 25500 yields
                // "25500 (25.5km/h)".
                return value + " (" + (value / 1000f) + "km/h)";
            }
            case 37: { // sigma OEM manufacturer id
                // Negative codes mark an unknown or pending manufacturer; any code not listed,
                // such as 3, is shown as Invalid.
                switch (value) {
                    case MANUFACTURER_BMZ: return value + " (BMZ)";
                    case MANUFACTURER_SHIMANO: return value + " (Shimano)";
                    case MANUFACTURER_YAMAHA: return value + " (Yamaha)";
                    case MANUFACTURER_SPECIALIZED:return value + " (Specialized)";
                    case MANUFACTURER_NA: return value + " (N/A)";
                    case MANUFACTURER_WAITING: return value + " (Not yet determined)";
                    case MANUFACTURER_SACHS: return value + " (Sachs)";
                    case MANUFACTURER_BAFANG: return value + " (Bafang)";
                    case MANUFACTURER_TQ: return value + " (TQ)";
                    case MANUFACTURER_GIANT: return value + " (Giant)";
                    default:return value + " (Invalid)";
                }
            }
            case 9: { // light status
                switch (value) {
                    case Data.LIGHT_STATUS_NA: return value + " (No Light)";
                    case Data.LIGHT_STATUS_OFF: return value + " (Off)";
                    case Data.LIGHT_STATUS_ON_BEAM: return value + " (On - Beam)";
                    case Data.LIGHT_STATUS_ON_NORMAL: return value + " (On)";
                    default: return value + " (Invalid)";
                }
            }
            case 33: // maximum motor power
            case 30: // human power
            case 31: { // motor power
                return value + "W";
            }
            case 25: { // battery voltage
                return value + "mV";
            }
            case 29: { // battery current
                return value + "mA";
            }
            case 38: // assist mode auto
                // This case has no braces, but every branch returns, so control never falls into
                // default.
                switch (value) {
                    case Data.ASSIST_MODE_AUTO_NOT_AVAILABLE:
                        return value + " (N/A)";
                    case Data.ASSIST_MODE_AUTO_OFF:
                        return value + " (Off)";
                    case Data.ASSIST_MODE_AUTO_ON:
                        return value + " (On)";
                    default:
                        return value + " (Invalid)";
                }
            default: {
                return String.valueOf(value);
            }
        }
    }


    @Override
    public String toString() {
        // Shows only the bare number without the unit or label describeValue adds, e.g. "Cadence:
        // 80 @500 (true)".
        return String.format(super.toString(), String.valueOf(value));
    }

}
