package com.telsano.zmap

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val proxy = FakeProxy().start()
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun pickingACarSavesItAndChangesWhichStationsShow() {
        proxy.answer("stations", stations(stationJson(1, 45.758, 4.832, """"connectors":[{"kind":"chademo"}]""")))
        val app = startApp()
        waitFor { app.tvStatus.text == "0 bornes affichées" }
        app.binding.fabCar.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val leaf = CarProfiles.ALL.indexOfFirst { it.id == "nissan_leaf" }
        assertEquals("Nissan Leaf 40\n240 km · Type 2, CHAdeMO", dialog.listView.adapter.getItem(leaf).toString())
        shadowOf(dialog.listView).performItemClick(leaf)
        assertEquals("nissan_leaf", CarProfiles.load(ctx).id)
        assertEquals("Voiture : Nissan Leaf 40", toastText(app))
        waitFor { app.tvStatus.text == "1 bornes affichées" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the theme's restart of the activity fails under legacy graphics
    fun theDialogSavesWhatWasSetAndAppliesIt() {
        proxy.answer("stations", stations())
        RouteCache.save(ctx, RouteCache.CachedRoute(ZMapClient.Route(1.0, 1, emptyList(), null, emptyList()), emptyList(), emptyMap()))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = controller.get()
        assertTrue(app.binding.map.overlays.any { it is DimOverlay })
        app.binding.fabSettings.performClick()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun <T : View> v(id: Int) = root.findViewById<T>(id)
        assertTrue(v<SwitchMaterial>(R.id.sw_dark).isChecked)
        assertEquals("Rayon autour du trajet : 3 km", v<TextView>(R.id.lbl_radius).text.toString())
        v<Slider>(R.id.slider_radius).value = 10f
        assertEquals("Rayon autour du trajet : 10 km", v<TextView>(R.id.lbl_radius).text.toString())
        v<Slider>(R.id.slider_minfast).value = 100f
        v<View>(R.id.sw_dark).performClick()
        v<View>(R.id.rb_theme_dark).performClick()
        v<View>(R.id.btn_clear_cache).performClick()
        assertEquals(null, RouteCache.load(ctx))
        assertEquals("Cache d'itinéraire vidé", toastText(app))
        v<View>(R.id.btn_settings_close).performClick()

        val saved = Settings.load(ctx)
        assertEquals(10.0, saved.stationRadiusKm, 0.0)
        assertEquals(100.0, saved.minFastChargeKw, 0.0)
        assertFalse(saved.darkMap)
        assertEquals(ThemeMode.DARK, saved.theme)
        assertFalse(app.binding.map.overlays.any { it is DimOverlay })
        // The theme applies at once: the activity restarts in night mode, and keeps the saved settings.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val restarted = controller.get()
        assertTrue(restarted !== app)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, restarted.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertFalse(restarted.binding.map.overlays.any { it is DimOverlay })
        controller.pause().stop().destroy()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun fabLocationCentresOnTheLastFix() {
        proxy.answer("stations", stations())
        var app = startApp()
        app.binding.fabLocation.performClick()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(app).lastRequestedPermission.requestedPermissions[0])

        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.binding.fabLocation.performClick()
        assertEquals("Position inconnue", toastText(app))

        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.70; longitude = 4.90 })
        app = startApp()
        app.binding.fabLocation.performClick()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(45.70, app.binding.map.mapCenter.latitude, 1e-3)
        assertEquals(4.90, app.binding.map.mapCenter.longitude, 1e-3)
    }

    @Test
    fun theOfflineBannerFollowsTheNetwork() {
        proxy.answer("stations", stations())
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork
        val app = startApp()
        val banner = app.binding.offlineBanner
        assertEquals(View.GONE, banner.visibility)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network!!) }
        assertEquals(View.VISIBLE, banner.visibility)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network!!) }
        assertEquals(View.GONE, banner.visibility)
    }
}
