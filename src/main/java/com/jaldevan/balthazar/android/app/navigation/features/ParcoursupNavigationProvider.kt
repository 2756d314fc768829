/*
 * Turns Parcoursup navigation destinations into Intents for the matching activities, but only when
 * the optional Parcoursup data service exists and reports its data as enabled. The three services
 * are fetched lazily from ServiceProvider on first use and cached, which is the object's only
 * state. When the feature is off, the form and results routes go through
 * getDisabledFeatureMessage: it returns a dialog Intent for students, and for parents it schedules
 * the dialog itself and returns null. A results deeplink can be sent back to the form through a
 * recursive call to getStartingIntent. Fragment and compose routes produce nothing.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import com.jaldevan.balthazar.android.ui.core.dialogs.NomadDialogComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.ParcoursupAcceptanceFormActivity
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.ParcoursupFormationDetailsActivity
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results.ParcoursupAcceptanceResultsActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

object ParcoursupNavigationProvider : INavigationProvider {

    private val userSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    private val parcoursupService by lazy {
        // The optional service may be absent, so it is cast to a nullable type. Every check uses
        // `?.` and compares with true, so a missing service counts the same as disabled data.
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PARCOURSUP_DATA) as ParcoursupDataService?
    }

    private val debugModeManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEBUG_MODE) as DebugModeManager
    }

    private val nomadPlusService by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {
            is NavigableDestination.ParcoursupAcceptanceForm -> {
                if (parcoursupService?.isParcoursupDataEnabled == true) {
                    // The last formation search result is cleared only on a fresh entry, when no
                    // return-to step is requested. Returning to the average grade, search or RGPD
                    // step leaves it in place.
                    if (!destination.returnToAverageGradeStep && !destination.returnToSearchFormationStep && !destination.returnToRGPDStep) {
                        parcoursupService?.resetLastSearchFormationResult()
                    }
                    ParcoursupAcceptanceFormActivity.getStartingIntent(
                        context, destination.returnToAverageGradeStep, destination.returnToSearchFormationStep, destination.returnToRGPDStep
                    )
                } else {
                    getDisabledFeatureMessage(context)
                }
            }
            is NavigableDestination.ParcoursupAcceptanceResults -> {
                if (parcoursupService?.isParcoursupDataEnabled == true) {
                    if (destination.fromDeeplink) {
                        //reset here any last search result
                        parcoursupService?.resetLastSearchFormationResult()
                        // If no active formations are selected, the deeplink is rerouted to a
                        // plain form destination instead of the results.
                        if(parcoursupService?.activeFormationsSelected.isNullOrEmpty()){
                            return getStartingIntent(context, NavigableDestination.ParcoursupAcceptanceForm())
                        }
                        // Results open directly only if school contact was accepted, debug mode
                        // allows access without RGPD, or the user is subscribed. If none of these
                        // holds, the form is reopened at the RGPD step.
                        if (!SponsorsUtils.isSchoolContactAccepted(userSessionManager) && !debugModeManager.isParcoursupAccessWithoutRGPDAllowed() && !nomadPlusService.isUserSubscribed()) {
                            return getStartingIntent(context, NavigableDestination.ParcoursupAcceptanceForm(returnToRGPDStep = true))
                        }
                        // The deeplink path uses the one-argument overload, so
                        // destination.fromForm is not passed here.
                        return ParcoursupAcceptanceResultsActivity.getStartingIntent(context)
                    }
                    // The non-deeplink path forwards fromForm unchanged and does not touch the
                    // last search result.
                    ParcoursupAcceptanceResultsActivity.getStartingIntent(context, destination.fromForm)
                } else {
                    getDisabledFeatureMessage(context)
                }
            }
            is NavigableDestination.ParcoursupFormationDetails -> {
                if (parcoursupService?.isParcoursupDataEnabled == true) {
                    ParcoursupFormationDetailsActivity.getStartingIntent(context, destination.formationId)
                } else {
                    // Unlike the form and results routes, a disabled feature here yields null and
                    // shows no message.
                    null
                }
            }
            else -> null
        }
    }

    /**
     * A non-null result is an Intent the caller is expected to start. Null means nothing is
     * started now.
     */
    private fun getDisabledFeatureMessage(context: Context): Intent? {
        return if (userSessionManager.isParentAccessType()) {
            // if Parcoursup feature is disabled, Parents get a different message, shown after a delay
            try {
                // Handler() binds to the calling thread's Looper and throws if that thread has
                // none, which the outer catch handles. The dialog starts 1200 ms later.
                Handler().postDelayed( {
                    // This inner catch is needed because the delayed startActivity runs later from
                    // the Handler's queue, outside the outer try.
                    try {
                        context.startActivity(
                            NomadDialogComposeActivity.getStartingIntent(context, context.getLabel(
                                R.string.parcoursup_formationDeeplink_unavailable_parent_title
                            ), context.getLabel(R.string.parcoursup_formationDeeplink_unavailable_parent_message))
                        )
                    } catch (ex: Exception) {
                        Timber.e("Could not displayed Parcoursup disabled popin for Parents")
                    }
                }, 1200)
            } catch (ex: Exception) {
                Timber.e("Could not displayed Parcoursup disabled popin for Parents")
            }
            // Parents always get null here, so the caller starts nothing and the delayed dialog is
            // the only feedback.
            null
        } else {
            // The student dialog is built with a null title and a message only.
            NomadDialogComposeActivity.getStartingIntent(context, null, context.getLabel(R.string.parcoursup_formationDeeplink_unavailable_student_message))
        }
    }

    /**
     * This provider has no fragment destinations, so every destination maps to null.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, composableModifier: Modifier) {
        //no compose content in app
    }

}
