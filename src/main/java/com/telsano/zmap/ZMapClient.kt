/*
 * Fetches charging stations inside a bounding box, searches places by free text and requests
 * driving routes from an HTTP proxy, turning each JSON reply into Kotlin data classes. Each public
 * suspend function builds a URL from BASE_URL, runs a blocking OkHttp call on the IO dispatcher
 * and throws ProxyError for any non-success status. Otherwise it parses the body with org.json.
 * The one OkHttpClient is the only shared state, and BASE_URL is read again on every call.
 * Required fields are read with getX and throw JSONException when absent, while optional ones pass
 * through private helpers that map missing, JSON-null or empty values to null.
 */
package com.telsano.zmap

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

/**
 * zMap proxy client: charging stations, place search and routing.
 */
object ZMapClient {

    /**
     * One client serves every call, so connections can be reused. The 90-second read timeout lets
     * a proxy that connects quickly but answers slowly still finish.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()

    /** The proxy's address; the system property zmap.proxy.url points it elsewhere (the stand-in). */
    private val BASE_URL: String
        get() = System.getProperty("zmap.proxy.url") ?: "https://maps-proxy.example/api/zmap"

    /**
     * code is the HTTP status; the message is the raw response body, which may be empty.
     */
    class ProxyError(val code: Int, raw: String) : IllegalStateException(raw)

