/*
 * Saves the last route, the charging stations along it and a string-to-integer speed-limit map
 * into one JSON file, and reads them back. save builds the whole document in memory and then
 * overwrites the file in a single write. load parses it back into the same CachedRoute shape, or
 * returns null when the file is absent or anything fails to parse. Both directions convert
 * stations through the private helper pair, which use matching keys. After clear, load returns
 * null until the next save.
 */
package com.telsano.zmap

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * On-disk cache for the last route (geometry, step list, per-step speeds)
 * and the charging stations along it.
 *
 * Persisted as a single JSON file in the app's files directory.
 */
object RouteCache {

    /**
     * Holds everything save writes and load returns; speedLimits is stored apart from
     * route.speeds, under the "speed_limits" key.
     */
    data class CachedRoute(
        val route: ZMapClient.Route,
        val stations: List<ChargingStation>,
        val speedLimits: Map<String, Int>,
    )

    private fun file(ctx: Context) =
        File(ctx.filesDir, "route_cache.json")

    fun save(ctx: Context, data: CachedRoute) {
        val root = JSONObject()
        // Route
        val r = data.route
        root.put("route", JSONObject().apply {
            put("distance_km", r.distanceKm)
            put("duration_min", r.durationMin)
            // Null is written as JSONObject.NULL so the key stays in the object, and load turns it
            // back into null through isNull.
            put("summary", r.summary ?: JSONObject.NULL)
            val coords = JSONArray()
            // Each coordinate pair becomes a two-element array, e.g. (52.5, 13.4) becomes
            // [52.5,13.4]; load reads index 0 into first and index 1 into second.
            r.coordinates.forEach { coords.put(JSONArray().apply { put(it.first); put(it.second) }) }
            put("coordinates", coords)
            val steps = JSONArray()
            r.steps.forEach { s ->
                steps.put(JSONObject().apply {
                    put("type", s.type ?: JSONObject.NULL)
                    put("modifier", s.modifier ?: JSONObject.NULL)
                    put("name", s.name)
                    put("distance", s.distance)
                    put("duration", s.duration)
                    // Lat and lon are written only when the step has a location, and load uses the
                    // presence of "lat" to decide, so a step without a location round-trips as
                    // null.
                    s.location?.let { l ->
                        put("lat", l.first); put("lon", l.second)
                    }
                })
            }
            put("steps", steps)
            // Per-step speed limits; unknown entries are stored as JSON null
            val speeds = JSONArray()
            // Entries keep their order, so index i in the JSON array matches index i in
            // route.speeds when loaded.
            data.route.speeds.forEach { speeds.put(it ?: JSONObject.NULL) }
            put("speeds", speeds)
        })
        // Stations
        val stations = JSONArray()
        data.stations.forEach { s -> stations.put(stationToJson(s)) }
        root.put("stations", stations)
        // Speed limits map
        val sl = JSONObject()
        data.speedLimits.forEach { (k, v) -> sl.put(k, v) }
        root.put("speed_limits", sl)
        /**
         * Nothing here catches a failed write, so an IO error reaches the caller.
         */
        file(ctx).writeText(root.toString())
    }

    fun load(ctx: Context): CachedRoute? {
        val f = file(ctx)
        // A missing file means no cache, and no parse is attempted.
        if (!f.exists()) return null
        return try {
            // Every parse step sits inside the try, so a missing required key or a wrong type
            // yields null for the whole cache rather than partial data.
            val root = JSONObject(f.readText())
            val rj = root.getJSONObject("route")
            val coordsArr = rj.getJSONArray("coordinates")
            val coords = (0 until coordsArr.length()).map {
                val p = coordsArr.getJSONArray(it)
                p.getDouble(0) to p.getDouble(1)
            }
            // Parse steps; location is null when no "lat" was stored
            val stepsArr = rj.optJSONArray("steps") ?: JSONArray()
            val steps = (0 until stepsArr.length()).map {
                val s = stepsArr.getJSONObject(it)
                ZMapClient.RouteStep(
                    type = if (s.isNull("type")) null else s.getString("type"),
                    modifier = if (s.isNull("modifier")) null else s.getString("modifier"),
                    name = s.optString("name", ""),
                    distance = s.optDouble("distance", 0.0),
                    duration = s.optDouble("duration", 0.0),
                    location = if (s.has("lat")) s.getDouble("lat") to s.getDouble("lon") else null,
                )
            }
            // Parse speeds array (null entry stays null)
            val speedsArr = rj.optJSONArray("speeds")
            // An absent speeds array loads as an empty list, so a file written without speeds
            // still loads.
            val speeds: List<Int?> = if (speedsArr == null) emptyList()
                else (0 until speedsArr.length()).map {
                    if (speedsArr.isNull(it)) null else speedsArr.getInt(it)
                }
            val route = ZMapClient.Route(
                distanceKm = rj.getDouble("distance_km"),
                durationMin = rj.getInt("duration_min"),
                coordinates = coords,
                summary = if (rj.isNull("summary")) null else rj.getString("summary"),
                steps = steps,
                speeds = speeds,
            )

            // Stations and speed limits are optional on load, while route, coordinates,
            // distance_km and duration_min are required.
            val stationsArr = root.optJSONArray("stations") ?: JSONArray()
            val stations = (0 until stationsArr.length()).map {
                stationFromJson(stationsArr.getJSONObject(it))
            }

            val slJson = root.optJSONObject("speed_limits") ?: JSONObject()
            val slMap = mutableMapOf<String, Int>()
            // A value that getInt cannot read throws, and the catch then discards the whole cache.
            slJson.keys().forEach { k -> slMap[k] = slJson.getInt(k) }

            CachedRoute(route, stations, slMap)
        } catch (e: Exception) {
            null
        }
    }

