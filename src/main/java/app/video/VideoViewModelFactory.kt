/*
 * Returns a new VideoViewModel built from the Application for every request, whatever modelClass
 * asks for.
 */
package app.video

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the VideoViewModel. */
class VideoViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoViewModel(application) as T
}
