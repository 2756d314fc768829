/*
 * Maps a Media to its database entity and back with a plain Moshi instance. It checks that the
 * book id, source and thumbnail flag are set on the way in, and that the download URL, thumbnail
 * URL, force-sync flag and group survive the round trip.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.model.Media
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MediaStorageTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun aStoredMediaReadsBackWithItsBookAndSource() {
        val media = Media(id = "m1", url = "http://127.0.0.1:8765/files/m1.png", urlCompressed = "http://127.0.0.1:8765/files/m1-c.png",
            thumbnailUrl = "http://127.0.0.1:8765/files/m1-t.png", forceSync = true, mediaGroupName = "icons")

        val db = DBMediaMapper(moshi, "book1", "feed").map(media)!!
        assertEquals("m1", db.id)
        assertEquals("book1", db.libraryBookId)
        assertEquals("feed", db.source)
        assertEquals(true, db.thumbnail)

        val back = DBMediaInverseMapper(moshi).map(db)!!
        assertEquals("m1", back.id)
        // With a compressed URL present, downloadUrl returns it rather than the plain url.
        assertEquals("http://127.0.0.1:8765/files/m1-c.png", back.downloadUrl())
        assertEquals(media.thumbnailUrl, back.thumbnailUrl)
        assertEquals(true, back.forceSync)
        assertEquals("icons", back.mediaGroupName)
    }

    @Test
    fun aMediaWithoutThumbnailLeavesTheThumbnailFlagUnset() {
        val db = DBMediaMapper(moshi, null, null).map(Media(id = "m2", url = "u"))!!
        // Without a compressed URL, downloadUrl falls back to url.
        assertNull(db.thumbnail)
        assertEquals("u", DBMediaInverseMapper(moshi).map(db)!!.downloadUrl())
    }
}
