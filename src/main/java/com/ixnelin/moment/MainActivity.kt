/*
 * Launcher screen that inflates activity_main and, on first creation only, places a HomeFragment
 * into its fl_main container.
 */
package com.ixnelin.moment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixnelin.moment.module.home.HomeFragment

/** The launcher: shows the home feed. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After a recreation the fragment manager brings the feed back itself.
        if (savedInstanceState == null) {
            // commit schedules the add, so the fragment attaches after onCreate returns rather
            // than inside it.
            supportFragmentManager.beginTransaction().add(R.id.fl_main, HomeFragment()).commit()
        }
    }
}
