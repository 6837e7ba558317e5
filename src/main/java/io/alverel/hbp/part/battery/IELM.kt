/*
 * Gives access to the ELM control group through its elm property.
 */
package io.alverel.hbp.part.battery

interface IELM {
    val elm: IELMControl
}
