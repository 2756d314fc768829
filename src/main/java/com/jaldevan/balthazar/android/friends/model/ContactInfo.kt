package com.jaldevan.balthazar.android.friends.model

/***
 * Domain class holding a contact's names, e-mail addresses and phone numbers
 */
data class ContactInfo(val firstname: String?,
                       val lastname: String?,
                       val emails: List<String> = listOf(),
                       val phones: List<String> = listOf())
