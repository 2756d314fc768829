/*
 * Turns a nullable list of API profile fields into a UserProfile by passing ApiProfileFieldMapper
 * to ListMapper. A null list gives an empty profile rather than null, and entries that come back
 * null are dropped.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

class ApiProfileFieldListMapper : Mapper<List<ApiProfileField>?, UserProfile> {

    override fun map(model: List<ApiProfileField>?): UserProfile {
        if (model == null) {
            return UserProfile(emptyList())
        }
        val profileMapper = ApiProfileFieldMapper()
        val listMapper = ListMapper(profileMapper)
        val profileFields = listMapper.map(model).filterNotNull()
        return UserProfile(profileFields)
    }

}
