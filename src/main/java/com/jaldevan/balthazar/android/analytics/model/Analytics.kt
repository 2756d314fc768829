/*
 * Holds the string constants used for analytics, split into three nested objects: Events for event
 * names, Properties for the keys attached to an event, and PropertyValues for the values of those
 * keys. The outer class has no members of its own. The constants are reached as
 * Analytics.Events.SCREEN_VIEWED and so on.
 */
package com.jaldevan.balthazar.android.analytics.model

class Analytics {

    // -------------------------------------------------------------
    // region Events
    // -------------------------------------------------------------
    object Events {
        const val SCREEN_VIEWED = "screen_viewed"
        /**
         * The identifier is spelled TAPED while its string is "button_tapped"; renaming the
         * constant leaves the string unchanged.
         */
        const val BUTTON_TAPED = "button_tapped"
        const val PURCHASE_COMPLETED = "purchase_completed"
    }

    /**
     * Constant names do not always echo their strings: the purchase paywall keys drop the prefix,
     * so PURCHASE_PAYWALL_PRICE is "price_local" and PURCHASE_PAYWALL_PERIOD is "api_period".
     */
    object Properties {
        const val CONTENT_VALUE = "content_value"
        const val SOURCE = "source"

        //Purchase paywall properties
        const val PURCHASE_PAYWALL_PRICE = "price_local"
        const val PURCHASE_PAYWALL_PERIOD = "api_period"
        const val PURCHASE_PAYWALL_SELECTED_PLAN = "plan_selected"
        const val PURCHASE_PAYWALL_DURATION = "duration"
        const val PURCHASE_PAYWALL_CURRENCY = "currency"
        const val PURCHASE_PAYWALL_PLANS = "plans"
        const val PURCHASE_PAYWALL_PLACEMENT = "placement"
        const val PURCHASE_PAYWALL_NAME = "paywall_name"


        //BUTTON
        const val BUTTON_NAME = "button_name"
        const val BUTTON_VALUE = "button_value"

        //SCREEN
        const val SCREEN_NAME = "screen_name"

    }


    object PropertyValues {
        //BUTTON_TAPED - Tabs
        const val TAB_VALUE_HOME = "home_navigation_bar"
        /**
         * Tab constants and their strings can differ in wording, as TAB_VALUE_MY_FUTURE holds
         * "orientation_navigation_bar".
         */
        const val TAB_VALUE_MY_FUTURE = "orientation_navigation_bar"
        const val TAB_VALUE_CHAMPIONSHIP = "championship_navigation_bar"
        const val TAB_VALUE_REVISIONS = "revisions_navigation_bar"
        const val TAB_VALUE_NOMAD_PLUS = "nomad_plus_navigation_bar"

        //LIBRARY
        const val BUTTON_LIBRARY_DOWNLOAD_BOOK = "add_library_book"
        const val BUTTON_LIBRARY_OPEN_BOOK = "open_library_book"
        const val BUTTON_LIBRARY_OPEN_BOX = "open_library_box"

        //PAYWALL SOURCES
        const val BUTTON_PURCHASE_PAYWALL_CLICK_PLAN = "select_plan"
        const val PURCHASE_PAYWALL_SOURCE_DEEPLINK_DEFAULT = "deeplink"
        const val PURCHASE_PAYWALL_SOURCE_GAMING_ROOM = "gaming_room"
        const val PURCHASE_PAYWALL_SOURCE_LOCKED_CONTENT = "lock_screen"
        const val PURCHASE_PAYWALL_SOURCE_MY_ACCOUNT = "my_account"
        const val PURCHASE_PAYWALL_SOURCE_AUTO_HOME = "auto_home"
        const val PURCHASE_PAYWALL_SOURCE_PARENTS_HOME = "parents_home"
        const val PURCHASE_PAYWALL_SOURCE_NOMAD_PLUS = "nomad_plus"
        const val PURCHASE_PAYWALL_SOURCE_REVISIONS = "revisions"
        const val PURCHASE_PAYWALL_SOURCE_PROMOTIONAL_OFFER = "promotional_offer"
        const val PURCHASE_PAYWALL_SOURCE_QUIZ_END = "quiz_end"
        /**
         * Unlike the other sources this string has no underscore, "promopartner", so any
         * comparison against it must use exactly that spelling.
         */
        const val PURCHASE_PAYWALL_SOURCE_PROMO_PARTNER = "promopartner"

        //REFERRAL
        const val BUTTON_REFERRAL_SHARE_CODE = "share_referral_code"
    }

    // -------------------------------------------------------------
    // endregion
    // -------------------------------------------------------------

}
