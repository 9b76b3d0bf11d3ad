/*
 * Keeps the app-lock and note-encryption settings in one private SharedPreferences file and
 * decides when the lock screen appears. init must run first, because it sets the application and
 * preferences that every getter and setter reads. While the lock is active, activity callbacks
 * record the latest started activity and set or clear FLAG_SECURE on its window.
 * AppLockForegroundListener marks a lock as pending when the app goes to the background, and on
 * the next return it opens AppLockActivity over that recorded activity. The two suspend methods
 * call the remote API and turn any exception into null or false.
 */
package app.lock

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.edit
import callback.AppStateListener
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import fingerprint.FingerprintHelper
import monitor.AppStateMonitor
import network.ApiProvider
import retrofit2.Response
import screen.SecureScreenHelper
import java.lang.ref.WeakReference

object AppLockSettings {

    private const val KEY_PASSWORD_TYPE = "password_type"
    private const val KEY_PASSWORD_CACHE = "password_cache"
    private const val KEY_CURRENT_PASSWORD = "password"
    private const val KEY_BIND_EMAIL = "bind_email"
    private const val KEY_APP_LOCK_ENABLED = "enable_app_lock"
    private const val KEY_FINGERPRINT_UNLOCK_ENABLED = "enable_fingerprint_unlock"
    private const val KEY_NOTE_ENCRYPTION_ENABLED = "enable_note_encryption"
    private const val KEY_PATTERN_UNLOCK_ENABLED = "enable_pattern_unlock"
    private const val KEY_PIN_UNLOCK_ENABLED = "enable_pin_unlock"

    /**
     * Receives foreground and background changes from the AppStateMonitor that init starts, and
     * reads the object's shared activityRef and lockPending state.
     */
    class AppLockForegroundListener : AppStateListener {

        override fun onAppStateChanged(foreground: Boolean, processName: String, isMainProcess: Boolean) {
            if (foreground) {
                // The flag is cleared before anything else is checked, so the lock opens at most
                // once per trip to the background. If the lock is inactive at that point, the
                // pending lock is dropped rather than kept.
                if (lockPending) {
                    lockPending = false
                    // The activity is null if no activity has started yet or the reference was
                    // collected. In that case no lock screen opens, but the pending flag is
                    // already cleared.
                    activityRef?.get()?.let { activity ->
                        if (isAppLockActive() && !SecureScreenHelper.isSecureExempt(activity)) {
                            AppLockActivity.start(activity)
                        }
                    }
                }
            } else {
                // Set on every move to the background, even when the lock is off, because whether
                // to lock is only decided on return.
                lockPending = true
            }
        }
    }

    private fun readPasswordType(): String? {
        return sharedPreferences.getString(KEY_PASSWORD_TYPE, null)
    }

    private fun writePasswordType(type: String) {
        sharedPreferences.edit {
            putString(KEY_PASSWORD_TYPE, type)
        }
    }

    /**
     * Both are lateinit, so calling any getter or setter before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    private lateinit var sharedPreferences: SharedPreferences

    private fun updateLifecycleCallbacks(application: Application) {
        // Activity callbacks are kept, once, only while the lock is active. This runs from init,
        // setAppLockEnabled and the per-method setters, so whichever is set last turns it on.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        if (isAppLockActive()) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            // 记录当前Activity
            activityRef?.clear()
            activityRef = WeakReference(activity)

            // Callbacks are only registered while the lock is active, but that can change without
            // a setter running. For example, fingerprint becomes unavailable while it is the only
            // method. The else branches then remove a flag that the window may still hold.
            if (isAppLockActive()) {
                if (!SecureScreenHelper.isSecureExempt(activity)) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Weak, so this long-lived object does not keep a finished activity in memory.
     */
    private var activityRef: WeakReference<Activity>? = null

    // Set when the app goes to the background; the lock screen is shown on the next return to the foreground.
    private var lockPending: Boolean = false

    fun init(application: Application) {
        AppLockSettings.application = application

        // Shared Preference
        sharedPreferences = application.getSharedPreferences("sp_notes_encryption", Context.MODE_PRIVATE)

        // Started once, before any screen, so it counts every started activity.
        AppStateMonitor.Builder()
            .setDebug(false)
            .setListener(AppLockForegroundListener())
            .setApplication(application)
            .start()
        updateLifecycleCallbacks(application)
    }

    /**
     * Each setter writes on its own. Once the three unlock methods are off, the activity callbacks
     * are unregistered. Passing null to the string setters removes those keys, so their getters
     * read null again.
     */
    fun resetSettings() {
        setFingerprintUnlock(false)
        setPatternUnlock(false)
        setPinUnlock(false)
        setNoteEncryptionEnabled(false)
        setAppLockEnabled(false)
        setStoredPassword(null)
        setBindEmail(null)
    }

