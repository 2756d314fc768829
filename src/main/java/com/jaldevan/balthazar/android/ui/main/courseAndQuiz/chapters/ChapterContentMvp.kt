/*
 * Declares the contract between the chapter content screen and its presenter. The view side
 * receives ready-made lists per section, such as sub-chapters, annals, essentials, posts, videos,
 * quizzes and adaptive recommendations, plus dialogs and refresh calls. The presenter side takes
 * the chapter to load and the user actions coming from the fragment and the row holders, such as
 * favorite, share, post and practice taps.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointView
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem

interface ChapterContentMvp {

    interface IView: Mvp.IView, ISharingView, IAdaptiveEntryPointView, ChapterQuizContentView, IAdRedirectView {
        /**
         * Each pair holds a sub-chapter Category and the rows shown under it, typed Any, which
         * lets one list hold mixed row kinds.
         */
        fun displaySubChapters(subChaptersWithChildren: List<Pair<Category, List<Any>>>)
        fun displayAnnals(sectionTitle: String?, annals: List<ContentWithThumbnailItem>)
        fun displayEssentials(sectionTitle: String?, essentials: List<ContentWithThumbnailItem>)
        fun displayCustomerBanner(categoryWithIcon: CategoryWithIcon?)
        fun displayPostsList(posts: List<PostItem>)
        fun displayPostsVideos(postsVideos: List<PostItem>)
        fun displayQuizzes(quizzes: List<QuizItem>, chapterScore: Float?, parentCategory: Category?)
        fun displayAdaptiveRecommendations(topBestNextStepsRecommended: List<BestChapterRecommended>, bestEssential: BestEssentialRecommended?, bestChallengeRecommended: BestChallengeRecommended?)
        fun onPDFDownloaded(position: Int, practiceItem: PracticeUIItem)
        fun displayRetryOptionsDialog(quizMode: QuizMode, chapterCategory: Category?, quizType: ContentType)
        fun openQuizChapterResultPage(chapterCategory: Category)
        fun refreshFavoriteButtons()
        fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?)
    }

    interface IPresenter: Mvp.IPresenter<ChapterContentMvp.IView>,
            ChapterQuizContentPresenter,
            IAdaptiveEntryPointPresenter {
        /**
         * ChapterContentFragment calls this on every resume with the category from its arguments,
         * so it can run many times for one screen.
         */
        fun loadChapter(chapter: Category)
        fun onAddFavoriteButtonClicked()
        /**
         * canFavorite and isChapterFavorite are read by ChapterContentHeaderViewHolder on each
         * bind to decide whether the favorite button shows and which icon it gets.
         */
        fun canFavorite(): Boolean
        fun isChapterFavorite(): Boolean
        /**
         * Called by ChapterContentFragment when the share menu item is tapped.
         */
        fun onShareChapterClicked()
        fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?)
        fun onPostClicked(postItem: PostItem)
        fun onPostWithThumbnailClicked(itemClicked: ContentWithThumbnailItem)
        fun onPracticeClicked(item: PracticeUIItem)
        /**
         * ChapterContentPracticeViewHolder calls this with the adapter position captured at bind
         * time, and only while the PDF is not yet downloaded.
         */
        fun onPracticeDownloadAllPDFClicked(position: Int, practiceItem: PracticeUIItem)
        fun onRetryButtonToAccessSecondaryQuizClicked(quizStepReachedBeforeLocked: Int)
        fun onQuizChapterHeaderClicked(parentCategory: Category)
    }
}
