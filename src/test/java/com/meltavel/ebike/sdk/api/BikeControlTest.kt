/*
 * Writes a thrust factor and a support profile scale through the SDK and checks on BikeSide that
 * each one reached the bike. Each callback adds "ok" when its argument is null and the argument
 * otherwise, so results gains one entry per finished call.
 */
package com.meltavel.ebike.sdk.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Bike control: the thrust factor and the support profile scaling are written to the bike.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BikeControlTest {

    @Test
    fun thrustFactorAndScalingAreSet() {
        val run = BikeRun()
        run.connect()
        val results = java.util.concurrent.CopyOnWriteArrayList<Any>()
        run.sdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, 200) { results.add(it ?: "ok") }
        assertEquals("ok", run.waitFor("thrust factor set") { results.firstOrNull() })
        // SPORT is profile 3 on the bike.
        assertEquals(200, run.bike.thrustFactors[3])
        run.sdk.bikeControlManager.setSupportProfileScale(60) { results.add(it ?: "ok") }
        assertEquals("ok", run.waitFor("scaling set") { results.getOrNull(1) })
        assertEquals(60, run.bike.supportProfileScale)
    }
}
