/*
 * Robolectric tests for the saved settings and car choice and for a car profile's range and energy
 * arithmetic. Each test checks the fallback of an empty or unknown saved value before a
 * save-and-load round trip.
 */
package com.telsano.zmap

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarAndSettingsRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun settingsDefaultsBadThemeAndRoundTrip() {
        // With nothing saved, load returns these defaults: every switch on, a 3 km radius, 50 kW
        // for fast charging and the system theme.
        val fresh = ZMapSettings(true, true, true, 3.0, 50.0, true, ThemeMode.SYSTEM, true)
        assertEquals(fresh, Settings.load(ctx))
        val changed = ZMapSettings(false, false, false, 7.0, 120.0, false, ThemeMode.LIGHT, false)
        Settings.save(ctx, changed)
        assertEquals(changed, Settings.load(ctx))
        // An unknown theme name in the stored preferences reads back as the system theme.
        ctx.getSharedPreferences("zmap_settings", Context.MODE_PRIVATE).edit().putString("theme", "SEPIA").commit()
        assertEquals(ThemeMode.SYSTEM, Settings.load(ctx).theme)
    }

    @Test
    fun savedCarOrTheFirst() {
        assertEquals(CarProfiles.ALL.first(), CarProfiles.load(ctx))
        // An id matching no profile falls back to the first profile, like an empty preference.
        ctx.getSharedPreferences("zmap_car", Context.MODE_PRIVATE).edit().putString("car_id", "gone").commit()
        assertEquals(CarProfiles.ALL.first(), CarProfiles.load(ctx))
        CarProfiles.save(ctx, CarProfiles.ALL[3])
        assertEquals(CarProfiles.ALL[3], CarProfiles.load(ctx))
    }

    @Test
    fun rangeEnergyAndCharge() {
        val y = CarProfiles.ALL.first { it.id == "tesla_model_y" }
        // 75 kWh usable at 0.156 kWh/km gives 75 / 0.156 ≈ 480.77 km.
        assertEquals(480.77, y.rangeKm(), 0.01)
        assertEquals(15.6, y.energyFor(100.0), 1e-9)
        assertEquals(75.0, y.energyAfterCharge(30), 0.0) // 125 kWh capped at the usable 75
        val zoe = CarProfiles.ALL.first { it.id == "renault_zoe" }
        assertEquals(25.0, zoe.energyAfterCharge(30), 1e-9)
    }
}
