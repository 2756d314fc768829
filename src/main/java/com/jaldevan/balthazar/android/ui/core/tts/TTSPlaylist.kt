/*
 * Holds an optional id and an ordered list of speech tracks, built step by step through Builder or
 * rebuilt from a Parcel. writeToParcel writes the id, then the track count, then each track's own
 * fields, and createFromParcel reads them back in exactly that order, so the two methods must
 * change together.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.os.Parcel
import android.os.Parcelable

/**
 * Object that contains a list of tracks to be then synthesized by the Text to Speech engine
 */
data class TTSPlaylist(val id: String?,
                       val tracks: List<TTSTrack>): Parcelable {

    companion object {
        fun newBuilder() = Builder()
        @JvmField val CREATOR: Parcelable.Creator<TTSPlaylist> = object : Parcelable.Creator<TTSPlaylist> {

            override fun createFromParcel(source: Parcel): TTSPlaylist {
                val id = source.readString()
                val nbTracks = source.readInt()
                val tracks = mutableListOf<TTSTrack>()
                // A count of 0 yields an empty track list; each pass consumes one track's fields
                // from the parcel in sequence.
                for (i in 0 until nbTracks) {
                    tracks.add(TTSTrack.CREATOR.createFromParcel(source))
                }
                return TTSPlaylist(id, tracks)
            }

            override fun newArray(size: Int): Array<TTSPlaylist?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, dest: Int) {
        parcel.writeString(id)
        parcel.writeInt(tracks.size)
        tracks.forEach {
            it.writeToParcel(parcel, dest)
        }
    }

    class Builder {
        var builderId: String? = null
        /**
         * build passes this same mutable list to the playlist rather than a copy, so tracks added
         * to the builder after build also show up in the built playlist.
         */
        var builderTracks = mutableListOf<TTSTrack>()

        fun id(id: String): Builder {
            this.builderId = id
            return this
        }

        fun addTrack(track: TTSTrack): Builder {
            this.builderTracks.add(track)
            return this
        }

        fun build() = TTSPlaylist(this.builderId, this.builderTracks)
    }
}