    fun isAppLockEnabled(): Boolean = sharedPreferences.getBoolean(KEY_APP_LOCK_ENABLED, false)

    fun setAppLockEnabled(enabled: Boolean) {
        sharedPreferences.edit { putBoolean(KEY_APP_LOCK_ENABLED, enabled) }
        updateLifecycleCallbacks(application)
    }

    /**
     * Both conditions are required. Enabled with no unlock method reads false, so there is no lock
     * screen and no FLAG_SECURE.
     */
    fun isAppLockActive(): Boolean {
        return hasUnlockMethod() && isAppLockEnabled()
    }

    fun hasUnlockMethod(): Boolean {
        return isFingerprintUnlockEnabled() || isPatternUnlockEnabled() || isPinUnlockEnabled()
    }

    fun isPinUnlockEnabled(): Boolean = sharedPreferences.getBoolean(KEY_PIN_UNLOCK_ENABLED, false)

    fun setPinUnlock(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_PIN_UNLOCK_ENABLED, enabled)
        }
        updateLifecycleCallbacks(application)
    }

    fun isPatternUnlockEnabled(): Boolean = sharedPreferences.getBoolean(KEY_PATTERN_UNLOCK_ENABLED, false)

    fun setPatternUnlock(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_PATTERN_UNLOCK_ENABLED, enabled)
        }
        updateLifecycleCallbacks(application)
    }

    /**
     * A saved true still reads as false when FingerprintHelper.isAvailable reports false.
     */
    fun isFingerprintUnlockEnabled(): Boolean {
        return sharedPreferences.getBoolean(KEY_FINGERPRINT_UNLOCK_ENABLED, false)
                && FingerprintHelper.isAvailable(application)
    }

    fun setFingerprintUnlock(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_FINGERPRINT_UNLOCK_ENABLED, enabled)
        }
        updateLifecycleCallbacks(application)
    }

    fun isNoteEncryptionEnabled(): Boolean = sharedPreferences.getBoolean(KEY_NOTE_ENCRYPTION_ENABLED, false)

    /**
     * No callback update here, because note encryption is not part of isAppLockActive.
     */
    fun setNoteEncryptionEnabled(enabled: Boolean) {
        sharedPreferences.edit {
            putBoolean(KEY_NOTE_ENCRYPTION_ENABLED, enabled)
        }
    }

    fun getStoredPassword(): String? = sharedPreferences.getString(KEY_CURRENT_PASSWORD, null)

    /**
     * Passing null removes the saved password rather than storing an empty value.
     */
    fun setStoredPassword(password: String?) {
        sharedPreferences.edit {
            putString(KEY_CURRENT_PASSWORD, password)
        }
    }

    fun getPasswordCache(): String? = sharedPreferences.getString(KEY_PASSWORD_CACHE, null)

    fun setPasswordCache(code: String?) {
        sharedPreferences.edit {
            putString(KEY_PASSWORD_CACHE, code)
        }
    }

    fun setBindEmail(email: String?) {
        sharedPreferences.edit {
            putString(KEY_BIND_EMAIL, email)
        }
    }

    /**
     * Stored as the constant's name. getPasswordType reverses this with valueOf.
     */
    fun setPasswordType(password: Password) {
        writePasswordType(password.name)
    }

    fun getPasswordType(): Password? {
        val passwordTypeStr = readPasswordType()
        // valueOf throws IllegalArgumentException if the saved string is not the name of a current
        // Password constant.
        return if (passwordTypeStr != null) Password.valueOf(passwordTypeStr) else null
    }

    fun getBindEmail(): String? = sharedPreferences.getString(KEY_BIND_EMAIL, null)

    @Suppress("DEPRECATION")
    suspend fun sendEmailCode(email: String?): Response<Boolean?>? = try {
        // On API 24 and above the first entry of the locale list is used, and older versions read
        // the single deprecated locale. Only the language is sent, so en-US becomes "en".
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            application.resources.configuration.locales.get(0)
        } else {
            application.resources.configuration.locale
        }
        ApiProvider.api().sendEmailCode(email, locale.language)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun checkRemotePassword(code: String?, email: String?): Boolean = try {
        val response = ApiProvider.api().checkCode(code, email)
        // The body is not read. A 201 or 204 counts as successful but still gives false, because
        // the code must be exactly 200.
        response.isSuccessful && response.code() == 200
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
