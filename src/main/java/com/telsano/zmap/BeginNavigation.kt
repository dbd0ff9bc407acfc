/*
 * Caches a chosen route with its stations, then hides the status text and enters navigation mode.
 */
package com.telsano.zmap

import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.beginNavigation(r: ZMapClient.Route, stations: List<ChargingStation>) {
    val cr = RouteCache.CachedRoute(r, stations, emptyMap())
    // Navigation starts only after this IO-dispatcher save returns.
    withContext(Dispatchers.IO) { RouteCache.save(this@beginNavigation, cr) }
    tvStatus.visibility = View.GONE
    startNavigationMode(cr)
}
