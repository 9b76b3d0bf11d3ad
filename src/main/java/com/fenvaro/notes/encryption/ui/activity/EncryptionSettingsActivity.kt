/*
 * Sets up the shared host layout with a title and a back button, then gives the navigation host
 * the settings graph; the graph's pages do the rest.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.fenvaro.video.videoplayer5.R

/** The app-lock settings: the switches, then the password page and its set-up screens. */
class EncryptionSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encryption_host)
        findViewById<TextView>(R.id.tv_title).setText(R.string.settings_title)
        // Back goes through the dispatcher, so any registered back callbacks run before the
        // activity closes.
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The cast throws if nav_host_fragment is not a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.setGraph(R.xml.nav_encryption_settings)
    }
}
