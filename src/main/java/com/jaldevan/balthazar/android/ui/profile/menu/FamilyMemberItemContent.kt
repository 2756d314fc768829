/*
 * Renders one row of a lazy list of family members. From the list scope, an index and the
 * composer, it looks up the member at that index and marks the member as selected when its id
 * equals the UI state's member id. It then shows the member together with a click action. The
 * click action is a MemberClickAction stored in the composer's remembered slot, so each
 * recomposition reuses it until the member, the UI state or the view model changes. The two
 * mutable states it receives are only passed on to that action.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.jaldevan.balthazar.android.family.model.FamilyMember

class FamilyMemberItemContent(
    private val items: List<FamilyMember>,
    private val uiState: MyAccountUIState,
    private val viewModel: MyAccountViewModel,
    private val currentClickedFamilyMember: MutableState<FamilyMember?>,
    private val showLoginToChildAccoutWithoutSharedResults: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(
            composer,
            "CN(it)178@8834L22:LazyDsl.kt#428nma"
        )
        var changed = changed
        // If the caller left both 0x6 bits clear, the composer is asked whether item changed and
        // records 0x4 (changed) or 0x2 (same). The next check does the same for index with 0x20 or
        // 0x10.
        if (changed and 0x6 == 0) changed =
            changed or if (composer.changed(item)) 0x4 else 0x2
        if (changed and 0x30 == 0) {
            changed = if (composer.changed(index)) changed or 0x20 else changed or 0x10
        }
        // The body is skipped, keeping the earlier output through skipToGroupEnd, only when the
        // bits under 0x93 equal 0x92. That needs the same-marks 0x2 for item and 0x10 for index,
        // so any changed argument forces the body to run.
        if (composer.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // The index must lie within items; an out-of-range index throws.
            val member: FamilyMember = items[index]
            composer.startReplaceGroup(-1911488809)
            sourceInformation(
                composer, "CN(member)*190@9488L1293,187@9328L1479:MyAccountActivity.kt#if10b8"
            )
            val isSelected: Boolean =
                (member.id == uiState.memberId)
            sourceInformationMarkerStart(
                composer,
                1462364658,
                "CC(remember):MyAccountActivity.kt#9igjgp"
            )
            // Uses or rather than ||, so all three changedInstance checks run and each one updates
            // its stored value, even after an earlier check has already reported a change.
            val invalid: Boolean = composer.changedInstance(member) or
                    composer.changedInstance(uiState) or
                    composer.changedInstance(viewModel)
            var remembered: Any? = composer.rememberedValue()
            // Composer.Empty means nothing has been stored in this slot yet, as on the first
            // composition.
            if (invalid || remembered === Composer.Empty) {
                val value: Any = MemberClickAction(
                    currentClickedFamilyMember,
                    member,
                    uiState,
                    showLoginToChildAccoutWithoutSharedResults,
                    viewModel
                )
                composer.updateRememberedValue(value)
                remembered = value
            }
            sourceInformationMarkerEnd(composer)
            FamilyMemberItem(member, isSelected, remembered as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
