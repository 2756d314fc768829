/*
 * Holds the string keys the app uses for member profile fields, signup and edit form fields, and
 * entries of the profile API, gathered in one object so other code refers to them by name. Every
 * key except the blacklist is a const val, which Kotlin copies into each caller at compile time.
 * BLACKLISTED_FIELDS_FOR_SERVICES is the only collection here, and it repeats some of these keys
 * as literals.
 */
package com.jaldevan.balthazar.android.user.model

object UserProperties {

    /**
     * Three entries equal the values of MEMBER_FIELD_PHONE, MEMBER_FIELD_USER_DISPLAY_NAME and
     * MEMBER_FIELD_USER_AVATAR_MEDIA_ID but are written as literals, so changing one of those
     * constants leaves this list unchanged. Being a val rather than const, it is built when
     * UserProperties is first initialized.
     */
    val BLACKLISTED_FIELDS_FOR_SERVICES = listOf("phone", "displayName", "avatar", "associatedAppCachedApiKey", "userAssociatedAppCachedApiKey")

    //region - member field
    const val MEMBER_FIELD_LEVEL_OF_EDUCATION = "levelOfEducation"
    const val MEMBER_FIELD_BRANCH = "branch"
    const val MEMBER_FIELD_CURRENT_DEGREE = "currentDegree"
    const val MEMBER_FIELD_WISHED_DOMAIN = "wishedDomain"
    const val MEMBER_FIELD_GENDER = "gender"
    /**
     * The key sent is "objective", not "coachingObjective", so search by this value rather than by
     * the constant name.
     */
    const val MEMBER_FIELD_COACHING_OBJECTIVE = "objective"
    const val MEMBER_FIELD_USER_DISPLAY_NAME = "displayName"
    const val MEMBER_FIELD_USER_AVATAR_MEDIA_ID = "avatar"
    const val MEMBER_FIELD_CURRENT_SCHOOL = "currentSchool"
    const val MEMBER_FIELD_SCHOOL_INSTITUT = "schoolInstitut"
    const val MEMBER_FIELD_SCHOOL_CONTACT_ACCEPTANCE = "schoolContactAcceptance"
    const val MEMBER_FIELD_USER_ASSOCIATED_APP_ID = "userAssociatedAppId"
    const val MEMBER_FIELD_COUNTRY = "country"
    const val MEMBER_FIELD_ZIP_CODE = "zip"
    const val MEMBER_FIELD_PHONE = "phone"
    const val MEMBER_FIELD_COACHING_PLAN = "coachingPlan"
    const val MEMBER_FIELD_USER_ACCESS_TYPE = "accessType"

    // Signup request member fields
    const val SIGNUP_FORM_FAMILY_CODE = "familyInvitationCode"
    const val SIGNUP_FORM_GIFT_CODE = "giftCode"
    const val SIGNUP_FORM_FIELD_FIRSTNAME = "firstname"
    const val SIGNUP_FORM_FIELD_LASTNAME = "lastname"
    /**
     * Signup uses "identifier" as the email key, and SIGNUP_FORM_FIELD_EMAIL_CONFIRM below mirrors
     * it as "confirmsIdentifier".
     */
    const val SIGNUP_FORM_FIELD_EMAIL = "identifier"
    //this field is only used on edit mode (update request)
    const val SIGNUP_FORM_FIELD_EMAIL_FOR_EDIT = "email"
    const val SIGNUP_FORM_FIELD_PASSWORD = "password"
    const val SIGNUP_FORM_FIELD_BIRHDATE = "birthdate"
    const val SIGNUP_FORM_FIELD_EMAIL_CONFIRM = "confirmsIdentifier"
    //endregion

    //region - balthazar profile API
    const val PROFILE_CHAMPIONSHIP = "championship"
    const val PROFILE_AVERAGE_GRADE = "averageGrade"
    const val PROFILE_AVERAGE_GRADE_ESTIMATED = "estimatedAverageGrade"
    const val PROFILE_DISPLAY_NAME_AND_AVATAR_UNSET = "displayNameAndAvatarUnset"
    const val PROFILE_FEATURE_FLAGS = "featureFlags"
    const val PROFILE_ACTION_POPUPS = "actionPopups"
    const val PROFILE_FAMILY = "family"
    const val PROFILE_PARENT_INFO = "parentInfo"
    const val PROFILE_NOMADPLUS_PLANS = "plans"
    const val PROFILE_NOMADPLUS_PRODUCTS = "products"
    const val PROFILE_NOMADPLUS_PRODUCT_DETAILS = "productsDetails"
    const val PROFILE_EMAIL_DELIVERABLE = "emailDeliverable"
    const val PROFILE_TEST_MEMBER = "testMember"
    const val PROFILE_REFRESH_PROFILING_NAME = "refreshProfiling"
    /**
     * Keys from STEP to CONFIRM_BTN sit under the refreshProfiling entry named by
     * PROFILE_REFRESH_PROFILING_NAME.
     */
    const val PROFILE_REFRESH_PROFILING_STEP = "step"
    const val PROFILE_REFRESH_PROFILING_MANDATORY = "mandatory"
    const val PROFILE_REFRESH_PROFILING_HTML = "htmlMessage"
    const val PROFILE_REFRESH_PROFILING_DISMISS_BTN = "dismissButton"
    const val PROFILE_REFRESH_PROFILING_CONFIRM_BTN = "confirmButton"
    /**
     * Named for all steps, this holds the word "all" rather than a field name like the keys around
     * it.
     */
    const val PROFILE_REFRESH_PROFILING_ALL_STEPS = "all"
    const val PROFILING_FORM_ID_KEY = "profilingId"
    const val PROFILE_USER_CONTENT = "userContent"
    const val PROFILE_ACTION_REQUEST = "actionRequest"
    const val PROFILE_ACTION_REQUEST_ACTIONS = "actions"
    const val PROFILE_LOCKED_CONTENT = "lockedContent"
    const val PROFILE_LOCKED_CONTENT_TRIAL_COUNTS = "trialContentCounts"
    const val PROFILE_CUSTOMER_CGU_POPINS_ENABLED = "customerPopupOptin"
    const val PROFILE_FENTENO_OFFER_ID = "fentenoOffer"
    const val PROFILE_USER_PREFERENCES = "memberPreferences"
    const val PROFILE_USER_THEME = "theme"
    const val PROFILE_FORCE_EMAIL_CHECK = "forceEmailCheck"

    //endregion

    const val USER_OTHER_ACCOUNTS = "otherAccounts"
}
