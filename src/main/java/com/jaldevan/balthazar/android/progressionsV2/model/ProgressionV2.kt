/*
 * Mutable progression record: every field starts null except active, which starts true; subclasses
 * may override contentId.
 */
package com.jaldevan.balthazar.android.progressionsV2.model

import java.util.Date

/**
 * Progression model used in v2 api.
 */
open class ProgressionV2 {
    var member: String? = null
    open var contentId: String? = null
    var rawData: Map<String, Any>? = null
    var type: ProgressionV2Type? = null
    var active = true

    var userUpdatedAtDate: Date? = null
}
