/*
 * Declares the family network operations as suspend functions. Because it extends
 * DataModuleRetrofitPlugin, an implementation is also set up from a Retrofit instance.
 */
package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

interface IFamilyNetworkService: DataModuleRetrofitPlugin {

    suspend fun createFamily()

    suspend fun joinFamily(code: String?)

    suspend fun updateFamilyAvatar(avatarMediaId: String?)

    suspend fun updateFamilyPlaceholderFirstName(placeholderId: String?, firstName: String?)

    suspend fun updateFamilyPlaceholderAvatar(placeholderId: String?, avatarMediaId: String?)

    /**
     * isPlaceholder decides whether memberId names a placeholder or a real member.
     */
    suspend fun removeFromFamily(memberId: String?, isPlaceholder: Boolean)

    /**
     * The result is never null; it may be empty.
     */
    suspend fun getProfile(): List<ApiProfileField>
}
