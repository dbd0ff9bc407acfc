/*
 * Shows one short message at a time by inflating toast_item into a given container. The message
 * slides and fades in from above over 220 ms and is hidden again after 2.6 seconds. The singleton
 * keeps the visible view and its pending hide task, so each new call removes the previous toast
 * and cancels its timer before adding the next one.
 */
package com.telsano.zmap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

object Toaster {
    private var current: View? = null
    private var hideRunnable: Runnable? = null

    fun show(container: ViewGroup, msg: String) {
        val ctx = container.context
        current?.let { container.removeView(it) }            // replace any in-flight toast
        hideRunnable?.let { container.removeCallbacks(it) }

        // Inflate without attaching so that `view` is the toast itself, not the container
        val view = LayoutInflater.from(ctx).inflate(R.layout.toast_item, container, false)
        container.addView(view)
        view.findViewById<TextView>(R.id.toast_text).text = msg

        view.alpha = 0f
        view.translationY = -40f
        view.animate().alpha(1f).translationY(0f).setDuration(220).setInterpolator(DecelerateInterpolator()).start()
        current = view

        // The end action clears current only if it still points to this view, so a late fade-out
        // cannot drop a newer toast.
        val r = Runnable {
            view.animate().alpha(0f).translationY(-24f).setDuration(200)
                .withEndAction { container.removeView(view); if (current === view) current = null }
                .start()
        }
        hideRunnable = r
        // The 2600 ms delay counts from show, so it includes the 220 ms fade-in.
        container.postDelayed(r, 2600)
    }
}
