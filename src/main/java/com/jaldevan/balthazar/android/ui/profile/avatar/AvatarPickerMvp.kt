/*
 * Sets the contract between the avatar picker presenter and its view: the view requests avatars
 * and reports taps, and the presenter returns grouped media, progress state and the final choice.
 */
package com.jaldevan.balthazar.android.ui.profile.avatar

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AvatarPickerMvp {

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadAvatars()

        fun onAvatarSelected(avatarId: String?)
    }

    interface IView : Mvp.IView {
        //displays avatars
        fun displayAvatars(medias: Map<String, List<MediaWithFile>>)

        fun closeAfterSelection(avatarId: String)

        //show or hide progress view
        fun toggleProgress(b: Boolean)
    }
}
