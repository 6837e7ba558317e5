/*
 * Listener type for HMI parts; it declares no callbacks.
 */
package io.alverel.hbp.part

interface HMIPartListener {

}
