/*
 * Story-viewed progression provider: records the media viewed in a story, reads stored progress
 * for one or several stories, and starts a sync.
 */
package com.jaldevan.balthazar.android.business.database

import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.progressions.SponsorStoryViewedProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBSponsorStoryProgressionsManager : IProgressionsV2Provider {

    /**
     * Adds viewedMediaIds to the story's recorded progress.
     */
    fun onStoryViewed(story: SponsorStory, viewedMediaIds: List<String>)

    fun getStoryProgression(story: SponsorStory): SponsorStoryViewedProgression?

    fun getStoriesProgression(storyIds: List<String>): Map<String, SponsorStoryViewedProgression>

    fun syncProgressions()

}
