/*
 * Write instruction for one parameter, with id 405506 and linked id 405507.
 */
package tuna

import happaram.HapParam

class ILockWriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 405506L
    final override val linkedId = 405507L
}
