package com.jaldevan.balthazar.android.user.network.entities

/**
 * A member as the server sends it (an object, or only its id); read and written by
 * ApiMemberMoshiAdapter.
 */
class ApiMember {
    var id: String? = null
    var token: String? = null
    var refreshToken: String? = null
    var avatar: String? = null
    var displayName: String? = null
}
