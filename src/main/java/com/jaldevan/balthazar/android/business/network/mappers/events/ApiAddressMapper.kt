/*
 * Converts a network ApiAddress into the domain Address by copying the five address fields without
 * checking or rewriting them; a null entity gives null.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Address
import com.jaldevan.balthazar.android.business.network.entities.ApiAddress
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAddressMapper : Mapper<ApiAddress?, Address?> {

    override fun map(model: ApiAddress?): Address? {
        if (model == null) {
            return null
        }

        return Address(
            streetAddress = model.streetAddress,
            zipCode = model.zipCode,
            cityName = model.cityName,
            countryName = model.countryName,
            countryCode = model.countryCode
        )
    }

}
