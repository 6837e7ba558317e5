package com.lanvedex.mapviewer.androidbase.bluetooth.manager

// Starts reading the part selected by the current reading state; unknown states end the sequence.
internal fun startReadPartNumberTypesCoroutine() {
    with(HyenaSDKManager) {
        // Any state outside these six becomes BATTERY_PART + 1. A null mHyenaDrive passes a null
        // part to readPartNumbers.
        when (mPartReadingState) {
            SERIAL_PART -> readSerial()
            ASSIST_POWERS_PART -> getMotorTuningValues()
            PEDAL_RESPONSES_PART -> getPedalResponseValues()
            HMI_PART -> readPartNumbers(mHyenaDrive?.hmiPart)
            CONTROLLER_PART -> readPartNumbers(mHyenaDrive?.controllerPart)
            BATTERY_PART -> readPartNumbers(mHyenaDrive?.batteryPart)
            else -> mPartReadingState = BATTERY_PART + 1
        }
    }
}
