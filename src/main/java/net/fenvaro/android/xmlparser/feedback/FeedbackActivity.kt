/*
 * Collects feedback text and sends it through an e-mail app the user picks. start() passes an
 * integer type, and its only use is in the mail subject, which the feedback_subject string formats
 * together with the app name.
 */
package net.fenvaro.android.xmlparser.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.videoplayer5.R

/** Takes the user's feedback text and hands it to an e-mail app; the type names its source. */
class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<android.view.View>(R.id.feedback_back).setOnClickListener { finish() }
        val text = findViewById<EditText>(R.id.feedback_text)
        findViewById<android.view.View>(R.id.feedback_send).setOnClickListener {
            val body = text.text.toString().trim()
            // Text that is only whitespace counts as empty: the user gets a toast and the screen
            // stays open.
            if (body.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val type = intent.getIntExtra(EXTRA_TYPE, 0)
            // ACTION_SENDTO with a mailto address reaches only apps that handle mailto links; the
            // trimmed text goes in as the mail body.
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name), type))
                .putExtra(Intent.EXTRA_TEXT, body)
            // The screen closes only after a mail app has started; if there is none, the toast
            // shows and the typed text stays for another try.
            try {
                startActivity(mail)
                finish()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
