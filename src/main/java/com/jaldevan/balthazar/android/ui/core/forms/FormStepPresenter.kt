/*
 * Steps a member through a Form one step at a time, then to a summary, then to submission of the
 * whole form. The history deque of step indexes and the stepValues map of answers per step are the
 * state that the attach, validate, single-choice, back and return-from-summary handlers all move.
 * goToStepFrom picks the next step that has a field able to show given every answer so far, drops
 * the answers of each step it passes over, and switches to the summary after the last step. While
 * the summary is up, the next validation submits every stored step.
 */
package com.jaldevan.balthazar.android.ui.core.forms

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import java.text.DateFormat
import java.util.Date

/**
 * Walks the member through the steps of a form: a step whose fields are all hidden by their
 * display conditions is passed over, the answers of each step are kept, the last step leads to a
 * summary, and validating the summary hands the whole form to the view for submission.
 */
class FormStepPresenter(private val form: Form, private val mediaFiles: List<MediaWithFile>) :
    BasePresenter<FormStepMvp.IFormStepView>(), FormStepMvp.IFormStepPresenter {

    private val steps: List<FormStep> = form.stepList
    /**
     * Being a LinkedHashMap, a step answered again keeps the position of its first answer, and
     * that position fixes the summary and submission order.
     */
    private val stepValues = linkedMapOf<FormStep, Map<String, FormFieldValue<*>>>()
    /** Indexes of the steps shown so far, the current one last. */
    private val history = ArrayDeque<Int>()
    /**
     * Set once goToStepFrom runs past the last step. While it is true, validating submits the form
     * and single-choice picks are ignored.
     */
    private var isSummaryDisplayed = false
    private var needPhoneValidation = false

    override fun attachView(view: FormStepMvp.IFormStepView) {
        super.attachView(view)
        // Re-attaching restores what was on screen: the summary, or the last shown step. On first
        // attach it shows the first step that can show, which is the summary if none can.
        when {
            isSummaryDisplayed -> displaySummary()
            history.isEmpty() -> goToStepFrom(0)
            else -> displayStep(history.last())
        }
    }

    override fun setNeedPhoneValidation(needPhoneValidation: Boolean) {
        this.needPhoneValidation = needPhoneValidation
    }

    override fun onValidateStepButtonClicked(values: Map<String, FormFieldValue<*>>) {
        if (isSummaryDisplayed) {
            view?.submitEntireForm(form, stepValues.map { FormStepValues(it.key, it.value) }, phoneNumber())
            return
        }
        val current = history.lastOrNull() ?: return
        // The current step's answers are replaced as a whole, then the search for the next step
        // starts right after it.
        stepValues[steps[current]] = values
        goToStepFrom(current + 1)
    }

    override fun onSingleChoiceSelectClicked(formField: FormField, fieldValue: FormFieldValue<*>) {
        val current = history.lastOrNull() ?: return
        if (isSummaryDisplayed) return
        val step = steps[current]
        // Unlike validation, a single pick is merged into the step's earlier answers; a field with
        // no name is stored under an empty key.
        stepValues[step] = (stepValues[step] ?: emptyMap()) + ((formField.name ?: "") to fieldValue)
        goToStepFrom(current + 1)
    }

    override fun returnToStepFromSummary(formSteps: Set<FormStep>, step: FormStep) {
        val index = steps.indexOf(step)
        if (index < 0) return
        // Entries from the chosen step onward are popped, so moving forward revisits them. For
        // example, history [0, 2, 3] with a return to step 2 gives [0, 2]. The answers of later
        // steps stay stored until goToStepFrom passes over them.
        isSummaryDisplayed = false
        // The steps after it are shown again in order from there.
        while (history.isNotEmpty() && history.last() >= index) history.removeLast()
        history.addLast(index)
        displayStep(index)
    }

    override fun returnToPreviousStepAfterFetchError(formField: FormField) {
        handleBackToPreviousStep()
    }

    override fun handleBackToPreviousStep(): Boolean {
        if (isSummaryDisplayed) {
            isSummaryDisplayed = false
            view?.hideSummaryView(true)
            history.lastOrNull()?.let { displayStep(it) } ?: return false
            return true
        }
        // The first shown step cannot be left backwards, so false is returned and the history is
        // kept.
        if (history.size <= 1) return false
        history.removeLast()
        displayStep(history.last())
        return true
    }

    /**
     * Merges every step's answers by field name; when two steps share a name, the step later in
     * stepValues wins.
     */
    private fun allValues(): Map<String, FormFieldValue<*>?> =
        stepValues.values.fold(mutableMapOf()) { all, values -> all.apply { putAll(values) } }

    /** Shows the first step from index on that has a field to show, or the summary after the last. */
    private fun goToStepFrom(index: Int) {
        // Values are recomputed for each candidate step, because a passed-over step loses its
        // answers, and that can change the conditions of the steps after it.
        val next = (index until steps.size).firstOrNull { i ->
            val values = allValues()
            // A step shows when any of its fields has no display condition or a condition that
            // holds; a step with no fields never shows. For example, starting from index 2, if all
            // of step 2's fields fail, its answers are removed and step 3 is tried.
            steps[i].fieldList.any { field -> field.displayCondition?.let { ProfilingFormUtils.validateCondition(values, it) } ?: true }
                .also { shown -> if (!shown) stepValues.remove(steps[i]) }
        }
        if (next == null) {
            isSummaryDisplayed = true
            displaySummary()
        } else {
            history.addLast(next)
            displayStep(next)
        }
    }

    private fun displayStep(index: Int) {
        val view = view ?: return
        val step = steps[index]
        val values = allValues().filterValues { it != null }.mapValues { it.value!! }
        view.notifyCurrentStep(index)
        // With at most one history entry, the step is drawn as the first one.
        if (history.size <= 1) view.displayAsFirstStep() else view.displayAsOtherSteps()
        val singleSelect = isSingleSelectStep(step)
        if (singleSelect) view.hideValidateButton() else view.displayValidateButton()
        view.displayFormStep(step.name, step.title, step, step.fieldList, values, singleSelect, mediaFiles, summaryInfo())
    }

    private fun displaySummary() {
        // The consent may be stored as a Boolean or as a BooleanThreeState. Any other value, or no
        // value, counts as not accepted.
        view?.displaySummary(summaryInfo(), allValues()["schoolContactAcceptance"]?.value.let {
            it == true || it == BooleanThreeState.TRUE
        })
    }

    /** A step of one single-choice select goes on as soon as an option is picked. */
    private fun isSingleSelectStep(step: FormStep): Boolean {
        // Only named fields count. The step must have exactly one, and it must be a single-value
        // SELECT with the default, subfield or grid template, or with no template.
        val named = step.fieldList.filter { !it.name.isNullOrEmpty() }
        val field = named.singleOrNull() ?: return false
        return field.type == FormFieldType.SELECT && !field.multiple && field.template in
            listOf(FormFieldTemplate.DEFAULT, FormFieldTemplate.WITH_SUBFIELDS, FormFieldTemplate.GRID, null)
    }

    private fun phoneNumber(): String? {
        if (!needPhoneValidation) return null
        val values = allValues()
        // The first PHONE field across all steps, in order, supplies the number; a value that is
        // not a String gives null.
        return steps.flatMap { it.fieldList }.firstOrNull { it.type == FormFieldType.PHONE }
            ?.let { values[it.name ?: ""]?.value as? String }
    }

    /** The answered steps in order, each with its (label, value) rows. */
    private fun summaryInfo(): Map<FormStep, List<Pair<String, String>>> {
        val summary = linkedMapOf<FormStep, List<Pair<String, String>>>()
        stepValues.forEach { (step, values) ->
            val rows = step.fieldList.mapNotNull { field ->
                val label = field.label ?: return@mapNotNull null
                val text = valueText(field, values[field.name ?: ""]) ?: return@mapNotNull null
                Pair(label, text)
            }
            // Fields with no label or no text are left out, and so are steps left with no rows.
            if (rows.isNotEmpty()) summary[step] = rows
        }
        return summary
    }

    private fun valueText(field: FormField, fieldValue: FormFieldValue<*>?): String? {
        // For example, options [(m, Master)] turn m into Master and leave x as x. Lists join their
        // string items with a comma and a space, and dates use the default locale's long format.
        fun optionTitle(value: String) = field.options?.firstOrNull { it.value == value }?.title ?: value
        return when (val value = fieldValue?.value) {
            null -> null
            is String -> if (field.type == FormFieldType.SELECT) optionTitle(value) else value
            is List<*> -> value.filterIsInstance<String>().joinToString(", ") { optionTitle(it) }
            is Date -> DateFormat.getDateInstance(DateFormat.LONG).format(value)
            is BooleanThreeState -> if (value == BooleanThreeState.UNKNOWN) null else (value == BooleanThreeState.TRUE).toString()
            else -> value.toString()
        }
    }
}
