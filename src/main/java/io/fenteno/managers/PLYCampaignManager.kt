/*
 * Decides whether an event should fire campaign actions. processEvent finds a matching trigger and
 * stops early when privacy settings disallow campaigns. processTrigger keeps the trigger's
 * campaigns that pass isEligibleForCampaign and passes them to executeActions. Eligibility
 * combines four checks: a date range, an exposure window after the first display, an impression
 * cap and a frequency cap, using the campaign entity stored in PLYUserDataStorage.
 */
package io.fenteno.managers

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.fenteno.common.PLYCoroutineScope
import io.fenteno.common.start
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.models.ExposureUnit
import io.fenteno.models.FrequencyUnit
import io.fenteno.models.ImpressionUnit
import io.fenteno.models.PLYCampaign
import io.fenteno.models.PLYTrigger
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.presentation.models.Action
import io.fenteno.views.toDate
import java.util.Date
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

internal object PLYCampaignManager: PLYCoroutineScope,
    DefaultLifecycleObserver {

    override val job: CompletableJob = SupervisorJob()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    suspend fun processEvent(event: PLYEvent, triggers: List<PLYTrigger>, campaigns: List<PLYCampaign>) {
        // The filter predicate ignores the trigger itself. It keeps every trigger when the event
        // is AppStarted and none otherwise, so only AppStarted events can match a trigger by name.
        val trigger = triggers.filter { event is PLYEvent.AppStarted }.find { it.event == event.name }
        trigger?.let {

            if(PLYManager.privacyManager.disallowCampaigns()) {
                PLYLogger.d("Trigger matched for event: ${event.name} but privacy settings disallows campaigns", IllegalStateException("Privacy settings disallows campaigns"))
                return
            }

            PLYLogger.d("Trigger matched for event: ${event.name}")
            processTrigger(trigger, campaigns)
        }
    }

    suspend fun processTrigger(trigger: PLYTrigger, campaigns: List<PLYCampaign>) {
        // A trigger with a null event does nothing.
        trigger.event?.let { eventName ->
            val eligibleCampaigns = campaigns
                .asSequence()
                .filter { trigger.campaignsId.contains(it.publicId) }
                .filter { campaign -> isEligibleForCampaign(campaign) }
                .toList()

            // Actions run once for the whole batch rather than once per campaign, and only when at
            // least one campaign qualifies.
            if (eligibleCampaigns.isNotEmpty()) {
                executeActions(eventName, trigger.actions, eligibleCampaigns)
            }
        }
    }

    suspend fun executeActions(event: String, actions: List<Action>, campaigns: List<PLYCampaign>) {
        // Every action receives the ids of all eligible campaigns.
        actions.forEach { action ->
            action.start(eventName = event, campaignIds = campaigns.map { it.publicId })
        }
    }

    fun isEligibleForCampaign(campaign: PLYCampaign, currentDate: Date = Date()): Boolean {
        val campaignEntity = PLYUserDataStorage.getCampaignEntity(campaign.publicId)
        // A campaign with no stored entity counts as never displayed, so the impression cap lets
        // it through.
        val displayCount = campaignEntity?.displayCount ?: 0

        // The checks short-circuit in this order, so once one fails, the later checks and their
        // storage reads are skipped.
        return isCampaignStatusActive(campaign, currentDate) &&
                isWithinExposureWindow(campaign, currentDate) &&
                isWithinImpressionCap(campaign, displayCount) &&
                isWithinFrequencyCap(campaign, currentDate)
    }

    @VisibleForTesting
    internal fun isCampaignStatusActive(campaign: PLYCampaign, currentDate: Date): Boolean {
        val startDate = campaign.startDate?.toDate()
        val endDate = campaign.endDate?.toDate()

        return when {
            // Both bounds are inclusive. A campaign with neither date is never active.
            startDate != null && endDate != null -> (startDate <= currentDate && currentDate <= endDate)
            startDate == null && endDate != null -> currentDate <= endDate
            startDate != null && endDate == null -> startDate <= currentDate
            else -> false
        }
    }

    @VisibleForTesting
    internal fun isWithinExposureWindow(campaign: PLYCampaign, currentDate: Date): Boolean {
        val campaignEntity = PLYUserDataStorage.getCampaignEntity(campaign.publicId)
        // Before any display there is no window to enforce, so the check passes.
        val firstDisplayDate = campaignEntity?.firstDisplayDate?.toDate() ?: return true
        if(campaign.exposureWindow == null) return true

        return when (campaign.exposureWindow.unit) {
            ExposureUnit.SECONDS -> {
                val unitValue = campaign.exposureWindow.value
                // The window is converted to milliseconds. With a value of 60 and a first display
                // at 10_000 ms, dates from 10_000 to 70_000 ms pass, and a date before the first
                // display fails.
                val exposureWindow = (unitValue) * 1000

                val endDate = firstDisplayDate.time + exposureWindow

                firstDisplayDate.time <= currentDate.time && currentDate.time <= endDate
            }
        }
    }

    @VisibleForTesting
    internal fun isWithinFrequencyCap(campaign: PLYCampaign, currentDate: Date): Boolean {
        // No stored entity means there is no past display to space from, so the cap passes.
        val campaignEntity = PLYUserDataStorage.getCampaignEntity(campaign.publicId) ?: return true
        if(campaign.frequencyCap == null) return true

        val actualFrequencyCap = when (campaign.frequencyCap.unit) {
            FrequencyUnit.APP_SESSIONS -> {
                // Counts the sessions since the last display. With a cap of 3, current session 10
                // and last session 8, the gap is 2, which fails until session 11.
                val lastSessionId = campaignEntity.lastSessionNumber
                (PLYSessionManager.getNumberOfAppSessions() - lastSessionId).toLong()
            }
            FrequencyUnit.SECONDS ->  {
                // Measures the elapsed time in whole seconds, truncated by integer division. A
                // missing last display date passes the cap.
                val lastDisplayDateInSeconds = campaignEntity.lastDisplayDate?.toDate()?.let { (currentDate.time - it.time) / 1000 } ?: return true

                lastDisplayDateInSeconds
            }
        }

        // The cap works as a minimum gap: the campaign becomes eligible once the gap reaches the
        // cap value.
        return campaign.frequencyCap.value <= actualFrequencyCap
    }

    @VisibleForTesting
    internal fun isWithinImpressionCap(campaign: PLYCampaign, displayCount: Int): Boolean {
        if(campaign.impressionCap == null) return true

        return when (campaign.impressionCap.unit) {
            // The count must stay strictly below the cap. With a value of 3, counts 0 to 2 pass,
            // so three displays are allowed in total.
            ImpressionUnit.DISPLAYS -> displayCount < campaign.impressionCap.value
        }
    }
}
