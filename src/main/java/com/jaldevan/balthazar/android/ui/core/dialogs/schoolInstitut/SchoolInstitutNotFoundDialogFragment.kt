/*
 * A dialog that lists name/value rows summarizing form answers, in one of two modes set by a
 * boolean argument. The factory methods leave the data in SharedBundle.tempData rather than in the
 * arguments Bundle. onResume reads it back, casts it to the type for the current mode and hands it
 * to the presenter. displayFilteredSummaryWithReturn and displayFilteredSummary rebuild the rows
 * in group_summary. Tapping a row either reports the row's FormStep to the listener or starts the
 * login activity's edit-profiling intent, and then dismisses the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import timber.log.Timber

class SchoolInstitutNotFoundDialogFragment : MvpDialogFragment<SchoolInstitutNotFoundMvp.IPresenter>(), SchoolInstitutNotFoundMvp.IView {

  private var listener: SchoolInstitutNotFoundDialogFragmentListener? = null

  private lateinit var groupSummary: ViewGroup

  /**
   * Defaults to true, so a dialog created without arguments behaves as if it were in profiling
   * mode.
   */
  private var isEditingProfiling: Boolean = true

  interface SchoolInstitutNotFoundDialogFragmentListener {
    fun returnToStepFromSummary(keys: Set<@JvmWildcard FormStep>, key: FormStep)
    fun onDialogDismissed()
  }

  companion object {

    const val EXTRA_IN_PROFILING = "EXTRA_IN_PROFILING"

    /**
     * The summary is shared through SharedBundle.tempData, not the Bundle, so any later factory
     * call replaces it before this dialog reads it in onResume.
     */
    fun newInstanceFromProfiling(context: Context, summary: Map<FormStep, List<Pair<String, String>>>): SchoolInstitutNotFoundDialogFragment {
      val extras = Bundle()
      extras.putBoolean(EXTRA_IN_PROFILING, true)
      val schoolInstitutNotFoundDialogFragment = SchoolInstitutNotFoundDialogFragment()
      schoolInstitutNotFoundDialogFragment.arguments = extras

      SharedBundle.tempData = summary

      return schoolInstitutNotFoundDialogFragment
    }

    fun newInstanceStandAlone(context: Context, formFieldValues: Map<String, FormFieldValue<Any>>, allFormFields: List<FormField>): SchoolInstitutNotFoundDialogFragment {
      val extras = Bundle()
      extras.putBoolean(EXTRA_IN_PROFILING, false)
      val schoolInstitutNotFoundDialogFragment = SchoolInstitutNotFoundDialogFragment()
      schoolInstitutNotFoundDialogFragment.arguments = extras

      // Keeps only the fields whose name has a value. For example, fields a, b and c with values
      // for a and c give a two-entry map keyed by FormField.
      val fieldValues = mutableMapOf<FormField, FormFieldValue<Any>>()
      allFormFields.forEach { formField ->
        formFieldValues[formField.name]?.let { fieldValue -> fieldValues[formField] = fieldValue }
      }
      SharedBundle.tempData = fieldValues

      return schoolInstitutNotFoundDialogFragment
    }

  }

  override fun createPresenter(): SchoolInstitutNotFoundMvp.IPresenter {
    val anaylticsManager = DatasourceFactory.analyticsManager(context)
    return SchoolInstitutNotFoundDialogPresenter(anaylticsManager)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(context!!)

    val inflater = activity!!.layoutInflater
    val contentView = inflater.inflate(R.layout.dialog_school_institute_not_found, null) as ViewGroup

    if (arguments != null) {
      // A missing flag also falls back to profiling mode.
      isEditingProfiling = arguments!!.getBoolean(EXTRA_IN_PROFILING, true)
    }

    groupSummary = contentView.findViewById(R.id.group_summary)!!

    contentView.findViewById<View>(com.jaldevan.jaldevan.R.id.btn_close)!!.setOnClickListener { dismissDialog() }

    builder.setCancelable(false)
    builder.setView(contentView)

    val alertDialog = builder.create()
    alertDialog.setCancelable(false)
    alertDialog.setCanceledOnTouchOutside(true)

    return alertDialog
  }

  override fun onResume() {
    super.onResume()

    // Both casts are unchecked. A type mismatch, or anything thrown while loading, is only logged,
    // and the summary stays empty.
    try {
      if (isEditingProfiling) {
        presenter.loadData(SharedBundle.tempData as MutableMap<FormStep, MutableList<Pair<String, String>>>)
      } else {
        presenter.loadDataStandAlone(SharedBundle.tempData as Map<FormField, FormFieldValue<Any>>)
      }

    } catch (e: Exception) {
      Timber.e("Could not load member information")
    }
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    listener?.onDialogDismissed()
  }

  /**
   * The listener is told before dismissal. dismissAllowingStateLoss lets this also run after the
   * host's state is saved.
   */
  override fun dismissDialog() {
    listener?.onDialogDismissed()
    dismissAllowingStateLoss()
  }

  override fun displayFilteredSummaryWithReturn(summary: Map<FormStep, List<Pair<String, String>>>, allFormSteps: Set<FormStep>) {
    // Clearing first keeps repeated calls from stacking duplicate rows.
    groupSummary.removeAllViews()
    summary.entries.forEach { entry ->
      entry.value.forEach { field ->
        addSumaryFieldView(field).setOnClickListener {
          // Sends every step together with the step that owns the tapped row, so the listener can
          // navigate back to it.
          listener?.returnToStepFromSummary(allFormSteps, entry.key)
          dismissDialog()
        }
      }
    }
  }

  override fun displayFilteredSummary(summary: List<Pair<String, String>>) {
    groupSummary.removeAllViews()

    for (field in summary) {
      addSumaryFieldView(field).setOnClickListener {
        startActivity(LoginActivity.getEditProfilingStartingIntent(context))
        dismissDialog()
      }
    }
  }

  /**
   * The row is inflated without attaching, then added here, and returned so the caller can set its
   * click handler. The layout must have the name TextView as child 0 and the value TextView as
   * child 1.
   */
  private fun addSumaryFieldView(field: Pair<String, String>): ViewGroup {
    val fieldView = LayoutInflater.from(context).inflate(R.layout.view_profiling_recap_field, groupSummary, false) as ViewGroup

    val fieldNameView = fieldView.getChildAt(0) as TextView
    val fieldValueView = fieldView.getChildAt(1) as TextView

    fieldNameView.text = field.first

    val fieldValue = field.second

    // "true" and "false" are matched ignoring case and shown as the yes or no button text. For
    // example, "TRUE" shows the yes text, and other values show as they are. A null value throws
    // here.
    fieldValueView.text = when {
      "true".equals(fieldValue!!, true) -> getString(R.string.common_alert_yesButton_text)
      "false".equals(fieldValue, true) -> getString(R.string.common_alert_noButton_text)
      else -> fieldValue
    }

    groupSummary.addView(fieldView)

    return fieldView
  }

  /**
   * Without a listener, taps and dismissals still close the dialog, but no callbacks are made.
   */
  fun setListener(listener: SchoolInstitutNotFoundDialogFragmentListener) {
    this.listener = listener
  }
}
