/*
 * Loads a quiz by id, shows its wording on the view, then fetches the quiz's first audio media in
 * the background so the view can offer a sound button. The fields hold the current quiz and the
 * audio state that the stop and refresh helpers read. loadQuiz must run first: the media lookup
 * reads the stored quiz, and a fetch result is applied only while that same quiz is still current.
 * Validating, closing or the question leaving the screen each stop any playing audio.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording

import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class QuizWordingPresenter(
    private val contentDatasource: ILibraryBookContentDatasource
) : BasePresenter<QuizWordingMvp.IView>(), QuizWordingMvp.IPresenter {

    private var quiz: Quiz? = null
    private var audioMedia: MediaWithFile? = null
    private var hasAudio = false
    private var isPlayingAudio = false

    override fun loadQuiz(quizId: String?, examDurationToDisplay: Int?, parentCategoryContentFallback: String?) {
        // An unknown id returns before anything changes, so the previous quiz and the view stay as
        // they were.
        val quiz = contentDatasource.getQuiz(quizId) ?: return
        this.quiz = quiz

        // A null or empty fallback uses the quiz's own content as the title.
        val title = if (parentCategoryContentFallback?.isNotEmpty() == true) parentCategoryContentFallback else quiz.content
        view?.displayQuizWording(title, ContentType.DIMENSION_TEST_QUIZ == quiz.contentType, examDurationToDisplay)

        onGetMediaCompleted(contentDatasource.getMediaFiles(quiz))
    }

    override fun onValidateButtonClicked() {
        stopAudioMedia()
        view?.displayNextQuestion()
    }

    override fun onCloseButtonClicked() {
        stopAudioMedia()
        view?.dismissDialog()
    }

    override fun questionAppeared() {
    }

    override fun questionDisappeared() {
        stopAudioMedia()
    }

    fun onGetMediaCompleted(mediaWithFiles: List<MediaWithFile>) {
        // Clears any audio from an earlier quiz and hides the button before the new lookup, so old
        // sound never shows while the fetch is pending.
        audioMedia = null
        refreshQuizAudio()
        view?.setQuizSoundButtonVisible(false)
        val audioMediaWithFile = mediaWithFiles.firstOrNull { it.media?.typeName == MediaType.AUDIO }
        if (audioMediaWithFile != null) {
            val audioMediaId = audioMediaWithFile.media?.id()
            val fromLibraryBookId = quiz?.fromLibraryBookId ?: ""

            // Only the first audio media is used; a callback arriving after the quiz changes is
            // ignored, and a null result keeps the button hidden.
            val requestedQuiz = quiz
            contentDatasource.fetchMediaFile(audioMediaId, fromLibraryBookId) {media: MediaWithFile? ->
                if (quiz !== requestedQuiz) return@fetchMediaFile
                audioMedia = media
                refreshQuizAudio()
            }
        }
    }

    /**
     * hasAudio simply mirrors whether audioMedia is set, and the button's visibility follows it.
     */
    private fun refreshQuizAudio() {
        if (audioMedia == null) {
            hasAudio = false
        } else {
            hasAudio = true
            audioMedia?.let { view?.setAudioMedia(it) }
        }
        isPlayingAudio = false
        view?.setQuizSoundButtonVisible(hasAudio)
    }

    private fun stopAudioMedia() {
        // Without audio the view was never given media, so no stop call is sent.
        if (hasAudio) {
            isPlayingAudio = false
            view?.stopAudioMedia()
        }
    }

}
