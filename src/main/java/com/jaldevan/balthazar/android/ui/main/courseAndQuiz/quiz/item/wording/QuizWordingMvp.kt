/*
 * Defines the contract between the wording screen and its presenter. The presenter loads a quiz by
 * id and pushes the wording, audio media and sound-button visibility to the view. The view reports
 * button clicks and when the question appears or disappears.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface QuizWordingMvp {

    interface IView : Mvp.IView {
        fun displayQuizWording(quizWording: String?, displayContinueButton: Boolean, examDurationToDisplay: Int?)
        fun displayNextQuestion()
        fun dismissDialog()
        fun setQuizSoundButtonVisible(visible: Boolean)
        fun setAudioMedia(media: MediaWithFile?)
        fun stopAudioMedia()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadQuiz(quizId: String?, examDurationToDisplay: Int?, parentCategoryContentFallback: String?)
        fun onValidateButtonClicked()
        fun onCloseButtonClicked()
        fun questionAppeared()
        fun questionDisappeared()
    }
}
