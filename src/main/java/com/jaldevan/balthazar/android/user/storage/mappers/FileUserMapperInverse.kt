/*
 * Turns a User into a FileUser for storage, reversing FileUserMapper. Fields are copied and the
 * birthdate becomes an ISO 8601 string. Nested accounts and the profile go through inverse
 * mappers, and the refresh token is encrypted when keys are given.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.file.EncryptionUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.entities.FileUser
import timber.log.Timber

class FileUserMapperInverse(private val secretKeys: EncryptionUtils.SecretKeys?)  : Mapper<User?, FileUser?>{

    override fun map(model: User?): FileUser? {
        model?.let {
            val user = FileUser()
            user.id = model.id
            user.username = model.username
            user.firstname = model.firstname
            user.lastname = model.lastname
            user.email = model.email
            user.token = model.token
            user.memberId = model.memberId
            user.birthdate = ISO8601DateFormatter.formatDate(model.birthdate)
            user.isFamilyPlaceholder = model.isFamilyPlaceholder
            user.profilingSubmitted = model.isProfilingSubmitted
            // Entries that map to null are dropped, so the stored list holds only non-null
            // accounts.
            user.otherAccounts = ListMapper(FileUserMapperInverse(secretKeys)).map(it.otherUsers)
                .filterNotNull()
            user.userProfile = FileUserProfileMapperInverse().map(it.userProfile)

            // XXX: refresh token is nullable
            var refreshToken: String? = model.refreshToken
            // With null keys the token is stored unchanged, and if encryption throws, the
            // unchanged value is also kept. The string form of CipherTextIvMac written here is
            // what FileUserMapper parses back before decrypting.
            secretKeys?.let {
                try {
                    val cipherTextIvMac: EncryptionUtils.CipherTextIvMac = EncryptionUtils.encrypt(model.refreshToken, it) // XXX: this throws exceptions
                    refreshToken = cipherTextIvMac.toString()
                } catch (e: Exception) {
                    Timber.e(e, "Impossible to encrypt refresh token !")
                }
            }

            user.refreshToken = refreshToken
            // Only a non-null save time overwrites the FileUser's default.
            model.profileSavedAt?.let {  user.profileUpdatedAt = it }

            // Missing gaming info stores all four gaming fields as null.
            user.gamingXp = model.gamingInfo?.xp
            user.gamingLevel = model.gamingInfo?.level
            user.gamingStreak = model.gamingInfo?.streak
            user.gamingBestStreak = model.gamingInfo?.bestStreak

            return user
        }
        return null
    }
}
