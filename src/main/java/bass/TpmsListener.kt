/*
 * Each callback carries one TPMSPosition with its pressure, temperature and battery values.
 */
package bass

import io.alverel.hbp.migrate.part.tpms.TPMSPosition

interface TpmsListener {
    fun onTPMSStates(tpms: TPMSPosition, pressureInkPa: Int, temp: Float, bat: Int)
}
