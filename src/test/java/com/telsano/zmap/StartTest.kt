package com.telsano.zmap

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun opensOnTheMapWithTheDimOverlayOnlyForADarkMap() {
        for (dark in listOf(true, false)) {
            val ctx = RuntimeEnvironment.getApplication()
            Settings.save(ctx, Settings.load(ctx).copy(darkMap = dark))
            val activity = startApp()
            val b = activity.binding
            assertEquals(View.VISIBLE, b.map.visibility)
            assertTrue(b.map.width > 0)
            assertEquals(View.GONE, b.splash.visibility)
            assertEquals(dark, b.map.overlays.any { it is DimOverlay })
        }
    }
}
