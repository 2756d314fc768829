/*
 * Converts a stored career row back into a Career, dropping source and objectId.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBCareer
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBCareerInverseMapper: Mapper<DBCareer?, Career?>  {

    /**
     * Returns null for a null row, or for an id that is null, empty or only whitespace.
     */
    override fun map(model: DBCareer?): Career? = model?.id?.takeIf { it.isNotBlank() }?.let {
        Career(
            id = model.id ?: "",
            title = model.title,
            mediaId = model.mediaId,
            sectionId = model.sectionId,
            sponsorId = model.sponsorId,
            sponsorInfoId = model.sponsorInfoId
        )
    }

}
