/*
 * Gives callers one Retrofit ApiService and builds it again only when the configured server
 * address changes. init must run first, because api() reads the lateinit application context.
 */
package network

import android.content.Context
import com.fenvaro.video.videoplayer5.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the recovery-code service. Its address is the setting "email_code_server_url" in the
 * lock's preferences (sp_notes_encryption), else the string resource of that name.
 */
object ApiProvider {

    const val KEY_SERVER_URL = "email_code_server_url"

    private lateinit var context: Context
    private var service: ApiService? = null
    private var serviceUrl: String? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @Synchronized
    fun api(): ApiService {
        // The address is read on every call, so a changed setting takes effect at the next api()
        // call; Retrofit requires it to end with "/".
        val url = context.getSharedPreferences("sp_notes_encryption", Context.MODE_PRIVATE)
            .getString(KEY_SERVER_URL, null) ?: context.getString(R.string.email_code_server_url)
        service?.takeIf { url == serviceUrl }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { service = it; serviceUrl = url }
    }
}
