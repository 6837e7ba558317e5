/*
 * Write instruction for one parameter, with id 282626 and linked id 282627.
 */
package tuna

import happaram.HapParam

class Battery2WriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 282626L
    final override val linkedId = 282627L
}
