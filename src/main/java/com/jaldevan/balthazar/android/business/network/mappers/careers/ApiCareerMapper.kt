/*
 * Converts a network career entity into the domain Career by copying its fields unchanged, and
 * rejects any entry without a usable id.
 */
package com.jaldevan.balthazar.android.business.network.mappers.careers

import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.network.entities.ApiCareer
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiCareerMapper : Mapper<ApiCareer?, Career?> {

    override fun map(model: ApiCareer?): Career? {
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }
        // orEmpty() only satisfies the non-null id type, since the guard above has already shown
        // the id to be non-blank.
        return Career(
            id = model.id.orEmpty(),
            title = model.title,
            mediaId = model.mediaId,
            sectionId = model.sectionId,
            sponsorInfoId = model.sponsorInfoId,
            sponsorId = model.sponsorId
        )
    }

}
