/*
 * Public HMI part, adding nothing to the common part contract.
 */
package io.alverel.hbp.part

interface HMIPart : HyenaPart<HMIPartListener>
