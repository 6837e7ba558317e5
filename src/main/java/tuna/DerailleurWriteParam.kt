/*
 * Write instruction for one parameter, with id 413698 and linked id 413699.
 */
package tuna

import happaram.HapParam

class DerailleurWriteParam(hapParam: HapParam<*>) : WriteParamInstruction(hapParam) {
    final override val id = 413698L
    final override val linkedId = 413699L
}
