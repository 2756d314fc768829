/*
 * Holds an optional id and the text to speak, and its Builder assembles that text piece by piece.
 * Each added string or Post title and content is preceded by a space and followed by a dot, and
 * concat skips any piece the text already ends with, so separators are not doubled. The Parcel
 * form is the id followed by the text, read back in the same order.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Object that contains the text to be synthesized
 */
data class TTSTrack(val id: String?,
                    val text: String?) : Parcelable {


    companion object {
        fun newBuilder() = Builder()
        @JvmField val CREATOR: Parcelable.Creator<TTSTrack> = object : Parcelable.Creator<TTSTrack> {

            override fun createFromParcel(source: Parcel): TTSTrack {
                return TTSTrack(source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<TTSTrack?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, cd: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
    }

    class Builder {
        var builderId: String? = null
        var builderText: String? = null

        fun id(id: String): Builder {
            this.builderId = id
            return this
        }

        fun text(text: String?): Builder {
            this.builderText = text
            return this
        }

        /**
         * Empty or null input leaves the text untouched; for example, starting from "" the call
         * addText("Hi") gives " Hi.".
         */
        fun addText(text: String?): Builder {
            if (!TextUtils.isEmpty(text)) {
                this.concatText(SPACE)
                this.concatText(text)
                this.concatText(DOT)
            }
            return this
        }

        fun addPost(post: Post): Builder {

            // A title that already ends in a dot gets no second dot, because concat sees the text
            // ending with ".".
            if (!TextUtils.isEmpty(post.title)) {
                this.concatText(SPACE)
                this.concatText(post.title)
                this.concatText(DOT)
            }

            if (!TextUtils.isEmpty(post.content)) {
                // fromHtml turns the HTML body into styled text and toString drops the markup, so
                // the content can become empty here even though the raw content was not, hence the
                // second emptiness check.
                val content = Html.fromHtml(post.content).toString()

                if (!TextUtils.isEmpty(content)) {
                    this.concatText(SPACE)

                    // Trim every character <= ' ' from both ends of the content
                    var start = 0
                    var end = content.length - 1
                    var foundLast = false
                    // Example: "  Hi \n" has length 6; start advances to 2 and stops at 'H', then
                    // end falls from 5 to 3 at 'i', and subSequence(2, 4) yields "Hi". Content
                    // made only of such characters ends the loop with start past end, giving an
                    // empty piece, so only the space and dot are added.
                    while(start <= end) {
                        val isTrimChar = content[if (foundLast) end else start] <= ' '
                        if (!foundLast) {
                            if (isTrimChar) {
                                start++ // still space on the left
                            } else {
                                foundLast = true
                            }
                        } else {
                            if (isTrimChar) {
                                end--   // still space on the right
                            } else {
                                break   // non space character found on the right
                            }
                        }
                    }

                    this.concatText(content.subSequence(start, end + 1).toString())
                    this.concatText(DOT)
                }

            }

            return this
        }

        /**
         * Returns text unchanged when the piece is empty or text already ends with it; for example
         * "Hello." plus "." stays "Hello.", while plus " " becomes "Hello. ".
         */
        private fun concat(text: String, piece: String?): String {

            val textOrEmpty = if (TextUtils.isEmpty(text)) "" else text

            return if (TextUtils.isEmpty(piece) || textOrEmpty.endsWith(piece ?: "")) text else text + piece
        }

        private fun concatText(piece: String?) {
            this.builderText = concat(this.builderText ?: "", piece)
        }

        fun build() = TTSTrack(this.builderId, this.builderText)

        companion object {
            private val SPACE = " "
            private val DOT = "."
        }
    }
}
