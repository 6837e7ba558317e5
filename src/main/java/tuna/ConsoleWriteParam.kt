/*
 * Write instruction for one parameter, with id 196610 and linked id 196611.
 */
package tuna

import happaram.HapParam

class ConsoleWriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 196610L
    final override val linkedId = 196611L
}
