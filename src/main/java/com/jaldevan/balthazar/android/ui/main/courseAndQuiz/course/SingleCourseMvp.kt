/*
 * Defines the contract between the single-course screen and its presenter. The view shows the
 * course text, the quiz and text-to-speech controls, and a sponsor banner footer. The presenter
 * loads the course, runs speech playback, and handles quiz, banner and share clicks. The view also
 * inherits ad-redirect and sharing abilities from its parent interfaces.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SingleCourseMvp {
    interface IView : Mvp.IView, IAdRedirectView, ISharingView {
        fun displayCourseContent(title: String?, content: String?)

        fun displayQuizButtonForParent()

        fun setQuizButtonAvailable(parentCategory: Category?)

        fun openSubChapterQuiz(subChapterQuiz: Category?)

        fun setHasFloatingButton()

        fun displayTextToSpeechButton()

        fun hideTextToSpeechButton()

        fun setPlayButtonMode()

        fun setStopButtonMode()

        fun textToSpeechStarted()

        fun displayCustomerBannerFooter(disciplineCategoryWithIcon: CategoryWithIcon?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCourse(postId: String?)

        fun startTextToSpeech()

        fun stopTextToSpeech()

        /**
         * Call this together with unregisterEvents; registering is what lets the presenter receive
         * speech readiness, stop and playback events.
         */
        fun registerEvents()

        fun unregisterEvents()

        fun onQuizButtonClicked()

        fun setParentCategory(category: Category?)

        fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?)

        fun onShareButtonClicked()
    }
}
