/*
 * Builds the view models for the PDF reader and the locked-PDF screen, wiring each with services
 * from the base factory and from ServiceProvider. The two lazy fields look up their services once,
 * on first creation that needs them, and reuse them afterwards. The file storage is looked up anew
 * on each reader creation. Asking for any other class throws IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.annals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerViewModel
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedViewModel

class AnnalsViewModelsFactory: BaseViewModelFactory() {

    /**
     * The non-null cast throws on first access if the service lookup yields null or another type.
     */
    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    /**
     * Cast to a nullable type, so a null lookup result passes through as null instead of throwing.
     */
    private val adaptiveService: IAdaptiveService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
    }


    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // Each branch builds exactly the class it compared against, so the unchecked cast to T
        // matches the request.
        @Suppress("UNCHECKED_CAST")
        return when {

            // Exact class equality: a subclass of a listed view model falls through to the
            // exception.
            modelClass == PDFViewerViewModel::class.java -> PDFViewerViewModel(
                contentDatasource = libraryBookContentDatasource,
                analyticsManager = analyticsService,
                appEventManager = appEventsService,
                contentLockedManager = contentLockedManager,
                fileContetStorage = ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage,
                adaptiveService = adaptiveService,
                nomadPlusService = nomadPlusService
            ) as T

            modelClass == PostPDFLockedViewModel::class.java -> PostPDFLockedViewModel(
                contentDatasource = libraryBookContentDatasource,
                libraryService = libraryService,
                appEventsManager = appEventsService,
                nomadPlusManager = nomadPlusService
            ) as T

            else -> throw IllegalArgumentException("Unknown view model class!")

        }
    }
}
