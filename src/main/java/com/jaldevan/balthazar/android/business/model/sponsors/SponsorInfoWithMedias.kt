/*
 * Bundles a sponsor's SponsorInfo with its loaded medias, exercises and events, and derives views
 * from them: the logo is the first media, the school basket image the last. It is Parcelable by
 * hand, so writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order: a null flag with the sponsor info, then the counted medias, then the counted events.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import java.io.File

data class SponsorInfoWithMedias(
    val sponsorInfo: SponsorInfo?,
    val medias: List<MediaWithFile> = emptyList(),
    val exercises:List<Exercise> = emptyList(),
    val events: List<Event> = emptyList()
): Parcelable {

    /**
     * && binds tighter than ||, so this is true when no media is loaded, or when sponsor info
     * lists more medias than are loaded; for example, a mediaList of 3 with 2 loaded gives true.
     */
    val isMissingMediaDetails: Boolean
        get() = medias.isEmpty() || sponsorInfo != null && medias.size < sponsorInfo.mediaList.size

    val logoMediaFile: MediaWithFile?
        get() {
            var result = medias.firstOrNull()
            return result
        }

    val logoFile: File? get() {
        return medias.firstOrNull()?.mediaFile
    }

    val schoolBasketMediaFile: MediaWithFile?
        get() {
            return if (medias.isNotEmpty()) medias.last() else null
        }

    /**
     * More than one campus answers true at once; otherwise the single campus's formations are
     * pooled and deduplicated by id, so ids a, a, b give 2 and true, while a null sponsorInfo or
     * campus list gives false.
     */
    fun hasMutlipleChoices(): Boolean {
        var flattenedList = sponsorInfo?.campusList
        if ((sponsorInfo?.campusList?.size ?: 0) > 1) {
            return true
        } else if (sponsorInfo?.campusList != null) {
            flattenedList = sponsorInfo.campusList
        }
        val flattenedSponsorFormationList = flattenedList?.flatMap { campus ->
            campus.sponsorFormations ?: emptyList()
        }
        val uniqueList = flattenedSponsorFormationList?.distinctBy { it.id }
        return (uniqueList?.size ?: 0) > 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SponsorInfoWithMedias> =
            object : Parcelable.Creator<SponsorInfoWithMedias> {
                override fun createFromParcel(source: Parcel): SponsorInfoWithMedias {
                    // A flag of 0 means no sponsor info was written; any other value means its
                    // fields follow.
                    val sponsorInfo =  if (source.readInt() == 0) null else parcelableCreator<SponsorInfo>().createFromParcel(source)
                    val listMedia: MutableList<MediaWithFile?> = ArrayList()
                    val mediaSize = source.readInt()
                    for (i1 in 0 until mediaSize) {
                        // writeParcelable recorded each media's class, so readParcelable needs a
                        // class loader to rebuild it.
                        listMedia.add(source.readParcelable(SponsorInfoWithMedias::class.java.classLoader))
                    }
                    val listEvent: MutableList<Event> = ArrayList()
                    val eventSize = source.readInt()
                    for (i1 in 0 until eventSize) {
                        // Events were written through writeToParcel with no class name, so
                        // Event.CREATOR must read them.
                        listEvent.add(Event.CREATOR.createFromParcel(source))
                    }
                    @Suppress("UNCHECKED_CAST")
                    return SponsorInfoWithMedias(
                        sponsorInfo = sponsorInfo,
                        listMedia as List<MediaWithFile>,
                        events = listEvent
                    )
                }

                override fun newArray(size: Int): Array<SponsorInfoWithMedias?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (sponsorInfo) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                sponsorInfo.writeToParcel(dest, flags)
            }
        }
        // createFromParcel reads this count to know how many entries follow.
        dest.writeInt(medias.size)
        for (media in medias) {
            dest.writeParcelable(media, flags)
        }
        dest.writeInt(events.size)
        for (event in events) {
            event.writeToParcel(dest, flags)
        }
    }
}
