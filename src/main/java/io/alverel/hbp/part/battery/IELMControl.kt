package io.alverel.hbp.part.battery

/**
 * A group of APIs providing the ELM function.
 */
interface IELMControl {
    /**
     * ELMControlImpl creates each sub-API once, so repeated reads return one instance.
     */
    val charging: IELMCharging
    val history: IELMHistory
    val logged: IELMLogged
}
