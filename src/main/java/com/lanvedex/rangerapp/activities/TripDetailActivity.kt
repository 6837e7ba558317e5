/*
 * Adds a reverse-track button handler to the trip detail screen after the base view setup.
 */
package com.lanvedex.rangerapp.activities

import android.widget.ImageButton
import com.lanvedex.rangerapp.R

class TripDetailActivity : TripDetailActivityBase() {

    override fun setView() {
        super.setView()

        findViewById<ImageButton?>(R.id.btn_reverse)?.setOnClickListener {
            reverseTrack()
        }
    }
}