    suspend fun fetchChargingStations(
        south: Double,
        west: Double,
        north: Double,
        east: Double,
    ): List<ChargingStation> = withContext(Dispatchers.IO) {
        /**
         * Doubles print without characters that need escaping, so the bounding box goes into the
         * query unencoded.
         */
        val url = "$BASE_URL/stations?south=$south&west=$west&north=$north&east=$east"
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            // The body can be read only once; this branch and the parse below are exclusive, so
            // each path reads it a single time.
            throw ProxyError(response.code, response.body?.string().orEmpty())
        }
        val json = JSONObject(response.body?.string().orEmpty())
        /**
         * A reply without a "stations" array yields an empty list rather than an error.
         */
        val stations = json.optJSONArray("stations") ?: JSONArray()
        (0 until stations.length()).map { i -> parseStation(stations.getJSONObject(i)) }
    }

    /**
     * id, lat and lon are required and throw when absent. A station with no "connectors" array
     * gets an empty list. Each connector must have "kind", and isNull is also true for a missing
     * key, so an absent powerKw or count becomes null.
     */
    private fun parseStation(s: JSONObject): ChargingStation {
        val connectorsArr = s.optJSONArray("connectors") ?: JSONArray()
        val connectors = (0 until connectorsArr.length()).map { ci ->
            val c = connectorsArr.getJSONObject(ci)
            Connector(
                kind = c.getString("kind"),
                powerKw = if (c.isNull("powerKw")) null else c.getDouble("powerKw"),
                count = if (c.isNull("count")) null else c.getInt("count"),
            )
        }
        return ChargingStation(
            id = s.getLong("id"),
            lat = s.getDouble("lat"),
            lon = s.getDouble("lon"),
            name = s.optStringOrNull("name"),
            operator = s.optStringOrNull("operator"),
            brand = s.optStringOrNull("brand"),
            power = s.optStringOrNull("power"),
            maxpower = s.optStringOrNull("maxpower"),
            capacity = s.optIntOrNull("capacity"),
            connectors = connectors,
            isFreeAccess = s.optBoolOrNull("fee"),
            parkingFee = s.optBoolOrNull("parking_fee"),
            access = s.optStringOrNull("access"),
            openingHours = s.optStringOrNull("opening_hours"),
            phone = s.optStringOrNull("phone"),
            website = s.optStringOrNull("website"),
            ref = s.optStringOrNull("ref"),
            address = s.optStringOrNull("address"),
        )
    }

    data class Place(val displayName: String, val lat: Double, val lon: Double)

    suspend fun searchPlaces(query: String): List<Place> = withContext(Dispatchers.IO) {
        /**
         * Form encoding turns spaces into "+", so "Gare de Lyon" is sent as "Gare+de+Lyon".
         */
        val encoded = URLEncoder.encode(query, "UTF-8")
        val url = "$BASE_URL/search?q=$encoded"
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            throw ProxyError(response.code, response.body?.string().orEmpty())
        }
        val json = JSONObject(response.body?.string().orEmpty())
        val arr = json.optJSONArray("results") ?: JSONArray()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            Place(
                displayName = o.getString("display_name"),
                lat = o.getDouble("lat"),
                lon = o.getDouble("lon"),
            )
        }
    }

    data class Route(
        val distanceKm: Double,
        val durationMin: Int,
        val coordinates: List<Pair<Double, Double>>, // (lat, lon) pairs for the polyline
        val summary: String?,
        val steps: List<RouteStep>,
        val speeds: List<Int?> = emptyList(), // null = unknown
    )

    /**
     * name is never null; fetchRoute substitutes "" when the proxy omits it.
     */
    data class RouteStep(
        val type: String?,
        val modifier: String?,
        val name: String,
        val distance: Double,
        val duration: Double,
        val location: Pair<Double, Double>?,
    ) {
        fun maneuverText(): String {
            // Example: type "turn", modifier "left", name "Rue Haute" matches no type, so base
            // becomes sub, and the result is "Tournez à gauche sur Rue Haute".
            val sub = when (modifier) {
                "left" -> "Tournez à gauche"
                "right" -> "Tournez à droite"
                "sharp left" -> "À gauche, serré"
                "sharp right" -> "À droite, serré"
                "slight left" -> "Légèrement à gauche"
                "slight right" -> "Légèrement à droite"
                "uturn" -> "Faites demi-tour"
                "straight" -> "Continuez tout droit"
                else -> null
            }
            val base = when (type) {
                "depart" -> "Départ"
                "arrive" -> "Vous êtes arrivé"
                "roundabout" -> "Prenez le rond-point"
                "on ramp" -> "Prenez la bretelle"
                "off ramp" -> "Sortez de la bretelle"
                "merge" -> "Insérez-vous"
                "fork" -> "Suivez la voie"
                "new name" -> "Continuez"
                else -> sub ?: "Continuez"
            }
            // A roundabout with no modifier returns just "Prenez le rond-point". Depart and arrive
            // never get a street suffix, and a blank name becomes "la route".
            if (type == "depart" || type == "arrive" || sub == null) return base
            return "$base sur ${name.ifBlank { "la route" }}"
        }
    }

    suspend fun fetchRoute(
        fromLat: Double, fromLon: Double, toLat: Double, toLon: Double,
    ): Route = withContext(Dispatchers.IO) {
        val url = "$BASE_URL/route?from=$fromLat,$fromLon&to=$toLat,$toLon"
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            throw ProxyError(response.code, response.body?.string().orEmpty())
        }
        val json = JSONObject(response.body?.string().orEmpty())
        // geometry.coordinates is required. Each point arrives as [lon, lat] and is swapped to the
        // (lat, lon) order Route.coordinates uses.
        val geom = json.getJSONObject("geometry").getJSONArray("coordinates")
        val coords = (0 until geom.length()).map { i ->
            val c = geom.getJSONArray(i) // [lon, lat]
            c.getDouble(1) to c.getDouble(0)
        }
        val stepsArr = json.optJSONArray("steps") ?: JSONArray()
        val steps = (0 until stepsArr.length()).map { i ->
            val s = stepsArr.getJSONObject(i)
            // Unlike the geometry points, the location pair keeps the array's own order with no
            // swap. Arrays shorter than two give null.
            val loc = s.optJSONArray("location")
            RouteStep(
                type = s.optStringOrNull("type"),
                modifier = s.optStringOrNull("modifier"),
                name = s.optString("name", ""),
                distance = s.optDouble("distance", 0.0),
                duration = s.optDouble("duration", 0.0),
                location = if (loc != null && loc.length() >= 2) loc.getDouble(0) to loc.getDouble(1) else null,
            )
        }
        // A missing "speeds" array gives an empty list, and JSON-null entries stay null to mark
        // unknown speed.
        val speedsArr = json.optJSONArray("speeds")
        val speeds = if (speedsArr == null) emptyList() else (0 until speedsArr.length()).map { i ->
            if (speedsArr.isNull(i)) null else speedsArr.getInt(i)
        }
        Route(
            distanceKm = json.getDouble("distance_km"),
            durationMin = json.getInt("duration_min"),
            coordinates = coords,
            summary = json.optStringOrNull("summary"),
            steps = steps,
            speeds = speeds,
        )
    }

    // org.json returns "" or "null" (string) for missing/JSON-null fields.
    private fun JSONObject.optStringOrNull(k: String): String? =
        if (isNull(k)) null else optString(k).ifBlank { null }

    /**
     * optInt returns 0 for missing or non-numeric values, so a real 0, such as a capacity of 0,
     * also becomes null.
     */
    private fun JSONObject.optIntOrNull(k: String): Int? =
        if (isNull(k)) null else optInt(k).takeIf { it != 0 }

    /**
     * optBoolean yields false for values it cannot read as a boolean, so those are
     * indistinguishable from an explicit false.
     */
    private fun JSONObject.optBoolOrNull(k: String): Boolean? =
        if (isNull(k)) null else optBoolean(k)
}
