/*
 * Robolectric tests for RouteCache: a full save and load round trip compared by equality,
 * including null fields, and a damaged cache file that loads as no route and is then cleared.
 */
package com.telsano.zmap

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteCacheTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun roundTripKeepsEveryFieldAndNulls() {
        // Nulls sit in many station fields and in one connector's power and the other's count, so
        // each must survive the round trip.
        val station = ChargingStation(
            42, 45.1, 4.2, null, "Op", null, "22", null, null,
            listOf(Connector("type2", null, 2), Connector("ccs", 150.0, null)),
            true, null, "yes", "24/7", null, null, null, "Rue A",
        )
        val route = ZMapClient.Route(
            3.5, 7, listOf(45.1 to 4.2, 45.2 to 4.3), null,
            listOf(
                ZMapClient.RouteStep(null, null, "", 10.0, 1.0, null),
                ZMapClient.RouteStep("turn", "left", "Rue B", 20.0, 2.0, 45.15 to 4.25),
            ),
            listOf(50, null),
        )
        val saved = RouteCache.CachedRoute(route, listOf(station), mapOf("45.1,4.2" to 90))
        RouteCache.save(ctx, saved)
        assertEquals(saved, RouteCache.load(ctx))
    }

    @Test
    fun aDamagedFileReadsAsNoCacheAndClearRemovesIt() {
        // The JSON parses but lacks the route's other fields, and load is expected to return null
        // rather than throw.
        File(ctx.filesDir, "route_cache.json").writeText("""{"route":{"coordinates":[]}}""")
        assertNull(RouteCache.load(ctx))
        RouteCache.clear(ctx)
        assertNull(RouteCache.load(ctx))
        // A second clear runs with nothing cached and must not throw.
        RouteCache.clear(ctx)
    }
}
