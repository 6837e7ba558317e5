/*
 * Maps numeric battery status codes to enum constants, each with an optional short label.
 */
package app.bike.sdk.status;

public enum BatteryState {
    FullyDischarged(0, null),
    NearlyDischarged(1, null),
    ChargefetOn(2, null),
    DischargefetOn(3, null),
    /**
     * Code 4 has no constant, so the codes cover 0 to 3 and 5 to 15.
     */
    Discharging(5, null),
    FullyCharged(6, null),
    Charging(7, null),
    /**
     * Only the two temperature errors carry a label. Every other constant has null, so readers of
     * label must handle null.
     */
    TemperatureChargingError(8, "TCA"),
    CellOverVoltage(9, null),
    CellUnderVoltage(10, null),
    OverCurrentCharge(11, null),
    ShortCircuit(12, null),
    OverCurrentDischarge(13, null),
    TemperatureDischargingError(14, "TDA"),
    ChargerDetected(15, null);
    
    /**
     * Has no members and is created once in the static block.
     */
    public static final BatteryStateCompanion Companion;
    public final String label;
    public final int code;

    public static final class BatteryStateCompanion {
    }

    static {
        Companion = new BatteryStateCompanion();
    }

    private BatteryState(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
