/*
 * Public extender-battery part, adding nothing to the common part contract.
 */
package io.alverel.hbp.part

interface ExtenderBatteryPart : HyenaPart<ExtenderBatteryPartListener>
