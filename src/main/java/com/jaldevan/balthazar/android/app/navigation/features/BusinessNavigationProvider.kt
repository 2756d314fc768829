/*
 * Turns navigation destinations for the sponsor, school basket, events, careers and My Future
 * screens into Intents, one Fragment or one composable. A user session manager and an optional
 * business service are resolved lazily from ServiceProvider, and most branches check the MY_FUTURE
 * remote flag or a service check and return null when the feature is off. Some branches store
 * sponsor data in SharedSessionBundle before building the intent, some call getStartingIntent
 * again with a derived destination, and CareerContent navigates later from a fetch callback. A
 * destination with no branch gets null from getStartingIntent and getFragment, and nothing from
 * buildComposable.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.dialogs.NomadDialogComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.events.details.EventDetailsActivity
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListActivity
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersBasketActivity
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersFavoritesActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorInfoContactedListActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2BoxActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2Fragment
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketActivity
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling.ProfilingSchoolBasketActivity
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.SponsorStoryBasketActivity
import com.jaldevan.balthazar.android.ui.main.partners.stories.home.SponsorStoriesThumbnailsView
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R

/**
 * Singleton provider with no mutable state of its own besides the two lazily resolved services
 * below.
 */
object BusinessNavigationProvider : INavigationProvider {

