/*
 * Builds the view models of the AI chapter screens and passes each one the services it needs. The
 * Android view-model machinery calls create with the requested class. A when on that class selects
 * a constructor and wires in three AI-specific services held in lazy fields. The other services
 * come from the parent factory, since they are not declared in this class. Any class not listed in
 * the when is rejected with an exception.
 */
package com.jaldevan.balthazar.android.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.ai.chapter.AIChapterViewModel
import com.jaldevan.balthazar.android.ui.ai.chapter.subchapters.AISubChapterMixedViewModel
import com.jaldevan.balthazar.android.ui.ai.chapters.AIChaptersListViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.intro.AIChapterIntroViewModel
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterBannerViewModel
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterTaskInProgressIndicatorViewModel
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class AIViewModelsFactory : BaseViewModelFactory() {

    /**
     * Each lookup runs on first access only. A view model that needs none of these three services,
     * such as the intro one, never triggers a provider call. A failed cast therefore shows up when
     * the first view model that needs the service is built, not when the factory is constructed.
     */
    private val aiService: AIService by lazy { ServiceProvider.getOptionalFeatureService<AIService>(FeatureOptional.AI) as AIService }
    private val contentLockedManager: ContentLockedManager by lazy { ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager }
    private val favoritesService: IFavoriteService by lazy { ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The branches compare Class objects for equality, so a subclass of a listed view model
        // does not match and falls through to the exception. The BaseViewModel type means every
        // class added here must extend it.
        val viewModel: BaseViewModel = when (modelClass) {
            AIChapterIntroViewModel::class.java -> AIChapterIntroViewModel(
                libraryService,
                appEventsService
            )

            AIChapterChatViewModel::class.java -> AIChapterChatViewModel(
                aiService,
                libraryBookContentDatasource,
                libraryService,
                userSessionManager,
                contentLockedManager,
                appEventsService
            )

            AIChaptersListViewModel::class.java -> AIChaptersListViewModel(
                aiService,
                libraryBookContentDatasource,
                libraryService,
                exerciseProgressionsService,
                contentLockedManager
            )

            // Chapter and mixed sub-chapter models take the widest set of services, including
            // favorites and the nomadPlus service. The other models get only the subsets they are
            // given here.
            AIChapterViewModel::class.java -> AIChapterViewModel(
                aiService,
                libraryBookContentDatasource,
                appEventsService,
                contentLockedManager,
                libraryService,
                nomadPlusService,
                exerciseProgressionsService,
                favoritesService
            )

            AISubChapterMixedViewModel::class.java -> AISubChapterMixedViewModel(
                aiService,
                libraryBookContentDatasource,
                appEventsService,
                contentLockedManager,
                exerciseProgressionsService,
                favoritesService,
                userSessionManager,
                nomadPlusService,
                libraryService
            )

            AIChapterBannerViewModel::class.java -> AIChapterBannerViewModel(
                aiService,
                libraryService,
                contentLockedManager
            )
            AIChapterTaskInProgressIndicatorViewModel::class.java -> AIChapterTaskInProgressIndicatorViewModel(
                aiService
            )
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
        // Each matched branch builds an instance of exactly modelClass, which is what lets this
        // unchecked cast hold for every case that reaches it.
        return viewModel as T
    }
}
