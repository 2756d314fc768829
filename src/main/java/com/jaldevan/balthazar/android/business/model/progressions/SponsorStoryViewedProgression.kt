/*
 * Progression on the ProgressionV2 base that carries only submitted media strings, empty by
 * default.
 */
package com.jaldevan.balthazar.android.business.model.progressions

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class SponsorStoryViewedProgression(
    val submittedMedias: List<String> = emptyList()
) : ProgressionV2()
