/*
 * Marks a progression as trial content, with all ProgressionV2 behaviour unchanged.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.model

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class TrialContentProgression : ProgressionV2()
