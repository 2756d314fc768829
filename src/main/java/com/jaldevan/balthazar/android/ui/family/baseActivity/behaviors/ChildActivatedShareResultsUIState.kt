/*
 * Carries the child member id and name that the share-results dialog needs.
 */
package com.jaldevan.balthazar.android.ui.family.baseActivity.behaviors

class ChildActivatedShareResultsUIState (
    val childMemberId: String,
    val childName: String
)
