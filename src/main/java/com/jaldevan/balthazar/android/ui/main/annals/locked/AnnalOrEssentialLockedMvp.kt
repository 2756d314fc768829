/*
 * Contract between a locked annal or essential screen and its presenter. The view asks the
 * presenter to load a category, to handle the subscribe button and to fetch a missing thumbnail.
 * The presenter drives the view's title, thumbnail display and redirection.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AnnalOrEssentialLockedMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(annalCategory: Category?)
        fun onSubscribeButtonClicked()
        fun getMissingThumbnailFile(mediaFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)
    }

    interface IView : Mvp.IView {
        fun displayTitle(title: String)
        fun displayData(thumbnailMediaFile: MediaWithFile?, isEssential: Boolean)
        fun redirectToNomadPlusTab()
    }
}
