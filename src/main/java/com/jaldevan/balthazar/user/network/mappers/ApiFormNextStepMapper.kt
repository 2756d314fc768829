/*
 * Turns a nullable next-step network entity into a FormNextStepInfo. The nested step object is
 * flattened into top-level values, and its fields and recap entries go through list mappers. A
 * null input gives null. When the step is missing, each step value becomes null, except the index,
 * which becomes 0.
 */
package com.jaldevan.balthazar.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep

class ApiFormNextStepMapper : Mapper<ApiFormNextStep?, FormNextStepInfo?> {

    override fun map(model: ApiFormNextStep?): FormNextStepInfo? {
        model ?: return null

        val profilingId = model.profilingId
        val previousStep = model.previousStep
        val numberOfSteps = model.numberOfSteps
        val stepId = model.step?.id
        val stepTitle = model.step?.title
        val stepSubtitle = model.step?.subtitle
        val stepName = model.step?.name
        // A missing step or missing index gives 0, while the other step values stay null.
        val stepIndex = model.step?.index ?: 0
        val isEnd = model.isEnd
        val config = model.step?.config
        // Entries that the element mapper turns into null are dropped, so fields and recapEntries
        // hold only mapped items.
        val fields = ListMapper(ApiFormFieldMapper()).map(model.step?.fields).filterNotNull()
        val recapEntries = ListMapper(ApiFormRecapMapper()).map(model.step?.recap).filterNotNull()
        val displayProfilingSchoolBasket = model.displayProfilingSchoolBasket

        // Arguments are positional, and stepSubtitle comes after stepIndex, not after stepTitle,
        // so any reordering must follow the FormNextStepInfo constructor.
        return FormNextStepInfo(profilingId,
            previousStep, numberOfSteps,
            stepId, stepTitle, stepName, stepIndex, stepSubtitle,
            isEnd, fields, recapEntries, config, displayProfilingSchoolBasket)
    }

    private class ApiFormRecapMapper : Mapper<ApiFormNextStep.ApiFormRecapEntry?, FormRecapEntry?> {

        override fun map(model: ApiFormNextStep.ApiFormRecapEntry?): FormRecapEntry? {
            model ?: return null
            return FormRecapEntry(model.label,
                model.value?.toString(),
                model.name,
                model.stepId,
                model.userField)
        }

    }

}
