/*
 * Tests the mappers with no Application and no server. ApiProgressionV2Mapper turns an API
 * progression into the model, and ApiProgressionV2InverseMapper turns it back into an API
 * progression.
 */
package com.jaldevan.balthazar.android.progressionsV2

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2InverseMapper
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2Mapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProgressionV2MappersTest {

    /**
     * Builds an API progression with fixed member and content ids, so only type, data and date
     * vary between the cases.
     */
    private fun api(type: String?, data: Map<String, Any?>?, at: String?) = ApiProgressionV2().apply {
        member = "member1"; contentId = "c1"; this.type = type; this.data = data; userUpdatedAt = at
    }

    @Test
    fun aReceivedProgressionIsSentBackWithItsTypeDataAndDate() {
        val received = ApiProgressionV2Mapper().map(api("trialContent_chapter", mapOf("score" to 3, "note" to null), "2026-12-14T05:00:00.000Z"))!!
        // The type string maps to TrialContent, which carries the same string.
        assertEquals(ProgressionV2Type.TrialContent("trialContent_chapter"), received.type)
        // null values are dropped
        assertEquals(mapOf("score" to 3), received.rawData)

        val sent = ApiProgressionV2InverseMapper().map(received)!!
        assertEquals("trialContent_chapter", sent.type)
        assertEquals(mapOf("score" to 3), sent.data)
        // The date string sent back is mapped again, with an unrelated type, so the check compares
        // parsed dates after a round trip through the inverse mapper.
        assertEquals(received.userUpdatedAtDate, ApiProgressionV2Mapper().map(api("exercise", null, sent.userUpdatedAt))!!.userUpdatedAtDate)
    }

    @Test
    fun unknownTypesAndBadDatesDoNotFail() {
        // Neither an unknown type string nor an unparseable date makes the mapping return null.
        val p = ApiProgressionV2Mapper().map(api("nothing-known", null, "not a date"))!!
        assertEquals(ProgressionV2Type.UNKNOWN, p.type)
        assertNull(p.userUpdatedAtDate)
        // Absent data stays null rather than becoming an empty map.
        assertNull(p.rawData)
    }
}
