/*
 * Stores ZMapSettings in a private SharedPreferences file, with one key per field. load gives each
 * key that was never saved a default, so a fresh install shows only compatible stations, uses the
 * dark map, auto-loads stations within 3 km, treats 50 kW as the fast-charge threshold, hides
 * private stations, follows the system theme and uses WebSocket.
 */
package com.telsano.zmap

import android.content.Context

object Settings {

    private const val PREFS = "zmap_settings"
    private const val K_COMPAT = "show_only_compatible"
    private const val K_DARK = "dark_map"
    private const val K_AUTOLOAD = "auto_load_stations"
    private const val K_RADIUS = "station_radius_km"
    private const val K_MINFAST = "min_fast_kw"
    private const val K_HIDEPRIV = "hide_private"
    private const val K_THEME = "theme"
    private const val K_WS = "use_websocket"

    fun load(context: Context): ZMapSettings {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return ZMapSettings(
            showOnlyCompatible = p.getBoolean(K_COMPAT, true),
            darkMap = p.getBoolean(K_DARK, true),
            autoLoadStations = p.getBoolean(K_AUTOLOAD, true),
            stationRadiusKm = p.getFloat(K_RADIUS, 3f).toDouble(),
            minFastChargeKw = p.getFloat(K_MINFAST, 50f).toDouble(),
            hidePrivateStations = p.getBoolean(K_HIDEPRIV, true),
            theme = try {
                // A stored name that matches no ThemeMode makes valueOf throw, and the theme then
                // falls back to SYSTEM.
                ThemeMode.valueOf(p.getString(K_THEME, "SYSTEM") ?: "SYSTEM")
            } catch (e: Exception) {
                ThemeMode.SYSTEM
            },
            useWebSocket = p.getBoolean(K_WS, true),
        )
    }

    fun save(context: Context, s: ZMapSettings) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(K_COMPAT, s.showOnlyCompatible)
            .putBoolean(K_DARK, s.darkMap)
            .putBoolean(K_AUTOLOAD, s.autoLoadStations)
            .putFloat(K_RADIUS, s.stationRadiusKm.toFloat())
            .putFloat(K_MINFAST, s.minFastChargeKw.toFloat())
            .putBoolean(K_HIDEPRIV, s.hidePrivateStations)
            .putString(K_THEME, s.theme.name)
            .putBoolean(K_WS, s.useWebSocket)
            .apply()
    }
}
