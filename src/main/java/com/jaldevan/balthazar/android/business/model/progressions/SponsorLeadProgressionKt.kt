/*
 * String key constants whose values equal the property names of SponsorLeadProgression and of its
 * Engagement class, except engagementType, which has no key.
 */
package com.jaldevan.balthazar.android.business.model.progressions

const val SPONSORINFO_PROGRESSION_SPONSOR_ID = "sponsorId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENTS = "engagements"
const val SPONSORINFO_PROGRESSION_SUBMITTED_MEDIAS = "submittedMedias"

/**
 * Keys from here down mirror Engagement's seven properties in their declaration order.
 */
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_DATE = "date"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_CAMPUS_ID = "campusId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_FORMATION_ID = "formationId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_SOURCE = "source"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_STORY_ID = "storyId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_MEDIA_ID = "mediaId"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENTS = "appointments"

const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_DAY = "day"
const val SPONSORINFO_PROGRESSION_ENGAGEMENT_APPOINTMENT_SLOT = "slot"
