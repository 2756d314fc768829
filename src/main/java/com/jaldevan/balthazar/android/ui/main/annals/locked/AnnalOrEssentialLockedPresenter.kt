/*
 * Shows a locked annal or essential category. loadData stores the category and shows its title at
 * once. It then loads a poster media off the main thread and passes it to the view with a flag
 * that says whether the category is an essential. The poster is the first media of the category's
 * first post child. getMissingThumbnailFile fetches a thumbnail file on request, and the subscribe
 * button sends the view to the Nomad Plus tab.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnalOrEssentialLockedPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                                       val libraryBookManager: LibraryBookManager,
                                       val appEventsManager: AppEventsManager,
                                       val nomadPlusManager: INomadPlusManager) :
    BaseCoroutinePresenter<AnnalOrEssentialLockedMvp.IView>(),
    AnnalOrEssentialLockedMvp.IPresenter {

    private var parentCategory: Category? = null

    override fun loadData(annalCategory: Category?) {
        // A null category returns early, leaving both the view and parentCategory unchanged.
        if(annalCategory == null) {
            return
        }
        parentCategory = annalCategory
        // Display title
        annalCategory.title?.apply {
            view?.displayTitle(this)
        }
        // Display thumbnail
        uiScope?.launch {
            // withContext runs the datasource queries on the IO dispatcher, then resumes on
            // uiScope's dispatcher before the view is touched.
            val posterMedia = withContext(Dispatchers.IO){
                loadThumbnailMedia(annalCategory)
            }
            // Uses the category passed to this call, so the essential flag matches this
            // thumbnail.
            view?.displayData(posterMedia, ContentType.ESSENTIAL == annalCategory.contentType)
        }
    }

    override fun onSubscribeButtonClicked() {
        view?.redirectToNomadPlusTab()
    }

    override fun getMissingThumbnailFile(mediaFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {
        // A null media does nothing, so the callback is never invoked.
        mediaFile?.apply {
            contentDatasource.fetchMediaThumbnailFile(this, callback)
        }
    }

    private fun loadThumbnailMedia(annalCategory: Category): MediaWithFile? {
        // An empty child list or media list gives null, and displayData receives that null.
        // Otherwise the first media's id is used to look up its thumbnail.
        return contentDatasource.getCategoryPostChildren(annalCategory).firstOrNull()?.mediaList()?.firstOrNull()?.let {
            //Fetch the thumbnail file if exists
            contentDatasource.getMediaThumbnailWithFile(it.id)
        }
    }
}
