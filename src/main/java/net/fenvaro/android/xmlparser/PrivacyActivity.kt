/*
 * Shows a web page in a WebView inside the app. start() puts the address into the intent as the
 * "url" extra, and onCreate loads it.
 */
package net.fenvaro.android.xmlparser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.videoplayer5.R

/** Shows the privacy policy page at the address it is started with. */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<android.view.View>(R.id.privacy_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.privacy_web_view)
        // With a WebViewClient set, links followed on the page load in this WebView instead of
        // opening another app.
        webView.webViewClient = WebViewClient()
        // Without a url extra, nothing loads and the view stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
