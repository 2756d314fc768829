/*
 * Holds one sponsor info content item and makes it Parcelable by hand. writeToParcel and
 * createFromParcel must handle the same fields in the same order: the thirteen constructor values,
 * then quiz.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorInfoContent(
    val id: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val media: String? = null,
    val mediaPDF: String? = null,
    val pdfTitle: String? = null,
    val content: String? = null,
    @Deprecated("Use id instead if available")
    val appEventSectionId: String? = null,
    val isContentFormatted: Boolean = true,
    val type: String? = null,
    val exercise: String? = null,
    val openUrlInExternalBrowser: Boolean = false,
    var parentSponsorInfo: String? = null) : Parcelable {

    /**
     * Id used for app events: the id when set, otherwise the deprecated appEventSectionId.
     */
    /** The quiz of an older job test content; the server now sends an exercise, so it stays null unless set. */
    var quiz: String? = null

    /**
     * A non-null id always wins. For example, id null and appEventSectionId "a1" gives "a1".
     */
    val idForAppEvent: String?
        get() = id ?: appEventSectionId

    /**
     * Compares type ignoring case, so "JOBTEST" also counts; a null type gives false.
     */
    val isForJobTest: Boolean
        get() = "jobTest".equals(type, true)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(media)
        dest.writeString(mediaPDF)
        dest.writeString(pdfTitle)
        dest.writeString(content)
        dest.writeString(appEventSectionId)
        // Booleans are written as 1 or 0, and createFromParcel turns any non-zero int back into
        // true.
        dest.writeInt(if (isContentFormatted) 1 else 0)
        dest.writeString(type)
        dest.writeString(exercise)
        dest.writeInt(if (openUrlInExternalBrowser) 1 else 0)
        dest.writeString(parentSponsorInfo)
        // quiz is declared in the class body, not the constructor, so it is written last. It is
        // also left out of equals, hashCode, toString and copy.
        dest.writeString(quiz)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds the static CREATOR field it needs to
     * rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<SponsorInfoContent> {
        override fun createFromParcel(parcel: Parcel): SponsorInfoContent {
            // The arguments are positional, so their order must match both the constructor and the
            // write order. quiz is read last and set after construction.
            return SponsorInfoContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()).apply { quiz = parcel.readString() }
        }

        override fun newArray(size: Int): Array<SponsorInfoContent?> {
            return arrayOfNulls(size)
        }
    }

}
