/*
 * Holds the string tags of the deprecated first tagging plan: event names, parameter keys, allowed
 * values for some keys, and two enums pairing each case with its sent string. As const val, each
 * value is inlined into the code that reads it, so an edit takes effect only in modules rebuilt
 * afterwards.
 */
package com.jaldevan.balthazar.android.analytics.model

/**
 * Old Analaytics tags v1
 */
@Deprecated(message = "Old Analaytics tags v1")
object AnalyticsConstants {

    /**
     * SCREEN_VIEW_EVENT is an event name and the next constant is a parameter key; both are plain
     * strings, so nothing here ties them together.
     */
    const val SCREEN_VIEW_EVENT = "screenView"
    const val SCREEN_VIEW_SCREEN_NAME = "screenName"
    const val CONTENT_NAME = "content_name"     // type de contenu
    const val EVENT_NAME = "event_name"
    const val ESSENTIAL_NAME = "essential_name" // nom de l'action
    const val LIBRARY_BOOK_NAME = "library_book_name" // Nomad+ : nom du livre
    /**
     * This constant and LEVEL_EDUCATION both hold "level_of_education", so either one writes the
     * same key.
     */
    const val PROFILING_CURRENT_DEGREE = "current_degree"
    const val PROFILING_LEVEL_OF_EDUCATION = "level_of_education"
    const val VALIDATE_PROFILING_STEP_NAME = "profiling_name"
    const val STUDY_FIELD = "study_field" //"matiere"
    const val STUDY_CHAPTER = "study_field_study_chapter" //"chapitre"
    const val STUDY_FIELD_ANNAL_NAME = "study_field_annal_name" //"adannal"
    const val STUDY_TYPE = "study_type"
    const val CONTENT_CLICKED = "content_clicked"
    const val LEVEL_EDUCATION = "level_of_education"
    const val PHONE_FILLED = "phone_value"
    const val GENDER_FILLED = "gender_value"
    const val ACCEPTED = "rgpd_value"
    const val NOMAD_PLUS_VISIT_SOURCE = "visit_source"  // Nomad+ : source de visite
    const val NOMAD_PLUS_VISIT_SOURCE_TAB = "tab"
    const val NOMAD_PLUS_VISIT_SOURCE_AUTO_PROMO = "autopromo"
    /**
     * These product values are French words, so filters on the sent data must match "mensuel" and
     * "annuel", not English words.
     */
    const val NOMAD_PLUS_PRODUCT_MONTHLY = "mensuel"
    const val NOMAD_PLUS_PRODUCT_YEARLY = "annuel"
    const val BILLING_PRODUCT = "product"


    const val SCHOOL_NAME = "school_name"
    const val SCHOOL_COUNT = "schools_count"
    const val CLASS_NAME_LEVEL = "class_name_level"
    const val APPOINTMENT_CALL_FREQUENCY = "call_frequency"
    const val COACHING_PERIOD = "coaching_view"
    const val COACHING_OPTION = "coaching_option"

    const val JOB_TEST_NAME = "test_name"
    const val ACTION_TYPE = "action_type"
    const val QUIZ_NAME = "quiz_name"
    const val QUIZ_RESULTS = "result"

    /**
     * From here to SHARE_CONTENT_TYPE_LIBRARYBOX the constants are values, not keys, split by name
     * into a SHARE_FROM group and a SHARE_CONTENT_TYPE group.
     */
    const val SHARE_FROM_JOBTEST = "jobtest"
    const val SHARE_FROM_EVENT = "event_subscription"
    const val SHARE_FROM_SPONSORINFO = "sponsorinfo"
    const val SHARE_FROM_PLANNING = "planning"
    const val SHARE_FROM_TYPE_HOME = "app_home"
    const val SHARE_CONTENT_TYPE_APPLICATION = "application"
    const val SHARE_CONTENT_TYPE_ANNALS = "annal"
    const val SHARE_CONTENT_TYPE_ANNALS_QUIZ = "annal_quiz"
    const val SHARE_CONTENT_TYPE_ANNALS_QUIZ_RESULT = "annal_quiz_result"
    const val SHARE_CONTENT_TYPE_CHAPTER = "chapter"
    const val SHARE_CONTENT_TYPE_TESTING = "testing"
    const val SHARE_CONTENT_TYPE_COURSE = "course"
    const val SHARE_CONTENT_TYPE_QUIZ = "quiz"
    const val SHARE_CONTENT_TYPE_EXAM = "exam"
    const val SHARE_CONTENT_TYPE_RESULT_TESTING = "result_testing"
    const val SHARE_CONTENT_TYPE_RESULT_EXAM = "result_exam"
    const val SHARE_CONTENT_TYPE_RESULT_QUIZ = "result_quiz"
    const val SHARE_CONTENT_TYPE_LIBRARYBOOK = "librarybook"
    const val SHARE_CONTENT_TYPE_LIBRARYBOX = "librarybox"


    const val NOTIFICATION_TITLE = "notification_name"
    const val AD_TYPE = "ad_type"
    const val AD_TYPE_SCHOOL_NAME = "ad_type_school_name"
    const val AD_URL = "url_name"
    const val FIELD_NAME = "field_name"

    const val LOGIN_METHOD_KEY = "login_method"
    const val LOGIN_SIGN_UP_METHOD_KEY = "sign_up_method"

    /**
     * LEAD_TYPE is a key and the five constants after it hold values; their spelling differs from
     * CONTACT_METHOD below ("becalled" versus "beCalled", "brochure" versus "receiveBrochure"), so
     * the two sets are not interchangeable.
     */
    const val LEAD_TYPE = "lead_type"
    const val LEAD_TYPE_BROCHURE = "brochure"
    const val LEAD_TYPE_WHATSAPP = "whatsapp"
    const val LEAD_TYPE_MESSENGER = "messenger"
    const val LEAD_TYPE_BECALLED = "becalled"
    const val LEAD_TYPE_EVENT = "event"

    /**
     * These user property keys use camelCase, unlike the snake_case keys above.
     */
    const val USER_PROPERTY_APPSFLYER_CAMPAIGN = "campaign"
    const val USER_PROPERTY_APPSFLYER_MEDIA_SOURCE = "mediaSource"
    const val USER_PROPERTY_APPSFLYER_UID = "appsflyerId"
    const val USER_PROPERTY_BIRTHDATE = "birthdate"
    const val USER_PROPERTY_MEMBER_ID = "memberId"


    /**
     * Here analyticsValue is public and holds the exact string for each case; for example,
     * QUIZ_RESULT gives "quiz_result".
     */
    enum class STUDY_CONTENT_TYPE(val analyticsValue: String) {
        COURSE("course"),
        QUIZ("quiz"),
        QUIZ_RESULT("quiz_result"),
        ANNAL("annal")
    }

    enum class CONTACT_METHOD(val analyticsValue: String) {
        WHATSAPP("whatsapp"),
        MESSENGER("messenger"),
        BROCHURE("receiveBrochure"),
        CALL("beCalled"),
        FORM("form")
    }
}
