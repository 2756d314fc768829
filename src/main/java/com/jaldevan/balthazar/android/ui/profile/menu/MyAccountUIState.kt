/*
 * Bundles into one immutable value the data this account menu reads: a non-null app version
 * string, nullable identity strings, a set of Boolean switches, a list of categories, a list of
 * family members and a debug flag.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.family.model.FamilyMember

/**
 * As a data class it gets structural equals, hashCode and copy, so a new state is made by copying
 * with a few changed fields and two states compare field by field. The nullable strings may be
 * null, but the version string, both lists and every Boolean always hold a value.
 */
data class MyAccountUIState(
        val appVersionName: String,
        val displayMemberInfo: Boolean,
        val userAvatarId: String?,
        val userName: String?,
        val memberId: String?,
        val familySourceMemberId: String?,
        val userEmail: String?,
        val referralEnabled: Boolean,
        val familyEnabled: Boolean,
        val friendsEnabled: Boolean,
        val favoritesEnabled: Boolean,
        val deleteAccountEnabled: Boolean,
        val quizResultsEnabled: Boolean,
        val supportEnabled: Boolean,
        val sharingEnabled: Boolean,
        val ratingEnabled: Boolean,
        val nomadPlusPurchaseEnabled: Boolean,
        val userHasNomadPlusProduct: Boolean,
        val aboutCategories: List<CategoryWithIcon>,
        val resyncContentEnabled: Boolean,
        val userPreferencesEnabled: Boolean,
        val resetProgressionsEnabled: Boolean,
        val deleteUserDataEnabled: Boolean,
        val deleteUserDataDefaultEmail: String?,
        val logoutEnabled: Boolean,
        val surveyEnabled: Boolean,
        val tosPostEnabled: Boolean,
        val rgpdPostEnabled: Boolean,
        val displayAddMemberButton: Boolean,
        val familyMembers: List<FamilyMember>,
        val debugModeEnabled: Boolean)
