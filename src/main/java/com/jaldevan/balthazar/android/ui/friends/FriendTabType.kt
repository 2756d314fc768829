/*
 * Lists the friend and feed tabs, each pairing a title string resource with an icon drawable. The
 * three feed tabs use 0, which is not a valid resource id, so they carry no icon.
 */
package com.jaldevan.balthazar.android.ui.friends

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jaldevan.jaldevan.R

enum class FriendTabType(@StringRes val title: Int, @DrawableRes val icon: Int){
    FEED_ALL(R.string.feed_tab_all, 0),
    FEED_SELF(R.string.feed_tab_self, 0),
    FEED_FOLLOWING(R.string.feed_tab_following, 0),
    SUGGESTIONS(R.string.friends_addScreen_tab_suggestions, com.jaldevan.balthazar.android.R.drawable.ic_share_quiz_classmates),
    CONTACTS(R.string.friends_addScreen_tab_contacts, com.jaldevan.balthazar.android.R.drawable.ic_friends_contacts)
}
