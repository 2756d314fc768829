/*
 * Turns a stored FileUser into a User. It decrypts the refresh token with the given keys and
 * converts the nested accounts, the ISO 8601 birthdate, the profile and the gaming fields. Nested
 * accounts go through a new FileUserMapper built with the same keys, so the whole account tree
 * uses one key set. The profile goes through FileUserProfileMapper.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.file.EncryptionUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.entities.FileUser
import timber.log.Timber

class FileUserMapper(private val secretKeys: EncryptionUtils.SecretKeys): Mapper<FileUser?, User?> {

    override fun map(model: FileUser?): User? {

        model?.let {
            // Starts as the stored value, so if decryption throws, the User still gets the token
            // exactly as it was stored.
            var refreshToken: String? = it.refreshToken
            try {
                val cipherTextIvMac: EncryptionUtils.CipherTextIvMac = EncryptionUtils.CipherTextIvMac(model.refreshToken)
                refreshToken = EncryptionUtils.decryptString(cipherTextIvMac, secretKeys) // XXX: this throws exceptions
            } catch (e: Exception) {
                Timber.e(e, "Impossible to encrypt refresh token !")
            }

            val otherAccounts = ListMapper(FileUserMapper(secretKeys)).map(it.otherAccounts?: emptyList())
            return User(
                it.id,
                it.username,
                it.firstname,
                it.lastname,
                it.email,
                it.token,
                refreshToken,
                it.memberId,
                ISO8601DateFormatter.parseISOString(model.birthdate),
                it.isFamilyPlaceholder,
                otherAccounts
            ).apply {
                // A stored null counts as not submitted.
                isProfilingSubmitted = it.profilingSubmitted?: false
                userProfile = FileUserProfileMapper().map(it.userProfile)
                profileSavedAt = it.profileUpdatedAt
                gamingInfo = UserGamingInfo(it.gamingXp, it.gamingLevel, it.gamingStreak, it.gamingBestStreak)
            }
        }

        // Reached only for a null input, because the non-null path returns from inside let.
        return null
    }
}
