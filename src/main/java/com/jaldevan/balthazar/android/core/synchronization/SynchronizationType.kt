package com.jaldevan.balthazar.android.core.synchronization

/**
 * Kind of synchronization (or of step); value is the name used in deeplinks and by the older
 * SynchronizationManager constants.
 */
enum class SynchronizationType(val value: String) {
    SYNCHRO_TYPE_ALL("all"),
    SYNCHRO_TYPE_BUSINESS("business"),
    SYNCHRO_TYPE_EDITO("edito"),
    SYNCHRO_TYPE_EVENTS("events"),
    SYNCHRO_TYPE_MEMBER_DATA("member_data"),
    SYNCHRO_TYPE_MEDIAS_ALL("medias_all"),
    SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT("media_all_except_content"),
    SYNCHRO_TYPE_AUTO_UPDATE_PROFILING("auto_update_profiling"),
    SYNCHRO_TYPE_SHOULD_SYNC("should_sync"),
    SYNCHRO_TYPE_SINGLE_FEATURE("single_feature"),
    SYNCHRO_TYPE_SINGLE_LIBRARY_BOOK("single_library_book");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): SynchronizationType? {
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
