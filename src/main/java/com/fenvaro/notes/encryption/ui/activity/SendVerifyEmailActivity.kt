/*
 * Builds the navigation at start-up. The verify-email graph is inflated, adjusted to the user's
 * password kind, and then handed to the host. Pages inside the host report back through its child
 * fragment manager, and any result under "requestKey" closes the screen as a success. The page
 * type chosen by the starter travels as an intent extra.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavAction
import androidx.navigation.fragment.NavHostFragment
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.video.videoplayer5.R

/**
 * Checks the recovery e-mail with a code, then lets the user set a new password (forgot
 * password) or a new e-mail, as its page type says. A new password ends it with RESULT_OK.
 */
class SendVerifyEmailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encryption_host)
        findViewById<TextView>(R.id.tv_title).setText(R.string.verify_email_title)
        findViewById<View>(R.id.btn_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The graph is inflated by hand, not set by id, so an action can be changed before the
        // controller sees it.
        val graph = host.navController.navInflater.inflate(R.xml.nav_verify_email)
        // A new password is of the kind the user has: the PIN page for a PIN, else the pattern page.
        if (AppLockSettings.getPasswordType() == Password.PIN) {
            // Re-points action_reset_password at password_fragment, replacing the destination the
            // graph gave it.
            graph.putAction(R.id.action_reset_password, NavAction(R.id.password_fragment))
        }
        host.navController.graph = graph
        // The host's pages are its child fragments, so a "requestKey" result from any of them
        // lands here; the bundle itself is never read.
        host.childFragmentManager.setFragmentResultListener("requestKey", this) { _, _ ->
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * The two starters differ only in the page type extra carried under
         * "intent_key_page_type".
         */
        private fun intent(context: Context, pageType: String) =
            Intent(context, SendVerifyEmailActivity::class.java).putExtra("intent_key_page_type", pageType)

        /** Check the e-mail, then change it. */
        fun start(context: Context) {
            context.startActivity(intent(context, "page_type_update_email"))
        }

        /** Check the e-mail, then set a new password. */
        fun startResetPassword(context: Context) {
            context.startActivity(intent(context, "page_type_reset_password"))
        }
    }
}
