/*
 * Marker type shared by preferences and boxes, so both can sit in one children list.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

interface UserPreferenceItem {
}
