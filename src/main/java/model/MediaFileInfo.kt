/*
 * A mutable holder of one file's id, names, uri and job flags that can travel in Intents and
 * Bundles as a Parcelable.
 */
package model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A media file a file job (rename, delete, move into the vault) works on or reports back. */
class MediaFileInfo(
    var id: Long = 0,
    var path: String? = null,
    var title: String? = null,
    var displayName: String? = null,
    var uri: Uri? = null,
    var thumbnailPath: String? = "",
    var isCached: Boolean = false,
    var needsPermission: Boolean = false,
    var isDocument: Boolean = false,
    var isDone: Boolean = false
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other scrambles every later field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readParcelable(Uri::class.java.classLoader), parcel.readString(),
        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(path)
        dest.writeString(title)
        dest.writeString(displayName)
        // The Uri is written as a nested Parcelable, so a null uri reads back as null.
        dest.writeParcelable(uri, flags)
        dest.writeString(thumbnailPath)
        // The four flags go as ints, 1 or 0, in the constructor's order: cached, needs permission,
        // document, done.
        for (flag in listOf(isCached, needsPermission, isDocument, isDone)) dest.writeInt(if (flag) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes the static field that Parcelable looks up to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<MediaFileInfo> {
        override fun createFromParcel(parcel: Parcel) = MediaFileInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<MediaFileInfo>(size)
    }
}
