/*
 * Empty listener type for HMI part events; it declares no callbacks.
 */
package io.alverel.hbp.migrate.part.hmi

interface HMIPartListener
