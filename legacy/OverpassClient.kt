/*
 * Fetches the electric-vehicle charging stations inside a latitude/longitude box from the Overpass
 * API and turns each returned element into a ChargingStation. A single shared OkHttpClient sends
 * an Overpass QL query as a form POST on the IO dispatcher. The JSON response is then read element
 * by element, and entries without tags, without the charging_station amenity or without
 * coordinates are dropped. An HTTP error or an empty body throws IllegalStateException instead of
 * returning a partial list.
 */
package com.telsano.zmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType

import org.json.JSONObject

/**
 * Client minimal pour l'API Overpass (OpenStreetMap).
 */
object OverpassClient {

    private const val OVERPASS_URL = "https://overpass-api.de/api/interpreter"

    /**
     * The 60-second read timeout is longer than the query's own 50-second server timeout, so a
     * slow query can finish before the client gives up.
     */
    val client: okhttp3.OkHttpClient = okhttp3.OkHttpClient.Builder()
        .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    suspend fun fetchChargingStations(
        south: Double,
        west: Double,
        north: Double,
        east: Double
    ): List<ChargingStation> = withContext(Dispatchers.IO) {
        // Overpass expects the box as south,west,north,east, so (48.8, 2.3, 48.9, 2.4) becomes
        // "48.8,2.3,48.9,2.4".
        val bbox = "$south,$west,$north,$east"
        // The "out center" line gives each way a computed centre point, because ways have no
        // lat/lon of their own.
        val query = """
            [out:json][timeout:50];
            (
              node["amenity"="charging_station"]($bbox);
              way["amenity"="charging_station"]($bbox);
            );
            out center tags;
        """.trimIndent()

        val request = okhttp3.Request.Builder()
            .url(OVERPASS_URL)
            .post(
                okhttp3.RequestBody.create(
                    "application/x-www-form-urlencoded".toMediaType(),
                    "data=" + java.net.URLEncoder.encode(query, "UTF-8")
                )
            )
            .header("User-Agent", "ZMap/0.1 (maps.example; contact via contact@maps.example)")
            .build()

        // execute() blocks the calling thread, which is why the function runs inside
        // withContext(Dispatchers.IO).
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IllegalStateException("Overpass HTTP ${response.code}")
        }
        val body = response.body?.string() ?: throw IllegalStateException("Réponse vide")
        val root = JSONObject(body)
        val elements = root.getJSONArray("elements")
        val result = mutableListOf<ChargingStation>()
        for (i in 0 until elements.length()) {
            val el = elements.getJSONObject(i)
            // Elements without tags are skipped, and so is any element whose amenity tag is not
            // charging_station.
            val tags = el.optJSONObject("tags") ?: continue
            if (tags.optString("amenity") != "charging_station") continue

            // Les nœuds ont lat/lon, les ways exposent un "center"
            val lat: Double
            val lng: Double
            if (el.has("lat") && el.has("lon")) {
                lat = el.getDouble("lat")
                lng = el.getDouble("lon")
            } else if (el.has("center")) {
                val center = el.getJSONObject("center")
                lat = center.getDouble("lat")
                lng = center.getDouble("lon")
            } else continue

            // A plug is listed when either its bare name or its socket: key is present. For
            // example, socket:CHAdeMO=2 gives "CHAdeMO (2)", while a bare Schuko tag alone gives
            // "Schuko (oui)".
            val sockets = listOf("Type 2", "Type 2 CCS", "CHAdeMO", "Type 3", "IEC 62196", "Commando", "Schuko", "Tesla")
                .filter { tags.has(it) || tags.has("socket:$it") }
                .map { Pair(it, tags.optString("socket:$it", "oui")) }
                .map { "${it.first} (${it.second})" }

            // Blank tags become null. Power falls back to output, and fee=no maps to free. The
            // address joins the non-blank parts, so a street "Rue X" and city "Lyon" with no house
            // number give "Rue X, Lyon".
            result.add(
                ChargingStation(
                    id = el.getLong("id"),
                    lat = lat,
                    lng = lng,
                    name = tags.optString("name").takeIf { it.isNotBlank() },
                    operator = tags.optString("operator").takeIf { it.isNotBlank() },
                    power = tags.optString("power").takeIf { it.isNotBlank() }
                        ?: tags.optString("output").takeIf { it.isNotBlank() },
                    socketTypes = sockets,
                    isFree = when (tags.optString("fee")) {
                        "no" -> true
                        "yes" -> false
                        else -> null
                    },
                    address = listOf(
                        tags.optString("addr:street"),
                        tags.optString("addr:housenumber"),
                        tags.optString("addr:city")
                    ).filter { it.isNotBlank() }.joinToString(", ").takeIf { it.isNotBlank() }
                )
            )
        }
        result
    }
}
