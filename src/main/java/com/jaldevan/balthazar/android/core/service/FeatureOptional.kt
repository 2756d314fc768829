package com.jaldevan.balthazar.android.core.service

/**
 * Enum of the optional features that can be activated or deactivated.
 */
enum class FeatureOptional : Feature {
    /**
     * Feature optional to know the client is a Business client
     */
    BUSINESS,

    /**
     * Feature optional to send Push Notifications
     */
    PUSH_NOTIFICATIONS,

    /**
     * Feature optional for attribution
     */
    ATTRIBUTION,

    /**
     * Feature optional to use adaptive lib
     */
    ADAPTIVE,

    /**
     * Feature optional so to know if the challenge domain must be used
     */
    CHALLENGE,

    /**
     * Feature optional so to know if the trophies domain must be used
     */
    TROPHIES,

    /**
     * Feature optional so to know if the championship domain must be used
     */
    CHAMPIONSHIP,

    /**
     * Feature optional so to know if the ranking domain must be used
     */
    RANKING,

    /**
     * Feature to simulate the grades
     */
    GRADE_SIMULATOR,

    /**
     * Feature to show the parcoursup data
     */
    PARCOURSUP_DATA,

    /**
     * Like the other optional features, ServiceProvider.getOptionalFeatureService returns null for
     * this one when no provider offers a service, so callers must handle null.
     */
    FAMILY,

    /**
     * Feature to use AI
     */
    AI,

    /**
     * Feature linked to the referral domain
     */
    REFERRAL,

    /**
     * Feature to know if the friends are enabled
     */
    FRIENDS,

    /**
     * Feature to know if the battle is enabled
     */
    BATTLE,

    /**
     * Feature used to know if Gaming is enabled.
     */
    GAMING
}
