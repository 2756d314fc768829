package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.io.File

/**
 * Sealed, so a `when` over destinations must cover every subtype listed here, and adding one
 * breaks each exhaustive `when` until it is handled.
 */
sealed interface NavigableDestination {

    data class SharingFile(
        val filePublicName: String,
        val mimeType: String?,
        val file: File
    ) : NavigableDestination

    data class SignIn(
        val deeplink: String?,
        val fromWelcomeScreen: Boolean
    ) : NavigableDestination

    /**
     * Only `provider` is required; `userId` and `forAccessType` default to null.
     */
    data class SignUpWithUserId(
        val userId: String? = null,
        val provider: String,
        val forAccessType: MemberAccessType? = null
    ) : NavigableDestination

    data class Signup(
        val withReferralCode: String? = null,
        val withFamilyCode: String? = null,
        val withFirstName: String? = null,
        val withGiftCode: String? = null,
        val forAccessType: MemberAccessType? = null
    ) : NavigableDestination

    /**
     * Carries no arguments, so a single object serves every navigation to it.
     */
    object SignupFromDeeplink : NavigableDestination

    object SponsorInfoContactedList : NavigableDestination

    // Fully qualified: the nested SponsorInfoContent destination shadows the business model class.
    data class SponsorInfoContentPDF(
        val sponsorContent: com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent,
        val sponsorInfoColor: String?,
        val openedFromCareer: Boolean = false
    ) : NavigableDestination

    /**
     * Shares its simple name with the business model class, which is why that type is written
     * fully qualified in both sponsor destinations.
     */
    data class SponsorInfoContent(
        val sponsorInfoContent: com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent,
        val sponsorInfo: SponsorInfoWithMedias?,
        val openedFromCareer: Boolean = false
    ) : NavigableDestination
}
