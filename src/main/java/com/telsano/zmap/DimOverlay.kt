/*
 * Map overlay that darkens the whole visible map by filling the canvas with one translucent paint.
 */
package com.telsano.zmap

import android.graphics.Canvas
import android.graphics.Paint

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

class DimOverlay : Overlay() {

    private val paint = Paint().apply {
        color = 0xAA0A0A0A.toInt()  // translucent dark dim
    }

    override fun draw(canvas: Canvas, pv: MapView, shadow: Boolean) {
        // Draws only on the non-shadow pass.
        if (shadow) return
        canvas.drawPaint(paint)
    }
}
