/*
 * Enumerates fault conditions, each tagged with a numeric code. The codes run without gaps from 0
 * to 45, so for all 46 constants code equals ordinal(). For example, AngleSensor is fifth in the
 * list and has code 4.
 */
package app.bike.sdk.status;

public enum ErrorCode {
    /**
     * Declaration order matters: a constant inserted before the end shifts every later ordinal,
     * and code and ordinal stop matching unless the codes are renumbered.
     */
    OverCurrentSoftware(0),
    OverCurrentOCP(1),
    UnderVoltage(2),
    OverVoltage(3),
    AngleSensor(4),
    NoAngleOffsetValue(5),
    ThrottleRange(6),
    ThrottleStuck(7),
    SpeedSensorNoInts(8),
    RomTest(9),
    StackTest(10),
    LightTest(11),
    AdcTest(12),
    TrqSensorOutOfRange(13),
    CustParamCheckFail(14),
    CadenceSensorSelfTest(15),
    TwelveVoltOutOverCurrent(16),
    TempTopSideImplausible(17),
    TempBotSideImplausible(18),
    OverTemperature(19),
    ThrottleSwitchMsgTimeOut(20),
    UnderVoltageLight(21),
    CurrentOutOfRange(22),
    CurrentReadBackDefect(23),
    TrqSensorNoInts(24),
    TrqSensorOscillating(25),
    AngleSensorReset(26),
    HmiMsgTimeout(27),
    HwNoSerialNumber(28),
    ResetCause(29),
    BatDischarged(30),
    MotorBlocked(31),
    RamTest(32),
    ProgramFlowMonitoring(33),
    TrqSlopeMonitoring(34),
    ConstTrqMonitoring(35),
    TrqWithoutPedalingMonitoring(36),
    HighSideDriveError(37),
    BrakeLightTest(38),
    VarCfgCheckFail(39),
    SelfDriver(40),
    BatCapacityMinLimitReached(41),
    ExtSpeedMsgTimeout(42),
    ExtSpeedImplausible(43),
    ManipulationDetectedStop(44),
    /**
     * Highest code; a new constant with code 46 added here keeps code and ordinal matching.
     */
    TransmissionImplausible(45);
    
    /**
     * Has no members; the static block creates it once.
     */
    public static final ErrorCodeCompanion Companion;
    public final int code;

    public static final class ErrorCodeCompanion {
    }

    static {
        Companion = new ErrorCodeCompanion();
    }

    private ErrorCode(int code) {
        this.code = code;
    }
}
