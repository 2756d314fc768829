/*
 * Converts a Career into a new career row, tagged with the source given at construction.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBCareer
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBCareerMapper(private val sourceValue: String?) : Mapper<Career?, DBCareer?> {

    override fun map(model: Career?): DBCareer? {
        if (model == null) {
            return null
        }

        // objectId stays 0, so Room generates it on insert. The source comes from the constructor,
        // not from the model.
        return DBCareer().apply {
            source = sourceValue
            id = model.id
            title = model.title
            mediaId = model.mediaId
            sectionId = model.sectionId
            sponsorId = model.sponsorId
            sponsorInfoId = model.sponsorInfoId
        }
    }

}