    /**
     * Resolved on first access; the non-null cast throws ClassCastException if the core service
     * registered under USER_SESSION is not a UserSessionManager.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    /**
     * The nullable cast lets the business feature be absent: every use goes through ?., so a
     * missing service makes checks compare false against true and the dependent destinations
     * return null.
     */
    private val myFutureService: IBusinessService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
    }

    /**
     * Read on every call rather than cached, so a flag change applies to the next navigation
     * request.
     */
    private fun isMyFutureEnabled() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)

    /**
     * Returns null both for destinations this provider does not handle and for handled ones whose
     * feature check fails; the MyFuture and CareerContent branches also navigate as a side effect.
     */
    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {

            is NavigableDestination.SchoolBasket -> {
                // With MY_FUTURE off, SchoolBasket yields null whatever fromDeeplink is.
                if (isMyFutureEnabled()) {
                    // From a deeplink, only open the basket when it has sponsors
                    if (destination.fromDeeplink) {
                        // takeIf turns an empty list into null, so a missing service, a null list
                        // and a list of zero sponsors all take the dialog path instead of opening
                        // the basket.
                        val schoolBasketAvailableSponsors = myFutureService?.getSchoolBasketSponsorInfos()?.takeIf { it.isNotEmpty() }
                        if (schoolBasketAvailableSponsors != null) {
                            SchoolBasketActivity.getStartingIntent(context)
                        } else {
                            // Empty basket: show a dialog leading to the sponsor infos list
                            NomadDialogComposeActivity.getStartingIntent(
                                context,
                                null,
                                message = getLabel(context, R.string.schoolBasketScreen_empty),
                                buttonLabel = getLabel(context, R.string.common_discover),
                                buttonDeeplink = "${context.getString(R.string.app_deeplink_host)}/${context.getString(R.string.app_deeplink_sponsorinfos_path)}",
                            )
                        }
                    } else {
                        // Outside deeplinks the basket opens without checking whether it has
                        // sponsors.
                        SchoolBasketActivity.getStartingIntent(context)
                    }
                } else null
            }

            NavigableDestination.ProfilingSchoolBasket -> {
                // Comparing with true treats a missing business service the same as a disabled
                // profiling basket.
                if (myFutureService?.isProfilingSchoolBasketEnabled() == true) {
                    ProfilingSchoolBasketActivity.getStartingIntent(context)
                } else null
            }

            NavigableDestination.EventsAgenda -> {
                if (isMyFutureEnabled())
                    EventsListActivity.getStartingIntent(context)
                else null
            }

            is NavigableDestination.EventDetails -> EventDetailsActivity.getStartingIntent(
                context,
                destination.eventId,
                destination.sponsorInfoColor
            )

            is NavigableDestination.EventsListForSponsorInfo -> EventsListActivity.getStartingIntentForSponsorInfo(
                context,
                destination.sponsorInfoId,
                destination.sponsorInfoColor
            )

            is NavigableDestination.MyFuture -> {
                // Both branches here only cause navigation and produce no value: inside
                // MainActivity the Partners tab is selected in place, elsewhere Main is launched
                // with Partners selected. The Intent returned for MyFuture comes only from the
                // deeplink check below.
                if (context is MainActivity && isMyFutureEnabled()) {
                    // use parent MainActivity to navigate
                    context.selectMainBottomTab(ContentType.PARTNERS)
                } else if (isMyFutureEnabled()) {
                    // If context is not instance of mainActivity, a new activity is started
                    // and the default selected tab is Partners
                    navigateTo(context, NavigableDestination.Main(true, ContentType.PARTNERS))
                }
                // Show the school basket once per session after opening My Future Tab
                if (destination.fromDeeplink) {
                    // This manager decides whether the school basket has already been shown in the
                    // current session.
                    val counterManager = AppServiceProvider.counterManager().schoolBasketFormManager()
                    // All three conditions must hold. If the basket was already shown, is disabled
                    // or is empty, the branch returns null and only the tab navigation above
                    // happens.
                    if (!counterManager.isAlreadyDisplayInSession &&
                        counterManager.isSchoolBasketEnabled() && counterManager.isSchoolBasketNotEmpty()) {
                        // The display is recorded before the intent is built, so a second MyFuture
                        // deeplink in the same session returns null. The intent itself comes from
                        // the SchoolBasket branch, so it passes through that branch's MY_FUTURE
                        // check.
                        counterManager.onSchoolBasketDisplayed()
                        // Open school basket
                        getStartingIntent(context, NavigableDestination.SchoolBasket())
                    } else null
                } else null
            }

            is NavigableDestination.MyFutureBoxContent -> {
                // A null box id or a disabled flag both give null; otherwise the non-null id opens
                // that box.
                destination.myFutureBoxId?.takeIf { isMyFutureEnabled() }?.let { boxId ->
                    MyFutureV2BoxActivity.getStartingIntent(context, boxId)
                }
            }

            is NavigableDestination.MyFutureBoxSearchContent -> {
                // Search has no box id, so only the flag decides.
                if (isMyFutureEnabled())
                    MyFutureV2BoxActivity.getStartingSearchIntent(context)
                else null
            }

            is NavigableDestination.SponsorInfoPageById -> SponsorInfoActivity.getStartingIntent(
                context,
                destination.sponsorInfoId
            )

            is NavigableDestination.SponsorInfoPage -> {

                // Inject data in session bundle
                destination.sponsorInfo?.takeIf { it.exercises.isNotEmpty() }?.let { info ->
                    SharedSessionBundle.tempSponsorInfoExercises = info.exercises.associateBy { it.id }
                }
                // Events and medias are stored like exercises, which are keyed by id with
                // associateBy (a duplicate id keeps the last exercise). Each list is written only
                // when non-empty, so an empty list leaves whatever value the bundle already held.
                destination.sponsorInfo?.takeIf { it.events.isNotEmpty() }?.let { info ->
                    SharedSessionBundle.tempSponsorInfoEvents = info.events
                }
                destination.sponsorInfo?.takeIf { it.medias.isNotEmpty() }?.let { info ->
                    SharedSessionBundle.tempSponsorInfoMedias = info.medias
                }

                // The bundle entries are written before this intent is built; the intent itself
                // carries the id, the sponsor info object and the colour.
                SponsorInfoActivity.getStartingIntent(
                    context,
                    destination.sponsorInfoId,
                    destination.sponsorInfo,
                    destination.sponsorInfoColor
                )
            }

            is NavigableDestination.SponsorInfoExercise -> {
                // Runs the exercise screen in SPONSORINFO mode, passing the sponsor id and colour
                // code together with the exercise id.
                ExerciseActivity.getStartingIntent(
                    context = context,
                    params = ExerciseScreenParams(
                        mode = ExerciseMode.SPONSORINFO,
                        exerciseId = destination.exerciseId,
                        sponsorInfoId = destination.sponsorInfoId,
                        sponsorInfoColorCode = destination.sponsorInfoColor
                    )
                )
            }

            is NavigableDestination.SponsorInfoContent -> {
                // PDF wins only when all three hold: a non-empty PDF, no exercise, and text
                // content null or blank. For example mediaPDF "a.pdf", exercise null and content "
                // " goes through the SponsorInfoContentPDF branch below, with the colour taken
                // from the nested sponsor info.
                if (!destination.sponsorInfoContent.mediaPDF.isNullOrEmpty() && destination.sponsorInfoContent.exercise == null && destination.sponsorInfoContent.content.isNullOrBlank()) {
                    // Give higher priority to PDF rendering
                    getStartingIntent(
                        context,
                        NavigableDestination.SponsorInfoContentPDF(
                            destination.sponsorInfoContent,
                            destination.sponsorInfo?.sponsorInfo?.displayColor,
                            destination.openedFromCareer
                        )
                    )
                } else if (SponsorInfoType.SCHOOL == destination.sponsorInfo?.sponsorInfo?.sponsorInfoType) {
                    // Display SponsorInfo with section position
                    val sponsorInfoId = destination.sponsorInfo?.sponsorInfo?.id
                    // For school sponsors the whole sponsor page opens instead of the single
                    // content, with that content's section preselected.
                    val sponsorInfoTemplate = destination.sponsorInfo
                    // indexOfFirst gives -1 when no content has a matching id, and the safe calls
                    // give null when contents or sponsorInfo is null; either value is passed on
                    // unchanged.
                    val pos = destination.sponsorInfo?.sponsorInfo?.contents?.indexOfFirst { content -> destination.sponsorInfoContent.id == content.id }
                    SponsorInfoActivity.getStartingIntent(
                        context,
                        sponsorInfoId,
                        sponsorInfoTemplate,
                        defaultContentSectionSelectedIndex = pos
                    )
                } else {
                    // Default rendering
                    SponsorInfoContentActivity.getStartingIntent(
                        context = context,
                        jobContent = destination.sponsorInfoContent,
                        preloadedSponsorInfo = destination.sponsorInfo,
                        sponsorInfoColor = destination.sponsorInfo?.sponsorInfo?.displayColor,
                        openedFromCareer = destination.openedFromCareer
                    )
                }
            }

            is NavigableDestination.SponsorInfoContentPDF -> {
                // parentSponsorInfo names the owning sponsor; the CareerContent branch sets it on
                // the fetched content before navigating here.
                PDFViewerActivity.getStartingIntentForSponsorInfoContent(
                    context,
                    destination.sponsorContent.parentSponsorInfo,
                    destination.sponsorContent.mediaPDF,
                    destination.sponsorContent.title,
                    destination.sponsorInfoColor,
                    openedFromCareer = destination.openedFromCareer
                )
            }

            is NavigableDestination.SponsorInfoContactedList -> {
                // Opens the contacted sponsors list without any feature check.
                SponsorInfoContactedListActivity.getStartingIntent(context)
            }

            is NavigableDestination.EditUserDataForLeadConfirmation -> {
                // The source and the email deliverability flag are forwarded to the login screen's
                // edit form for lead information.
                LoginActivity.getEditLeadUserInformationIntent(context, destination.source, destination.emailNotDeliverable)
            }

            is NavigableDestination.SponsorInfoUrlInFullScreenWebview -> {
                // A null URL gives a null intent, so no webview opens.
                destination.sponsorInfoUrl?.let { url ->
                    WebviewFullScreenActivity.getStartingIntent(context, url, destination.sponsorInfoTitle)
                }
            }

            is NavigableDestination.CareersBasket -> {
                // A disabled careers basket or a missing business service gives null.
                if (myFutureService?.isCareersBasketEnabled() == true) {
                    // An enabled but empty basket shows a message dialog with no button, unlike
                    // the empty school basket dialog, which links to the sponsor infos list.
                    if (myFutureService?.hasCareersBasket() == true) {
                        CareersBasketActivity.getStartingIntent(context)
                    } else {
                        NomadDialogComposeActivity.getStartingIntent(
                            context,
                            null,
                            message = getLabel(context, R.string.careerBasket_emptyPopup),
                        )
                    }
                } else null
            }

            is NavigableDestination.CareersFavorites -> CareersFavoritesActivity.getStartingIntent(context)

            is NavigableDestination.CareerContent -> {
                // Both ids must be non-blank, or nothing is fetched and nothing opens.
                val contentId = destination.career.sectionId
                val sponsorInfoId = destination.career.sponsorInfoId
                if (!contentId.isNullOrBlank() && !sponsorInfoId.isNullOrBlank()) {
                    // Navigation happens in the fetch callback. The content is matched by id
                    // inside the fetched sponsor's contents, given its parent id, and routed
                    // through SponsorInfoContent with openedFromCareer true. If no content
                    // matches, nothing happens.
                    myFutureService?.fetchSponsorInfoWithMedias(sponsorInfoId) { result ->
                        val content = result?.sponsorInfo?.contents?.firstOrNull { c -> contentId == c.id }
                        if (content != null) {
                            content.parentSponsorInfo = result.sponsorInfo?.id
                            // pass it to SponsorInfo navigator
                            navigateTo(context, NavigableDestination.SponsorInfoContent(content, result, true))
                        }

                    }
                }

                // Always null, because any screen is opened later from the callback; callers get
                // no intent for CareerContent.
                null
            }

            is NavigableDestination.SponsorStoryBasket -> {
                // The start story, the ordered story ids and the start media are passed through
                // unchanged when the story basket is enabled.
                if (myFutureService?.isStoryBasketEnabled() == true) {
                    SponsorStoryBasketActivity.getStartingIntent(
                        context = context,
                        startWithStoryId = destination.startWithStoryId,
                        storyIds = destination.storiesOrderered,
                        startWithMediaId = destination.startWithMediaId
                    )
                } else null
            }

            else -> null
        }
    }

    /**
     * Only MyFuture gives a fragment, the root box screen with the destination's title, and only
     * while MY_FUTURE is on.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {

            is NavigableDestination.MyFuture -> {
                if (isMyFutureEnabled()) {
                    MyFutureV2Fragment.newInstanceForRootBox(destination.title)
                } else null
            }

            else -> null
        }
    }

    /**
     * Emits UI only for SponsorStoriesCard; any other destination composes nothing.
     */
    @Composable
    override fun buildComposable(destination: NavigableDestination, composableModifier: Modifier) {
        when (destination) {
            NavigableDestination.SponsorStoriesCard -> {
                SponsorStoriesThumbnailsView(modifier = composableModifier ?: Modifier)
            }

            else -> {}
        }
    }

}
