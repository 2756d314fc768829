/*
 * Turns a CustomerInfo into a DBCustomerInfo row tagged with the constructor's library book id.
 * The id goes into its own column, and the rest is serialized into rawJson through
 * ApiCustomerInfoInverseMapper and Moshi.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfo
import com.jaldevan.balthazar.android.content.network.mappers.ApiCustomerInfoInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBCustomerInfoMapper(private val moshi: Moshi, private val libraryBookIdParent: String?) : Mapper<CustomerInfo?, DBCustomerInfo?> {

    override fun map(model: CustomerInfo?): DBCustomerInfo? {
        if (model == null) {
            return null
        }
        val moshiAdapter = moshi.adapter<ApiCustomerInfo>(ApiCustomerInfo::class.java)
        return DBCustomerInfo().apply {
            libraryBookId = libraryBookIdParent
            id = model.id
            rawJson = moshiAdapter.toJson(ApiCustomerInfoInverseMapper().map(model)?.apply {
                // The id is cleared from the JSON because it lives in the id column.
                // DBCustomerInfoInverseMapper puts it back after parsing.
                id = null
            })
        }
    }
}
