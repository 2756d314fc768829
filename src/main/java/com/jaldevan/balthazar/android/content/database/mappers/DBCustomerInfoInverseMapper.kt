/*
 * Rebuilds a CustomerInfo from a stored row. Moshi parses rawJson into an ApiCustomerInfo, the id
 * column is written back into it, and ApiCustomerInfoMapper produces the domain model. Null input,
 * or JSON that parses to null, yields null.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfo
import com.jaldevan.balthazar.android.content.network.mappers.ApiCustomerInfoMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBCustomerInfoInverseMapper(private val moshi: Moshi) : Mapper<DBCustomerInfo?, CustomerInfo?> {

    override fun map(model: DBCustomerInfo?): CustomerInfo? {
        if (model == null) {
            return null
        }
        val apiCustomerInfo = moshi.adapter<ApiCustomerInfo>(ApiCustomerInfo::class.java).fromJson(model.rawJson
                ?: "")
                // the id is kept in its own column, not in the raw JSON
                ?.apply {
                    id = model.id
                }

        return apiCustomerInfo?.let { ApiCustomerInfoMapper().map(it) }
    }
}
