/*
 * When the view reports that a video was saved, this resets exercise progression in the
 * video-recorder category and logs an analytics action. The presenter holds no state of its own,
 * so the three injected services do all the work.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class VideoRecordingPresenter(
        private val analyticsManager: IAnalyticsManager,
        private val contentDatasource: ILibraryBookContentDatasource,
        private val exerciseProgressionsService: ExerciseProgressionsService) : BasePresenter<VideoRecordingMvp.IView>(), VideoRecordingMvp.IPresenter {

    /**
     * Progression is reset before the analytics action is tracked. The category is looked up on
     * each call rather than cached.
     */
    override fun onVideoSaved() {
        exerciseProgressionsService.resetExercisesProgressionInCategory(contentDatasource.getFirstCategoryForContentType(ContentType.VIDEO_RECORDER))
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ORAL_VIDEO_RECORDED)
    }

}
