/*
 * Contract for saving, loading and clearing locally kept ReferralData; FileReferralManager
 * implements it with files.
 */
package com.jaldevan.balthazar.android.referral.database

import com.jaldevan.balthazar.android.referral.model.ReferralData

interface IDBReferralManager {

    fun storeReferralData(data: ReferralData?)

    fun getReferralData(): ReferralData?

    fun deleteStoredContent()

}
