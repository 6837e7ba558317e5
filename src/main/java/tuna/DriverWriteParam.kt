/*
 * Write instruction for one parameter, with id 131074 and linked id 131075.
 */
package tuna

import happaram.HapParam

class DriverWriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 131074L
    final override val linkedId = 131075L
}
