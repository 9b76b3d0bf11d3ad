/*
 * Shows activity_splash and schedules one Runnable on the main-thread Handler that starts the
 * subclass's next screen and finishes this one. The Runnable is posted in onResume and removed in
 * onPause, so the delay runs only while the screen is in front and starts over in full after each
 * return. Subclasses supply the next activity class and what opening the policy does.
 */
package splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.videoplayer5.R

/**
 * The splash: the app's name and a link to the privacy policy; after a short pause it opens the
 * screen the subclass names and closes, so back does not return to it.
 */
abstract class BaseSplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built once and reused, so removeCallbacks finds the same object that postDelayed queued.
     */
    private val next = Runnable {
        startActivity(Intent(this, getNextActivityClass()))
        finish()
    }

    abstract fun getNextActivityClass(): Class<*>

    abstract fun showPrivacyPolicy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<TextView>(R.id.splash_privacy_link).setOnClickListener {
            // Reading the policy holds the start; coming back resumes it.
            handler.removeCallbacks(next)
            showPrivacyPolicy()
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause always removes the pending start first, so at most one is queued. For example,
        // leaving after 800 ms and coming back waits a further full 1000 ms.
        handler.postDelayed(next, SPLASH_MILLIS)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(next)
    }

    companion object {
        const val SPLASH_MILLIS = 1000L
    }
}
