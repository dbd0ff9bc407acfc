/*
 * Drives turn-by-turn navigation from GPS fixes: start() stores the route, station list and
 * speed-limit map, shows the panel, places a car marker and subscribes this object to GPS updates.
 * Each fix in onLocationChanged derives a speed in km/h, snaps the position to the nearest route
 * vertex, advances the current step and refreshes the banner, the ETA and the progress bar. It
 * then rotates the map toward the route ahead and recentres the camera. stop() unsubscribes,
 * removes the marker, hides the panel and notifies the caller.
 */
package com.telsano.zmap

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Navigation turn-by-turn en suivi GPS : bannière visuelle (manœuvre, distance,
 * heure d'arrivée, vitesse, limite de vitesse) mise à jour à chaque position.
 */
class NavigationController(
    private val context: Context,
    private val map: MapView,
    private val panel: View,
    private val callbacks: Callbacks
) : LocationListener {

    interface Callbacks {
        fun onNavigateEnded()
        fun onToast(msg: String)
    }

    private val maneuverTv = panel.findViewById<TextView>(R.id.nav_maneuver)
    private val etaTv = panel.findViewById<TextView>(R.id.nav_eta)
    private val nextDistTv = panel.findViewById<TextView>(R.id.nav_next_dist)
    private val progress = panel.findViewById<ProgressBar>(R.id.nav_progress)
    private val speedTv = panel.findViewById<TextView>(R.id.nav_speed)
    private val speedLimitTv = panel.findViewById<TextView>(R.id.nav_speedlimit)

    /**
     * Null until start(); every route-dependent part of onLocationChanged returns early while it
     * is null.
     */
    private var route: ZMapClient.Route? = null
    /**
     * Only ever increases during a trip; start() resets it to 0.
     */
    private var stepIndex = 0
    private var carMarker: Marker? = null
    private var locationManager: LocationManager? = null
    private var navigating = false
    private var currentSpeed = 0.0

    /**
     * Previous fix, kept so a speed can be derived when a fix carries none; lastTime of 0 means
     * there is no previous fix.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0
    private var lastTime = 0L

    // Contexte de trajet (côté appelant)
    private var cachedStations: List<ChargingStation> = emptyList()
    /**
     * Keys are "lat,lon" strings, each mapped to a limit; they are parsed on every lookup.
     */
    private var speedLimits: Map<String, Int> = emptyMap()

    init {
        panel.findViewById<View>(R.id.nav_stop).setOnClickListener { stop() }
    }

    fun start(route: ZMapClient.Route, stations: List<ChargingStation>, limits: Map<String, Int>) {
        this.route = route
        this.cachedStations = stations
        this.speedLimits = limits
        navigating = true
        stepIndex = 0
        currentSpeed = 0.0

        // The marker is created once and reused if start() is called again before stop().
        if (carMarker == null) {
            carMarker = Marker(map).apply {
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                isFlat = true
                icon = ContextCompat.getDrawable(context, R.drawable.ic_nav_arrow)
            }
            map.overlays.add(carMarker)
        }

        panel.visibility = View.VISIBLE

        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // Asks for a GPS fix every 1000 ms with no minimum distance. If this throws, for
            // example without location permission, the exception is swallowed and no updates
            // arrive.
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                0f,
                this
            )
        } catch (_: Exception) {
        }
        try {
            // Applies the last cached fix at once, so the banner fills in before the first live
            // update.
            locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
                onLocationChanged(it)
            }
        } catch (_: Exception) {
        }
    }

    fun isNavigating() = navigating

    fun stop() {
        navigating = false
        try {
            locationManager?.removeUpdates(this)
        } catch (_: Exception) {
        }
        carMarker?.let { map.overlays.remove(it) }
        carMarker = null
        panel.visibility = View.GONE
        // Called on every stop(), even when no navigation was running.
        callbacks.onNavigateEnded()
    }

    override fun onLocationChanged(location: Location) {
        // Ignores fixes that arrive after stop().
        if (!navigating) return
        val lat = location.latitude
        val lon = location.longitude

        if (location.hasSpeed()) {
            val speedMps = location.speed
            // m/s to km/h: 10 m/s gives 36 km/h.
            currentSpeed = speedMps * 3.6
        } else if (lastTime > 0L) {
            val dt = (location.time - lastTime) / 1000.0
            if (dt > 0) {
                val d = haversineKm(lastLat, lastLon, lat, lon)
                // km per second to km/h: 0.05 km in 2 s gives 90 km/h.
                currentSpeed = (d / dt) * 3600.0
            }
        }
        lastLat = lat
        lastLon = lon
        lastTime = location.time

        val r = route ?: return
        val pos = GeoPoint(lat, lon)
        val prog = nearestPointOnRoute(r, pos)
        val remainingKm = r.distanceKm - prog.travelledKm

        // Moves past each next step whose point is within 40 m. A step without a location stops
        // the advance.
        while (stepIndex < r.steps.size - 1) {
            val nextLoc = r.steps[stepIndex + 1].location ?: break
            val distToNext = haversineKm(lat, lon, nextLoc.first, nextLoc.second)
            if (distToNext < 0.04) stepIndex++ else break
        }

        val step = r.steps[stepIndex]
        val nextStep = r.steps.getOrNull(stepIndex + 1)

        // Temps restant en secondes
        val seconds = if (currentSpeed > 1.0) remainingKm / currentSpeed * 3600.0 else {
            // Stopped: the planned durations of the current step and every later one.
            nextStep?.let { r.steps.drop(stepIndex).sumOf { it.duration } } ?: (60.0 * remainingKm)
        }
        val etaMs = System.currentTimeMillis() + (seconds * 1000).toLong()
        val eta = SimpleDateFormat("HH:mm", Locale.FRANCE).format(Date(etaMs))

        // Bannière visuelle — mise à jour continue
        maneuverTv.text = (nextStep ?: step).maneuverText()
        val distToNextStepM = nextStep?.location?.let {
            haversineKm(lat, lon, it.first, it.second) * 1000
        } ?: (remainingKm * 1000)
        nextDistTv.text = formatDistance(distToNextStepM)
        etaTv.text = eta
        speedTv.text = currentSpeed.toInt().toString()
        // Fraction of the route still remaining, on a 0–1000 scale: 3 km left of 12 gives 250.
        progress.progress = ((remainingKm / r.distanceKm) * 1000).toInt().coerceIn(0, 1000)

        // Limite de vitesse courante
        val limit = speedLimitNear(lat, lon)
        // Clears the label when no limit applies.
        speedLimitTv.text = if (limit != null) "Limite $limit" else ""

        // Suivi type GPS : map en Track-Up vers le prochain point, caméra décalée par rapport au véhicule.
        val bearing = bearingToNext(r, prog.index).toFloat()
        // Both the map and the marker get the negated bearing.
        map.mapOrientation = -bearing

        // Zoom first, so the offset below is converted at the zoom the map is shown at.
        map.controller.setZoom(17.0)
        val proj = map.projection
        val carPx = proj.toPixels(pos, null)
        val offset = map.height * 0.22
        // Projection pixels are those of the unturned map, so the offset turns with the bearing.
        val rad = Math.toRadians(bearing.toDouble())
        // Puts the centre offset pixels from the car, on the side opposite the heading. At bearing
        // 90 it lies due west of the car.
        val targetGeo = proj.fromPixels((carPx.x - offset * sin(rad)).toInt(),
            (carPx.y + offset * cos(rad)).toInt())
        map.controller.setCenter(targetGeo)

        carMarker?.let {
            it.position = pos
            it.rotation = -bearing
        }

        map.invalidate()
    }

    private data class Progress(val travelledKm: Double, val index: Int)

    /**
     * Linear scan over every vertex. On a tie, the first nearest vertex is kept. Distance
     * travelled is the summed length of the polyline from vertex 0 up to that vertex.
     */
    private fun nearestPointOnRoute(r: ZMapClient.Route, here: GeoPoint): Progress {
        val coords = r.coordinates
        if (coords.isEmpty()) return Progress(0.0, 0)
        var bestDist = Double.MAX_VALUE
        var bestIdx = 0
        for ((i, c) in coords.withIndex()) {
            val d = haversineKm(here.latitude, here.longitude, c.first, c.second)
            if (d < bestDist) {
                bestDist = d
                bestIdx = i
            }
        }
        val safe = bestIdx.coerceAtMost(coords.size - 1)
        var travelled = 0.0
        for (i in 0 until safe) {
            travelled += haversineKm(coords[i].first, coords[i].second, coords[i + 1].first, coords[i + 1].second)
        }
        return Progress(travelled, bestIdx)
    }

    /**
     * Walks forward from fromIndex until at least 50 m of polyline is covered or the end is
     * reached. It returns the bearing from the start vertex to the vertex reached. If the start is
     * the last vertex, both points are equal and the result is 0.
     */
    private fun bearingToNext(r: ZMapClient.Route, fromIndex: Int): Double {
        val coords = r.coordinates
        if (coords.isEmpty()) return 0.0
        val start = fromIndex.coerceIn(0, coords.size - 1)
        var ahead = start
        var accumulated = 0.0
        while (ahead < coords.size - 1 && accumulated < 0.05) {
            accumulated += haversineKm(coords[ahead].first, coords[ahead].second, coords[ahead + 1].first, coords[ahead + 1].second)
            ahead++
        }
        val endIdx = if (ahead >= coords.size) coords.size - 1 else ahead
        val origin = coords[start]
        val target = coords[endIdx]
        return bearingBetween(origin.first, origin.second, target.first, target.second)
    }

    /**
     * Initial great-circle bearing, mapped into 0–360: atan2 giving -90 becomes 270.
     */
    private fun bearingBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLon = Math.toRadians(lon2 - lon1)
        val y = sin(dLon) * cos(Math.toRadians(lat2))
        val x = cos(Math.toRadians(lat1)) * sin(Math.toRadians(lat2)) -
                sin(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * cos(dLon)
        val deg = Math.toDegrees(atan2(y, x))
        return if (deg < 0) deg + 360.0 else deg
    }

    /**
     * Haversine distance in km, using a mean Earth radius of 6371 km.
     */
    private fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    /**
     * The route's per-vertex speeds take priority if the car is within 50 m of a vertex that has a
     * speed. Otherwise the nearest entry in speedLimits is used, but only if it lies within 500 m.
     */
    private fun speedLimitNear(lat: Double, lon: Double): Int? {
        // Priorité : vitesses portées par le tracé de l'itinéraire.
        val r = route
        if (r != null && r.speeds.isNotEmpty()) {
            val idx = nearestRouteIndex(r, lat, lon)
            if (idx >= 0 && idx < r.speeds.size) return r.speeds[idx]
        }
        if (speedLimits.isEmpty()) return null
        var best: Int? = null
        var bestDist = Double.MAX_VALUE
        for ((k, lim) in speedLimits) {
            val parts = k.split(",")
            if (parts.size != 2) continue
            // Parsing a key whose parts are not numbers throws NumberFormatException.
            val d = haversineKm(lat, lon, parts[0].toDouble(), parts[1].toDouble())
            if (d < bestDist) {
                bestDist = d
                best = lim
            }
        }
        return if (bestDist < 0.5) best else null
    }

    /**
     * Returns -1 unless some vertex lies closer than 50 m.
     */
    private fun nearestRouteIndex(r: ZMapClient.Route, lat: Double, lon: Double): Int {
        var bestDist = Double.MAX_VALUE
        var bestIdx = -1
        for (i in r.coordinates.indices) {
            val c = r.coordinates[i]
            val d = haversineKm(lat, lon, c.first, c.second)
            if (d < bestDist) { bestDist = d; bestIdx = i }
        }
        return if (bestDist < 0.05) bestIdx else -1
    }

    /**
     * Metres are truncated: 850.7 gives "Dans 850 m". From 1000 m up, one decimal is shown with
     * the default locale's separator, so 1534 gives 1.5 km.
     */
    private fun formatDistance(meters: Double): String =
        if (meters >= 1000) "Dans ${"%.1f".format(meters / 1000)} km" else "Dans ${meters.toInt()} m"

    fun toast(msg: String) = callbacks.onToast(msg)

    /**
     * Provider and status changes are ignored; only fixes drive the controller.
     */
    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}
