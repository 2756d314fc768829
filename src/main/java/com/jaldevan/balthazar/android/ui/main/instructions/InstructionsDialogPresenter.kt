/*
 * Loads the content for the instructions dialog: loadData first records that the popup was
 * displayed, then gets the first INSTRUCTIONS post and passes its title and content to the view.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class InstructionsDialogPresenter(private val contentDatasource: ILibraryBookContentDatasource, private val sharedPrefs: SharedPreferencesUtils) :
        BasePresenter<InstructionsMvp.IView>(), InstructionsMvp.IPresenter {

    override fun loadData() {
        sharedPrefs.setInstructionsPopupDisplayed(true)
        // If no such post exists, nothing reaches the view, but the displayed flag has already
        // been set.
        contentDatasource.getFirstPostForContentType(ContentType.INSTRUCTIONS)?.let { post ->
            view?.setContent(post.title, SimpleMustacheData("", post.content))
        }
    }
}
