/*
 * Place search for query text, delegated unchanged to ZMapClient.searchPlaces.
 */
package com.telsano.zmap

internal suspend fun MainActivity.fetchPlaces(q: String) = ZMapClient.searchPlaces(q)
