/*
 * Declares hooks to run before and after a user profile update.
 */
package com.jaldevan.balthazar.android.user.service

import com.jaldevan.balthazar.android.user.model.UserProfile

interface IUserProfileUpdateInterceptor {

    fun beforeUserProfileUpdate(currentUserProfile: UserProfile)

    fun afterUserProfileUpdate(newUserProfile: UserProfile)

}