    fun clear(ctx: Context) {
        // The boolean result of delete is ignored, so clearing when no file exists does nothing.
        file(ctx).delete()
    }

    // ---------- Station JSON helpers ----------

    private fun stationToJson(s: ChargingStation): JSONObject = JSONObject().apply {
        // Id, lat and lon are non-null and written as they are; stationFromJson reads them with
        // getLong and getDouble, so a station without them fails the load.
        put("id", s.id); put("lat", s.lat); put("lon", s.lon)
        put("name", s.name ?: JSONObject.NULL)
        put("operator", s.operator ?: JSONObject.NULL)
        put("brand", s.brand ?: JSONObject.NULL)
        put("power", s.power ?: JSONObject.NULL)
        put("maxpower", s.maxpower ?: JSONObject.NULL)
        put("capacity", s.capacity ?: JSONObject.NULL)
        put("connectors", JSONArray().also { arr ->
            s.connectors.forEach { c ->
                arr.put(JSONObject().apply {
                    put("kind", c.kind)
                    put("powerKw", c.powerKw ?: JSONObject.NULL)
                    put("count", c.count ?: JSONObject.NULL)
                })
            }
        })
        // isFreeAccess is stored under "fee", and stationFromJson maps "fee" back to isFreeAccess.
        put("fee", s.isFreeAccess ?: JSONObject.NULL)
        put("parking_fee", s.parkingFee ?: JSONObject.NULL)
        put("access", s.access ?: JSONObject.NULL)
        put("opening_hours", s.openingHours ?: JSONObject.NULL)
        put("phone", s.phone ?: JSONObject.NULL)
        put("website", s.website ?: JSONObject.NULL)
        put("ref", s.ref ?: JSONObject.NULL)
        put("address", s.address ?: JSONObject.NULL)
    }

    private fun stationFromJson(o: JSONObject): ChargingStation {
        val connArr = o.optJSONArray("connectors") ?: JSONArray()
        val connectors = (0 until connArr.length()).map {
            val c = connArr.getJSONObject(it)
            // Kind is read with getString, so a connector without it throws and load returns null.
            Connector(
                kind = c.getString("kind"),
                powerKw = if (c.isNull("powerKw")) null else c.getDouble("powerKw"),
                count = if (c.isNull("count")) null else c.getInt("count"),
            )
        }
        // These helpers give null for a missing or JSON-null key, and otherwise use the typed
        // getter, which throws on a mismatched type.
        fun optStr(k: String): String? = if (o.isNull(k)) null else o.getString(k)
        fun optInt(k: String): Int? = if (o.isNull(k)) null else o.getInt(k)
        fun optBool(k: String): Boolean? = if (o.isNull(k)) null else o.getBoolean(k)
        return ChargingStation(
            id = o.getLong("id"),
            lat = o.getDouble("lat"),
            lon = o.getDouble("lon"),
            name = optStr("name"),
            operator = optStr("operator"),
            brand = optStr("brand"),
            power = optStr("power"),
            maxpower = optStr("maxpower"),
            capacity = optInt("capacity"),
            connectors = connectors,
            isFreeAccess = optBool("fee"),
            parkingFee = optBool("parking_fee"),
            access = optStr("access"),
            openingHours = optStr("opening_hours"),
            phone = optStr("phone"),
            website = optStr("website"),
            ref = optStr("ref"),
            address = optStr("address"),
        )
    }
}
