/*
 * Empty marker type for the unlock-banner row in the list.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

class NomadPlusUnlockBannerListItem
