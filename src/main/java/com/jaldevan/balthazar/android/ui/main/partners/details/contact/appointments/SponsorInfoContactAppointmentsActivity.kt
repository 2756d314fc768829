/*
 * Collects a date and a slot for an appointment request, submits it once the school contact
 * consent is in place, then returns to the caller. The send button first runs the date picker's
 * check and stops when no date is chosen. Without consent, a dialog is shown whose validate button
 * saves the consent. The outcome arrives as an EventBus event, received only between onStart and
 * onStop, and triggers the submission. The sponsor and an optional SponsorId come from the
 * starting intent.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.events.SchoolContactAcceptanceCompletedEvent
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactAcceptanceDialogFragment
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.jaldevan.R
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Appointment request of the older partner page (SponsorInfoDetailsFragment): the user picks a day
 * (from next week on) and a slot, and the request goes to the sponsor id as an appointments lead,
 * stored as a completed appointment progression. The page gets RESULT_OK with
 * "sponsorInUserWishedDomain". A user who has not accepted to be contacted by schools is asked first.
 */
class SponsorInfoContactAppointmentsActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_SPONSOR = "EXTRA_SPONSOR"
        private const val EXTRA_SPONSOR_ID = "EXTRA_SPONSOR_ID"
        /**
         * The same tag is used to show and to find the dialog, so the outcome handler can dismiss
         * it through the fragment manager without holding a reference.
         */
        private const val CONTACT_DIALOG_TAG = "dialog_contact"

        /**
         * A null sponsorId is allowed; sendAppointment then falls back to the sponsor's own id.
         */
        fun getStartingIntent(context: Context, sponsor: SponsorWithMedias, sponsorId: SponsorId?): Intent =
            Intent(context, SponsorInfoContactAppointmentsActivity::class.java)
                .putExtra(EXTRA_SPONSOR, sponsor)
                .putExtra(EXTRA_SPONSOR_ID, sponsorId)
    }

    /**
     * Set only by the date picker's callback and not saved with the instance state, so a recreated
     * screen starts with no date.
     */
    private var selectedDate: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsor_info_contact_appointments)
        setupToolbar(getString(R.string.sponsorContactScreen_appointment_title))
        val datePicker = findViewById<DatePickerView>(R.id.appointment_date)!!
        datePicker.setStartFromNextWeek(true)
        datePicker.setHint(getString(R.string.sponsorContactScreen_appointment_date_hint))
        datePicker.setListener(object : DatePickerView.DatePickerViewListener {
            override fun onDateSet(dateSet: Calendar?) {
                // A null from the picker clears the choice, and the send button then does nothing.
                selectedDate = dateSet
            }
        })
        findViewById<View>(R.id.btn_send)!!.setOnClickListener { onSendClicked() }
    }

    override fun onStart() {
        super.onStart()
        // The check is needed because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // An outcome posted while the screen is stopped is not delivered here, so no appointment
        // is sent for it.
        EventBus.getDefault().unregister(this)
    }

    private fun onSendClicked() {
        findViewById<DatePickerView>(R.id.appointment_date)!!.checkMissingValue()
        if (selectedDate == null) return
        val loginDatasource = DatasourceFactory.loginDatasource(this)
        // The consent is read again on each tap, so a user who accepted earlier sends straight
        // away.
        if (SponsorUtils.isSchoolContactAccepted(loginDatasource)) {
            sendAppointment()
        } else {
            SchoolContactAcceptanceDialogFragment.newInstance().apply {
                // Only the validate button is wired; closing the dialog leaves the form open with
                // nothing sent.
                onDialogValidateButtonClicked = { SponsorUtils.acceptSchoolContact(loginDatasource) }
            }.show(supportFragmentManager, CONTACT_DIALOG_TAG)
        }
    }

    /** Posted by SponsorUtils.acceptSchoolContact: the request goes only once the consent is saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSchoolContactAcceptanceCompleted(event: SchoolContactAcceptanceCompletedEvent) {
        (supportFragmentManager.findFragmentByTag(CONTACT_DIALOG_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        // A failed save only closes the dialog; the user stays on the form and can tap send again.
        if (event.isSuccessful) {
            sendAppointment()
        }
    }

    private fun sendAppointment() {
        // Without a sponsor extra, nothing is sent and the screen stays open.
        val sponsor = intent.getParcelableExtra<SponsorWithMedias>(EXTRA_SPONSOR)?.sponsor() ?: return
        val sponsorId = intent.getParcelableExtra<SponsorId>(EXTRA_SPONSOR_ID) ?: sponsor.sponsorId()
        // An unchecked group reports -1, which falls to the else branch like any unknown id, so
        // the request is for the whole day.
        val slot = when (findViewById<RadioGroup>(R.id.appointment_slot)!!.checkedRadioButtonId) {
            R.id.slot_morning -> SponsorAppointmentDate.AppointmentSlot.AM
            R.id.slot_afternoon -> SponsorAppointmentDate.AppointmentSlot.PM
            else -> SponsorAppointmentDate.AppointmentSlot.DAY
        }
        // One date and slot per request, wrapped in a one-element list for both calls below.
        val appointments = listOf(SponsorAppointmentDate(selectedDate, slot))
        val businessDatasource = DatasourceFactory.businessDataSource(this)
        // sponsorId is null here when neither the extra nor the sponsor gives one, and its id is
        // then passed on as null.
        businessDatasource.submitSponsorLeadAppointment(sponsorId?.id, SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS, sponsor.id(), appointments)
        businessDatasource.setNewSponsorFormAppointmentProgression(sponsorId?.id, SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS, sponsor.id(),
            SponsorLeadProgressionV1Status.COMPLETED, appointments)
        // Only the first wished domains box is checked. The flag is true when the sponsor's id is
        // among that box's sponsor descendants, and false when there is no box or no match.
        val inWishedDomain = businessDatasource.getMyFutureWishedDomainsBoxes().firstOrNull()
            ?.getSponsorChildrenDescendants()?.any { it.id() == sponsor.id() } == true
        // The caller must read the result with this literal key spelled exactly the same.
        setResult(Activity.RESULT_OK, Intent().putExtra("sponsorInUserWishedDomain", inWishedDomain))
        finish()
    }
}
