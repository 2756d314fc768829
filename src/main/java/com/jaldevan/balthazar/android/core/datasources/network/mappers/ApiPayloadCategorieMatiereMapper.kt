package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.content.model.AnnalsInfo
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere
import com.jaldevan.balthazar.android.core.mappers.Mapper

/** Reads the annals info of a category from its payload. */
class ApiPayloadCategorieMatiereMapper : Mapper<ApiPayloadCategorieMatiere, AnnalsInfo> {
    override fun map(model: ApiPayloadCategorieMatiere): AnnalsInfo = AnnalsInfo(model.duration)
}

/** Writes the annals info of a category as its payload. */
class ApiPayloadCategorieMatiereInverseMapper : Mapper<AnnalsInfo, ApiPayloadCategorieMatiere> {
    override fun map(model: AnnalsInfo): ApiPayloadCategorieMatiere =
        ApiPayloadCategorieMatiere().apply { duration = model.duration }
}
