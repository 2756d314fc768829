package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the video recording screen and its presenter, which resets the oral review
 * exercises and tracks the recording once a video is saved.
 */
interface VideoRecordingMvp {

    interface IView : Mvp.IView

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onVideoSaved()
    }
}
