/*
 * Groups the logged-info, charging and history interfaces behind one control object, each as a
 * read-only property.
 */
package expose.hbp.battery

interface IELMControl {
    val logged: IELMLogged
    val charging: IELMCharging
    val history: IELMHistory
}
