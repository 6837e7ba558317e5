/*
 * Write instruction for one parameter, with id 262146 and linked id 262147.
 */
package tuna

import happaram.HapParam

class BatteryWriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 262146L
    final override val linkedId = 262147L
}
