/*
 * Exposes a single elm control property for implementers.
 */
package expose.hbp.battery

interface IELM {
    val elm: IELMControl
}
