package abalone

import bass.Peripheral

/**
 * What carries a part's peripheral of the device SDK; null while there is none.
 */
interface PartHost {
    fun peripheral(): Peripheral?
}
