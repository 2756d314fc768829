/*
 * Turns a domain Address back into a network ApiAddress by copying the five address fields one to
 * one, and returns null for a null input; it is the reverse of ApiAddressMapper.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Address
import com.jaldevan.balthazar.android.business.network.entities.ApiAddress
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAddressInverseMapper : Mapper<Address?, ApiAddress?> {

    override fun map(model: Address?): ApiAddress? {
        if (model == null) {
            return null
        }
        // The fields are set on a freshly constructed ApiAddress, so any ApiAddress field not
        // assigned below keeps its default value.
        val apiAddress = ApiAddress()
        apiAddress.streetAddress = model.streetAddress
        apiAddress.zipCode = model.zipCode
        apiAddress.cityName = model.cityName
        apiAddress.countryName = model.countryName
        apiAddress.countryCode = model.countryCode

        return apiAddress
    }

}
