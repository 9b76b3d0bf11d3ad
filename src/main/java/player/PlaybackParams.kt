/*
 * Carries a playback request to the player screen as a Parcelable. The Builder supplies the
 * defaults: an empty list, position 0, not private, not a stream and request code 0. build()
 * copies the list, so later changes to the caller's list do not reach the params.
 */
package player

import android.os.Parcel
import android.os.Parcelable
import model.VideoItem

/**
 * What the player screen is asked to play: a list of videos, the one to start at, whether they
 * are private videos or a network stream, and the request code the screen is started for (0:
 * started without a result).
 */
class PlaybackParams(
    val videoList: List<VideoItem>,
    val position: Int,
    val isPrivate: Boolean,
    val isNetworkStream: Boolean,
    val requestCode: Int,
) : Parcelable {

    class Builder {
        private var videoList: List<VideoItem> = emptyList()
        private var position = 0
        private var isPrivate = false
        private var isNetworkStream = false
        private var requestCode = 0

        fun setVideoList(videos: List<VideoItem>) = apply { videoList = videos }
        fun setPosition(index: Int) = apply { position = index }
        /**
         * A null flag counts as false.
         */
        fun setPrivate(value: Boolean?) = apply { isPrivate = value == true }
        fun setNetworkStream(stream: Boolean) = apply { isNetworkStream = stream }
        fun setRequestCode(code: Int) = apply { requestCode = code }
        fun build() = PlaybackParams(ArrayList(videoList), position, isPrivate, isNetworkStream, requestCode)
    }

    /**
     * The field order here must match the reads in createFromParcel; each VideoItem is written by
     * its own writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(videoList)
        dest.writeInt(position)
        dest.writeInt(if (isPrivate) 1 else 0)
        dest.writeInt(if (isNetworkStream) 1 else 0)
        dest.writeInt(requestCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PlaybackParams> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow the write order; a null
         * list reads back as an empty one.
         */
        override fun createFromParcel(source: Parcel) = PlaybackParams(
            source.createTypedArrayList(VideoItem.CREATOR) ?: emptyList(),
            source.readInt(), source.readInt() == 1, source.readInt() == 1, source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<PlaybackParams>(size)
    }
}
