/*
 * Resolves NavigableDestination values to intents, fragments and composables by asking every
 * registered INavigationProvider in turn. Navigation asks providers for an intent and takes the
 * first non-null one. It adds the origin screen's discipline id and the optional flags, then
 * starts the intent from the given Activity, Fragment or Context. A few exercise and sponsor
 * destinations are launched for a result. Activity results and composables go to all providers,
 * while fragment lookups take the first match. Providers must be added before any of these calls,
 * otherwise every lookup returns null and navigation silently does nothing.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

object AppNavigation {

    /**
     * mutableSetOf keeps insertion order and drops duplicates, so a provider added twice is asked
     * once and the earliest-added provider wins when several handle a destination.
     */
    private val navigationProviders = mutableSetOf<INavigationProvider>()

    fun addFeatureNavigationProviders(
        vararg navigationProvider: INavigationProvider
    ) {
        navigationProviders.addAll(navigationProvider)
    }

    fun navigateTo(
        fromContext: Context,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        // When no provider returns an intent the call ends here without starting anything or
        // logging.
        getMatchingStartingIntent(fromContext, destination)?.let { matchingIntent ->
            addExtrasToIntent(fromContext, matchingIntent)
            // Assigning flags replaces any flags the provider set. For example, a provider's
            // FLAG_ACTIVITY_NEW_TASK is lost if the caller passes FLAG_ACTIVITY_CLEAR_TOP.
            intentFlags?.let { matchingIntent.flags = it }
            doStartActivity(fromContext, destination, matchingIntent)
        }
    }

    fun navigateTo(
        fromActivity: Activity,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        // The Activity itself, not just its context, is passed on, so doStartActivity can
        // recognise a BaseActivity and addExtrasToIntent can read an IContentScreen.
        getMatchingStartingIntent(fromActivity, destination)?.let { matchingIntent ->
            addExtrasToIntent(fromActivity, matchingIntent)
            intentFlags?.let { matchingIntent.flags = it }
            doStartActivity(fromActivity, destination, matchingIntent)
        }
    }

    fun navigateTo(
        fromFragment: Fragment,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ) {
        // requireContext throws if the fragment is not attached, before any provider is asked.
        val context = fromFragment.requireContext()
        getMatchingStartingIntent(context, destination)?.let { matchingIntent ->
            addExtrasToIntent(fromFragment, matchingIntent)
            intentFlags?.let { matchingIntent.flags = it }
            doStartActivity(fromFragment, destination, matchingIntent)
        }
    }

    fun getStartingIntentForDestination(
        fromContext: Context,
        destination: NavigableDestination,
        intentFlags: Int? = null
    ): Intent? {
        // Same resolution as navigateTo, but the prepared intent is returned instead of started.
        // The result is null when no provider matches.
        var foundIntent: Intent? = null
        getMatchingStartingIntent(fromContext, destination)?.let { matchingIntent ->
            addExtrasToIntent(fromContext, matchingIntent)
            intentFlags?.let { matchingIntent.flags = it }
            foundIntent = matchingIntent
        }
        return foundIntent
    }

    private fun getMatchingStartingIntent(
        context: Context,
        destination: NavigableDestination
    ): Intent? {
        // map calls every provider before picking, so all of them run getStartingIntent even after
        // one has matched.
        return navigationProviders.map {
            it.getStartingIntent(context, destination)
        }.firstOrNull {
            it != null
        }
    }

    fun handleActivityResult(
        context: Context?,
        activityResult: ActivityResult
    ) {
        // Every provider sees every result; one provider handling it does not stop the rest.
        navigationProviders.forEach {
            it.handleActivityResult(context, activityResult)
        }
    }

    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    /**
     * Puts the origin screen's disciplineId in the intent extras.
     * This way we're sure to display the intent in context of the right discipline.
     */
    private fun addExtrasToIntent(
        origin: Any,
        intent: Intent
    ): Intent {
        // Only origins that are IContentScreen add an extra. A plain Context, or a null or empty
        // disciplineId, leaves the intent untouched.
        if (origin is IContentScreen) {
            val disciplineId = origin.disciplineId
            if (!disciplineId.isNullOrEmpty()) {
                intent.putExtra("EXTRA_DISCIPLINE_ID", disciplineId)
            }
        }
        return intent
    }

    private fun doStartActivity(origin: Any, destination: NavigableDestination, matchingIntent: Intent) {
        // Exercise destination needs to be launched with result
        if (destination is NavigableDestination.SponsorInfoExercise || destination is NavigableDestination.SponsorInfoContent || destination is NavigableDestination.Exercise || destination is NavigableDestination.ChallengeExercise) {
            try {

                when (origin) {
                    is BaseFragment -> try {
                        // Launching for a result is only tried while the origin is attached and at
                        // least STARTED. Otherwise the destination still opens, but no result
                        // comes back.
                        if (origin.isAdded && origin.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            origin.startActivityForResult.launch(matchingIntent)
                        } else {
                            origin.startActivity(matchingIntent)
                        }
                    } catch (e: Exception) {
                        // If the launcher throws, the intent is started plainly so navigation
                        // still happens, just without a result.
                        Timber.e("Could not startActivityWithResult")
                        origin.startActivity(matchingIntent)
                    }
                    is BaseActivity -> try {
                        if (origin.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            origin.startActivityForResult.launch(matchingIntent)
                        } else {
                            origin.startActivity(matchingIntent)
                        }
                    } catch (e: Exception) {
                        Timber.e("Could not startActivityWithResult")
                        origin.startActivity(matchingIntent)
                    }
                    is Fragment -> {
                        origin.startActivity(matchingIntent)
                    }

                    is Context -> {
                        origin.startActivity(matchingIntent)
                    }
                }
            } catch (e: Exception) {
                Timber.e("Could not startActivity")
            }
        } else { // Normal case
            // An Activity origin matches the Context branch. An origin that is neither a Fragment
            // nor a Context starts nothing.
            when (origin) {
                is Fragment -> try {
                    origin.startActivity(matchingIntent)
                } catch (e: Exception) {
                    Timber.e("Could not startActivity")
                }

                is Context -> try {
                    origin.startActivity(matchingIntent)
                } catch (e: Exception) {
                    Timber.e("Could not startActivity")
                }
            }
        }
    }

    @Composable
    fun buildComposable(
        destination: NavigableDestination,
        modifier: Modifier = Modifier
    ) {
        // All providers are invoked in order, so any provider that emits UI for this destination
        // contributes its content.
        navigationProviders.forEach {
            it.buildComposable(destination, modifier)
        }
        return
    }

    fun getFragment(
        destination: NavigableDestination
    ): Fragment? {
        // Same first-non-null rule as intents, with every provider's getFragment called.
        return navigationProviders.map {
            it.getFragment(destination)
        }.firstOrNull {
            it != null
        }
    }

    fun getFragmentForTabCategory(
        category: Category?,
        isTablet: Boolean,
        redirectContentId: String? = null
    ): Fragment? = when (category?.contentType) {
        ContentType.HOME -> getFragment(NavigableDestination.Home(category.title))
        ContentType.FAMILY -> getFragment(NavigableDestination.Family(null))
        ContentType.COURSE_AND_QUIZ -> getFragment(
            NavigableDestination.CourseAndQuiz(
                category,
                isTablet,
                redirectContentId
            )
        )
        ContentType.TRAINING -> getFragment(NavigableDestination.Training(category))
        ContentType.ADVENTURE -> getFragment(NavigableDestination.AdventureIntro(category))
        // Children-content categories are copied with their parent content type, so the
        // destination receives a COURSE_AND_QUIZ or TRAINING category while the caller's object
        // stays unchanged.
        ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT -> getFragment(
            NavigableDestination.CourseAndQuizForChildrenContent(
                category = category.copy(contentType = ContentType.COURSE_AND_QUIZ),
                isTablet = isTablet
            )
        )
        ContentType.TRAINING_CHILDREN_CONTENT -> getFragment(
            NavigableDestination.TrainingForChildrenContent(
                category.copy(contentType = ContentType.TRAINING)
            )
        )
        ContentType.CHAMPIONSHIP -> getFragment(
            NavigableDestination.Championship
        )
        ContentType.PARTNERS -> getFragment(NavigableDestination.MyFuture(category.title))
        ContentType.NOMAD_PLUS -> getFragment(NavigableDestination.Library)
        ContentType.FAVORITES -> getFragment(
            NavigableDestination.Favorites
        )
        ContentType.FOR_YOU -> getFragment(NavigableDestination.ForYou)
        ContentType.SECONDARY_MENU -> getFragment(NavigableDestination.MyAccount(category.title))
        ContentType.APPLICATION_TAB -> getFragment(NavigableDestination.AboutPage(category))
        ContentType.RESULTS -> getFragment(NavigableDestination.Results(category))
        else -> null
    }
}
