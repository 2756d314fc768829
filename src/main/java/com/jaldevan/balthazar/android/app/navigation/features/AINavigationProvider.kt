/*
 * Maps AI-feature navigation destinations to activity intents and Compose banners, and gates every
 * intent on the optional AI service. getStartingIntent builds an intent for one of six AI
 * destinations only when the lazily resolved AI service exists and reports AI enabled. A missing
 * service, a disabled feature or any other destination yields null. buildComposable draws a
 * chapter banner or a chapters-list banner for the two banner destinations and nothing otherwise,
 * and getFragment returns null for every destination.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.ai.chapter.AIChapterActivity
import com.jaldevan.balthazar.android.ui.ai.chapter.subchapters.AISubChaptersMixedActivity
import com.jaldevan.balthazar.android.ui.ai.chapters.AIChaptersListActivity
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatActivity
import com.jaldevan.balthazar.android.ui.ai.intro.AIChapterIntroScreen
import com.jaldevan.balthazar.android.ui.ai.views.AIChapterBannerView
import com.jaldevan.balthazar.android.ui.ai.views.AIChaptersListBannerView

object AINavigationProvider : INavigationProvider {

    /**
     * Resolved on first access and then cached. It may be null, and the null-safe comparisons
     * below treat a null service the same as isAIEnabled() returning false.
     */
    private val aiService: AIService? by lazy { ServiceProvider.getOptionalFeatureService(FeatureOptional.AI) as AIService? }
    private val contentLockedManager: ContentLockedManager by lazy { ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager }

    override fun getStartingIntent(
        context: Context,
        destination: NavigableDestination
    ): Intent? {
        when (destination) {
            is NavigableDestination.AIChapterIntro -> {
                // Comparing to true merges a null service and a false flag into one case: the
                // branch is skipped and control falls through to the final return null. Every
                // intent branch below repeats this check.
                if (aiService?.isAIEnabled() == true) {
                    return AIChapterIntroScreen.getStartingIntent(context)
                }
            }

            is NavigableDestination.AIChapterChat -> {
                if (aiService?.isAIEnabled() == true) {
                    return AIChapterChatActivity.getStartingIntent(context)
                }
            }

            is NavigableDestination.AIChaptersList -> {
                if (aiService?.isAIEnabled() == true) {
                    return AIChaptersListActivity.getStartingIntent(context, destination.forDisciplineId)
                }
            }

            is NavigableDestination.AIChapter -> {
                if (aiService?.isAIEnabled() == true) {
                    return AIChapterActivity.getStartingIntent(context, destination.chapterCategory)
                }
            }

            is NavigableDestination.AIChapterById -> {
                if (aiService?.isAIEnabled() == true) {
                    // Opens the same activity as the category-based branch, but from a chapter
                    // category id plus the task and library book ids carried by the destination.
                    return AIChapterActivity.getStartingIntentByChapterIdAndTask(
                        context,
                        destination.chapterCategoryId,
                        destination.taskId,
                        destination.libraryBookId
                    )
                }
            }

            is NavigableDestination.AISubChaptersMixed -> {
                if (aiService?.isAIEnabled() == true) {
                    return AISubChaptersMixedActivity.getStartingIntent(
                        context,
                        destination.fromAIChapterCategory,
                        destination.subChapterTitle,
                        destination.relatedSubChapterIds
                    )
                }
            }

            else -> return null
        }
        // Reached only when a matched AI branch found the service missing or AI disabled.
        return null
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        // Only the two banner destinations emit UI; any other destination returns without drawing
        // anything.
        when (destination) {
            is NavigableDestination.AIChapterBanner -> {
                // Bannière affichée sans catégorie, ou pour une discipline / section de discipline avec du contenu d'étude
                destination.forDisciplineCategory?.let { category ->
                    if (category.contentType == ContentType.DISCIPLINE || category.contentType == ContentType.DISCIPLINE_SECTION) {
                        // A non-null category needs both a discipline or discipline-section type
                        // and study content. For example, a DISCIPLINE category with studyContent
                        // false draws no banner at all.
                        if (category.studyContent) {
                            AIChapterBannerView(modifier ?: Modifier, destination.placement, destination.forDisciplineCategory, destination.checkIfMainContent)
                        }
                    }
                } ?: kotlin.run {
                    // Runs only when forDisciplineCategory is null, because the let block above
                    // always yields Unit and never null. In that case the banner receives a null
                    // category.
                    AIChapterBannerView(modifier ?: Modifier, destination.placement, destination.forDisciplineCategory, destination.checkIfMainContent)
                }
            }

            is NavigableDestination.AIChaptersListButton -> {
                // Ignores the caller's modifier and always fills the available space, with null as
                // the second argument.
                AIChaptersListBannerView(Modifier.fillMaxSize(), null)
            }

            else -> return
        }
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }
}
