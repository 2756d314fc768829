/*
 * Decides whether the app should ask for a missing profile field and, if so, hands the profiling
 * form to a caller's callback. checkDisplay reads the logged user's value for the field. When that
 * value is null and the field's preference does not hold "5.1.1", it registers itself on the login
 * datasource, requests the profiling form and returns true. The form arrives later at the
 * @Subscribe method onGetProfilingFormCompleted. That method unregisters, then checks that the
 * field exists in its step and passes its display condition. If so it invokes the callback;
 * otherwise it stores "5.1.1" so later checks skip the request. Field name and callback live in
 * instance state between the two calls, so a second checkDisplay before the event arrives
 * overwrites them.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.events.GetProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.user.service.ProfilingFormUtils as FormUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class MemberFieldNotSetDialogManager(
    private val loginDatasource: ILoginDatasource,
    private val sharedPreferences: SharedPreferences
) {
    /**
     * One preference key per field. Each stores the marker string once the field is found not to
     * be needed.
     */
    private val PREF_SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED = "SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED"
    private val PREF_SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED = "SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED"

    private var memberFieldName : String? = null
    private var callbackFunction : ((Form) -> Unit)? = null
    private var profilingForm : Form? = null

    /**
     * Returns true only when a form request was started. Whether the callback runs is decided
     * later, in the event handler.
     */
    fun checkDisplay(memberFieldName: String, callbackFunction : (Form) -> Unit) : Boolean {
        this.callbackFunction = callbackFunction
        this.memberFieldName = memberFieldName
        val memberValue = UserProfileUtils.getValueForField(this.loginDatasource.loggedUser, memberFieldName)
        if (memberValue == null && !isVersionAlreadyChecked()) {
            loginDatasource.register(this)
            loginDatasource.getProfilingForm(false, null)
            return true
        }
        return false
    }

    /**
     * Only "seekSchool" has its own step. Any other name, null included, maps to
     * "schoolInstitutStep".
     */
    private fun getProfilingStep(memberFieldName: String?) : String {
        when(memberFieldName) {
            "seekSchool" -> return "seekSchoolStep"
            else -> return "schoolInstitutStep"
        }
    }

    /**
     * Same mapping as getProfilingStep, so any name other than "seekSchool" shares the school
     * institut key.
     */
    private fun getPrefVersionCheckedKey(memberFieldName: String?) : String {
        when(memberFieldName) {
            "seekSchool" -> return PREF_SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED
            else -> return PREF_SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED
        }
    }

    @Subscribe
    fun onGetProfilingFormCompleted(event: GetProfilingFormCompletedEvent) {
        // Unregistering on every event, successful or not, means one request yields at most one
        // handling.
        loginDatasource.unregister(this)

        // On failure nothing is stored, so the next checkDisplay requests the form again.
        if (event.isSuccessful && memberFieldName != null) {
            profilingForm = event.form()
            if (profilingForm == null) return

            // Check if field exists in given step
            val stepName = getProfilingStep(memberFieldName)
            // If several steps share the name, findLast picks the last one; the same applies to
            // fields within the step.
            val profilingStep = profilingForm!!.stepList.findLast { stepName.equals(it.name) }
            val field = profilingStep?.fieldList?.findLast { memberFieldName.equals(it.name) }
            val displayCondition = field?.displayCondition
            // A field with no display condition counts as needed. A condition is checked against
            // the member values of the whole form.
            if (field != null && (displayCondition == null
                || FormUtils.validateCondition(buildFormValues(), displayCondition))) {

                Timber.d("$memberFieldName needed for this profiling")
                // Media from the event is attached to the form before the callback receives it.
                profilingForm!!.mediaWithFileList = event.mediaList()

                callbackFunction?.invoke(profilingForm!!)
            } else {
                Timber.d("$memberFieldName not needed for this profiling")
                // commit writes synchronously. After this, isVersionAlreadyChecked returns true
                // for this field and checkDisplay returns false.
                sharedPreferences.edit().putString(getPrefVersionCheckedKey(memberFieldName), "5.1.1").commit()
            }
        }
    }

    /**
     * Requires profilingForm to be set, so it is only called from the event handler after the null
     * check.
     */
    private fun buildFormValues() : Map<String, FormFieldValue<Any>> {
        val formValues = mutableMapOf<String, FormFieldValue<Any>>()

        for (step in profilingForm!!.stepList) {
            // Steps with no field list are skipped. A later field with the same name overwrites an
            // earlier one in the map.
            val fields = step.fieldList ?: continue
            for (field in fields) {
                if (field.memberValue != null) {
                    formValues[field.name!!] = field.memberValue as FormFieldValue<Any>
                }
            }
        }

        return formValues
    }

    private fun isVersionAlreadyChecked(): Boolean {
        // An unset preference reads as "", which never equals "5.1.1", so the first check always
        // returns false.
        val lastVersionChecked = sharedPreferences.getString(getPrefVersionCheckedKey(memberFieldName), "")
        if ("5.1.1".equals(lastVersionChecked, false)) return true
        return false
    }

    /**
     * Removes the stored marker so the next checkDisplay for that field can request the form
     * again.
     */
    fun debugRemoveVersionAlreadyCheckedSeekSchool() {
        sharedPreferences.edit().remove(getPrefVersionCheckedKey("seekSchool")).apply()
    }

    fun debugRemoveVersionAlreadyCheckedSchoolInstitute() {
        sharedPreferences.edit().remove(getPrefVersionCheckedKey("schoolInstitut")).apply()
    }
}
