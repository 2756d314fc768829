/*
 * Loads a PDF attached to a post or a sponsor-info item, resolves it to a local file (already
 * stored, or fetched through the content datasource) and publishes the result as LiveData for the
 * screen. Loading a post records its lock status, parent and discipline categories and sponsor id,
 * which later feed analytics, app events and the paywall check on close. Share and download both
 * rebuild a file name and find the stored file from the loaded media, then either navigate to
 * sharing or post a download-ready state that the view clears through onFileDownloaded. Lifecycle
 * and visibility callbacks pair post-view start and exit events under one session id, with
 * lastAppEventSent ensuring an exit follows an enter.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.createPDFDownloadAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * adaptiveService may be null, in which case content-open notifications are skipped by the safe
 * call in trackAppEventEnter.
 */
class PDFViewerViewModel constructor(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val analyticsManager: IAnalyticsManager,
    private val appEventManager: AppEventsService,
    private val contentLockedManager: ContentLockedManager,
    private val fileContetStorage: FileContentStorage,
    private val adaptiveService: IAdaptiveService?,
    private val nomadPlusService: INomadPlusManager
) : BaseViewModel() {

    /**
     * Receives either NoPDFFound or PDFForDisplayLoaded; each load path ends in exactly one of
     * them unless a fetch callback never fires.
     */
    private val _dataState = MutableLiveData<ViewPDFDataState>()
    /**
     * Holds the file waiting to be saved by the view; it stays set until onFileDownloaded reports
     * success and resets it to null.
     */
    private val _downloadReadyState = MutableLiveData<PDFForDownloadReadyState>()

    val dataState: MutableLiveData<ViewPDFDataState>
        get() = _dataState

    val downloadReadyState: MutableLiveData<PDFForDownloadReadyState>
        get() = _downloadReadyState

    /**
     * Title used as the base of the shared or downloaded file name; set from the post title or
     * from the sponsor-info content title.
     */
    private var pdfTitle: String? = null
    /**
     * Stays null on the sponsor-info path, so view, share and download app events are only sent
     * for posts.
     */
    private var subjectPost: Post? = null
    private var mediaPDF: MediaWithFile? = null
    private var disciplineCategory: Category? = null
    private var annalOrEssentialCategory: Category? = null
    private var customerSponsorId: String? = null
    /**
     * Created on the first enter event and reused afterwards, so start, exit and download events
     * of one screen share the same id.
     */
    private var appEventSessionId: String? = null
    /**
     * Null before any event, then ENTER or EXIT; used to avoid duplicate start events and exits
     * without a start.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    private var lockStatus: ContentLockStatus? = null
    private var appEventLockContentState: String? = null


    /**
     * Lock status is stored before anything else because the paywall check on close reads it;
     * category lookups finish before onPostWithPDFLoaded so the start event already carries
     * discipline and sponsor data.
     */
    fun loadPDFForPost(post: Post?, parentCategory: Category?, contentLockStatus: ContentLockStatus?) {
        viewModelScope.launch {
            this@PDFViewerViewModel.lockStatus = contentLockStatus
            this@PDFViewerViewModel.appEventLockContentState = contentLockStatus?.let{ContentLockStatus.toAppEventValue(it)}


            //On va récupérer la catégorie parent, ainsi que celle de la matière, afin de connaitre les informations de sponsoring
            annalOrEssentialCategory = parentCategory
            // With a null parent category, discipline and sponsor id keep their previous values.
            parentCategory?.let { annalCategoryContentItem ->
                disciplineCategory = contentDatasource.getParentDiscipline(annalCategoryContentItem)
                // Sponsor id comes from the nearest ancestor category carrying customer sponsor
                // data, or stays null if none has it.
                customerSponsorId =
                    ContentUtils.getClosestCategoryParentWithCustomerSponsorData(annalCategoryContentItem, contentDatasource)
                        ?.customerInfo?.sponsorId

                //Dans le cas où la catégorie fournie en paramètre n'a pas de lien vers une matière parent, on va récupérer celle
                //enregistrée dans le cache pour trouver quelle matière a été ouverte
                if (disciplineCategory == null && SharedSessionBundle.tempDisciplineOpened != null) {
                    // Falls back to the discipline cached in the shared session only when the
                    // datasource found none.
                    disciplineCategory = SharedSessionBundle.tempDisciplineOpened
                }
            }
            onPostWithPDFLoaded(post)
        }
    }

    /**
     * Content type is null here, and the string constant is passed in the library book id position
     * of dolLoadPDFMedia.
     */
    fun loadPDFForSponsorInfoContent(sponsorInfoId: String?, mediaPDFId: String?, sponsorinfoContentTitle: String?) {
        viewModelScope.launch {
            pdfTitle = sponsorinfoContentTitle
            dolLoadPDFMedia(mediaPDFId, "allExceptContent", null)
        }
    }

    /**
     * Only the first media of the post is used: a post with two media loads the first id. The
     * enter event is attempted whether or not a PDF was found.
     */
    private suspend fun onPostWithPDFLoaded(subject: Post?) {
        //On récupère le post
        subjectPost = subject
        pdfTitle = subjectPost?.title

        //On récupère l'id du média qu'il faut télécharger
        var subjectMediaId: String? = null
        if (subjectPost != null) {
            // A post with a null or empty media list ends in NoPDFFound without any fetch.
            if (subjectPost?.mediaList() != null && subjectPost?.mediaList()!!.isNotEmpty()) {
                subjectMediaId = subjectPost?.mediaList()?.firstOrNull()?.id
                dolLoadPDFMedia(mediaPDFId = subjectMediaId, fromLibraryBookId = subjectPost?.fromLibraryBookId, postPDFContentType = subjectPost?.contentType)
            } else {
                _dataState.value = ViewPDFDataState.NoPDFFound
            }
        } else {
            _dataState.value = ViewPDFDataState.NoPDFFound
        }

        trackAppEventEnter()
    }

    /**
     * Three cases: a known media whose file exists is shown at once; a known media without file
     * gets its file fetched; with no media record the media is fetched by id, or NoPDFFound is
     * posted if the id is null. A null callback result also gives NoPDFFound.
     */
    private suspend fun dolLoadPDFMedia(mediaPDFId: String?, fromLibraryBookId: String?, postPDFContentType: ContentType?) {
        //On va regarder si le media est stocké sur l'appareil
        val mediaWithFile: MediaWithFile? = inBackground {
            contentDatasource.getMediaWithFile(mediaPDFId)
        }
        if (mediaWithFile != null && mediaWithFile.isFileExists()) {
            onGetMediaAndFileCompleted(mediaWithFile, postPDFContentType)
        } else mediaWithFile?.let { mediaFile ->
            //On va tenter de télécharger le fichier s'il instancié
            contentDatasource.fetchMediaFile(
                mediaWithFile = mediaFile,
                callback = ContentCallback<MediaWithFile> { mediaFile ->
                    mediaFile?.let { onGetMediaAndFileCompleted(mediaFile, postPDFContentType) } ?: run { _dataState.value = ViewPDFDataState.NoPDFFound }
                }
            )
        } ?: run {
            //On va tenter de télécharger le media file
            if (mediaPDFId != null) {
                contentDatasource.fetchMediaFile(
                    mediaId = mediaPDFId,
                    updateInLibraryBookId = fromLibraryBookId,
                    callback = ContentCallback<MediaWithFile> { mediaFileToDisplay ->
                        mediaFileToDisplay?.let { onGetMediaAndFileCompleted(mediaFileToDisplay, postPDFContentType) } ?: run { _dataState.value = ViewPDFDataState.NoPDFFound }
                    }
                )
            } else {
                _dataState.value = ViewPDFDataState.NoPDFFound
            }
        }
    }

    /**
     * Storing mediaPDF is what enables share and download; before it is set they only do tracking.
     */
    private fun onGetMediaAndFileCompleted(subjectMedia: MediaWithFile, postPDFContentType: ContentType?) {
        mediaPDF = subjectMedia
        // The asset file name from storage is passed along so the view can also open a PDF shipped
        // as an asset.
        _dataState.value = ViewPDFDataState.PDFForDisplayLoaded(subjectMedia, fileContetStorage.getAssetMediaFileName(subjectMedia.media), postPDFContentType)

        // Opening is tracked only for Essential categories; Annals opens send no analytics here.
        annalOrEssentialCategory?.let { annalCategory ->
            if (ContentType.ESSENTIAL == annalCategory.contentType) {
                AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_OPEN, annalOrEssentialCategory)
            }
        }
    }

    //*****************************************************
    //*************** Gestion des événements dans l'écran
    //*****************************************************


    fun onShareButtonClicked() {
        shareSubjectFile()
    }

    fun onDownloadButtonClicked() {
        downloadPDFFile()
    }

    /**
     * Granting the write permission retries the same download path the button started.
     */
    fun onWriteStoragePermissionGranted() {
        downloadPDFFile()
    }

    fun onViewPDFButtonClicked() {
        // The same category is passed in both category positions of the destination.
        postNavigationDestination(NavigableDestination.ContentPDF(subjectPost, annalOrEssentialCategory, annalOrEssentialCategory))
    }

    /**
     * Annals shares are tracked only when the discipline is known, while Essential shares need
     * only the category. Sharing itself needs a loaded media and a resolvable stored file;
     * otherwise nothing is posted.
     */
    private fun shareSubjectFile() {
        // Tracking du PDF
        if (annalOrEssentialCategory != null && disciplineCategory != null && ContentType.ANNALS == annalOrEssentialCategory?.contentType) AnalyticsUtils.trackShareAnnalPDF(
            analyticsManager,
            disciplineCategory,
            annalOrEssentialCategory
        )
        else if (annalOrEssentialCategory != null && ContentType.ESSENTIAL == annalOrEssentialCategory?.contentType) {
            AnalyticsUtils.trackEssentialAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_SHARE, annalOrEssentialCategory)
        }

        //On recherche la bonne pièce-jointe
        if (mediaPDF != null) {
            val fileName = getCompleteFileName(mediaPDF?.media?.mimeType)
            val fileToShare: File? = getStoredPDFFile()

            //On envoie le fichier à partager et le tracking
            if (fileToShare != null) {
                if (subjectPost != null) {
                    // The share event is tagged with type "pdf" only when its event data is a
                    // mutable map, then sent before navigating.
                    val contentShareEvent = appEventManager.createShareAppEvent(subjectPost!!.id(), SharingType.COURSE, annalOrEssentialCategory, disciplineCategory)
                    (contentShareEvent?.eventData as? MutableMap<String, Any?>)?.put("type", "pdf")
                    appEventManager.trackAppEvent(contentShareEvent)
                }
                postNavigationDestination(
                    NavigableDestination.SharingFile(fileName, mediaPDF?.media?.mimeType, fileToShare)
                )
            }
        }
    }

    /**
     * Tracking and the download event happen even if no file can be found afterwards.
     */
    private fun downloadPDFFile() {
        // Tracking
        if (annalOrEssentialCategory != null && ContentType.ESSENTIAL == annalOrEssentialCategory?.contentType) AnalyticsUtils.trackEssentialAction(
            analyticsManager,
            AnalyticsAction.NOMAD_PLUS_ESSENTIAL_PDF_DOWNLOAD, annalOrEssentialCategory
        )
        else if (annalOrEssentialCategory != null && disciplineCategory != null && ContentType.ANNALS == annalOrEssentialCategory?.contentType) AnalyticsUtils.trackDonwloadAnnalPDF(
            analyticsManager,
            disciplineCategory,
            annalOrEssentialCategory
        )

        // Relies on appEventSessionId having been set by an earlier trackAppEventEnter, which
        // onPostWithPDFLoaded performs for every post.
        subjectPost?.let { appEventManager.trackAppEvent(appEventManager.createPDFDownloadAppEvent(it.id(), annalOrEssentialCategory, appEventSessionId!!)) }

        //On recherche la bonne pièce-jointe
        if (mediaPDF != null) {
            val fileName = getCompleteFileName(mediaPDF?.media?.mimeType)
            val fileToDownload: File? = getStoredPDFFile()
            if (fileToDownload != null) {
                _downloadReadyState.value = PDFForDownloadReadyState(fileName, mediaPDF?.media?.mimeType, fileToDownload)
            }
        }
    }

    /**
     * A failed save leaves the ready state in place.
     */
    fun onFileDownloaded(success: Boolean) {
        if (success) {
            _downloadReadyState.value = null
        }
    }

    /**
     * Example: title "Sujet / Maths" and mime type "application/pdf" give getValidFilename of the
     * title plus ".pdf"; a null title uses an empty base name.
     */
    private fun getCompleteFileName(fileMimeType: String?): String {
        val fileExtension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType)
        return FileUtils.getValidFilename(pdfTitle ?: "") + "." + fileExtension
    }

    /**
     * Prefers the downloaded file; media known only by URI is converted from assets by the
     * storage; with neither, share and download do nothing.
     */
    private fun getStoredPDFFile(): File? {
        if (mediaPDF?.mediaFile != null) {
            return mediaPDF?.mediaFile
        } else if (mediaPDF?.mediaUri != null) {
            return fileContetStorage.getConvertedMediaFileFromAssets(mediaPDF?.media)
        }
        return null
    }


    fun onActivityBecameForeground() {
        trackAppEventEnter()
    }

    fun onActivityBecameBackground() {
        trackAppEventExit()
    }

    /**
     * Ignored until a session id exists, so visibility changes before the first enter send no
     * events.
     */
    fun onPostVisibilityChanged(isVisibleToUser: Boolean) {
        if (!TextUtils.isEmpty(appEventSessionId)) {
            if (isVisibleToUser) {
                trackAppEventEnter()
            } else {
                trackAppEventExit()
            }
        }
    }

    fun onViewDestroyed() {
        trackAppEventExit()
    }


    /**
     * Repeated foreground or visible calls send a single start event because ENTER is checked
     * first. Without a post, lastAppEventSent is left unchanged, so a later call can still send
     * the start.
     */
    private fun trackAppEventEnter() {
        if (TextUtils.isEmpty(appEventSessionId)) {
            appEventSessionId = UUID.randomUUID().toString()
        }
        if (LastAppEventSessionType.ENTER != lastAppEventSent) {
            subjectPost?.let { post ->
                appEventManager.trackAppEvent(appEventManager.createPostViewStartAppEvent(post, annalOrEssentialCategory, disciplineCategory, appEventSessionId!!, null, null, customerSponsorId, appEventLockContentState))
                adaptiveService?.onContentOpened(subjectPost?.id, ContentType.POST)
                lastAppEventSent = LastAppEventSessionType.ENTER
            }
        }
    }

    /**
     * An exit event is sent only right after an enter: enter, exit, exit yields one exit event.
     * EXIT is recorded even when there is no post.
     */
    private fun trackAppEventExit() {
        if (LastAppEventSessionType.ENTER == lastAppEventSent) {
            subjectPost?.let { post ->
                appEventManager.trackAppEvent(appEventManager.createPostViewExitAppEvent(post.id(), annalOrEssentialCategory, disciplineCategory, appEventSessionId!!, customerSponsorId))
            }
        }

        lastAppEventSent = LastAppEventSessionType.EXIT
    }

    fun onOpenSponsorInfoButtonClicked(sponsorInfoId: String) {
        postNavigationDestination(NavigableDestination.SponsorInfoPageById(sponsorInfoId))
    }

    /**
     * The screen is finished whatever the paywall check returns, so the paywall destination is
     * posted just before closing.
     */
    fun onCloseButtonClicked() {
        checkDisplayPaywallBeforeClosing()

        //Dans tous les cas on ferme l'écran
        finishCurrentScreen()
    }

    /**
     * Shows the paywall only for content unlocked as a free try, when Nomad+ can be bought, the
     * user has no subscription and no sponsor covers the content; returns true when it posts the
     * destination.
     */
    private fun checkDisplayPaywallBeforeClosing(): Boolean {
        if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus
            || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus
        ) {
            //On regarde si l'utilisateur pourrait s'abonner à Nomad+ et ne l'a pas encore fait
            if (nomadPlusService.isNomadPlusPurchasable() &&
                !nomadPlusService.isUserSubscribed() &&
                customerSponsorId.isNullOrBlank()
            ) {
                val unlockedContentId = subjectPost?.id
                // Category type is kept only for ESSENTIAL, PRACTICE or ANNALS; any other type, or
                // a null category, falls back to the post's content type.
                val filteredContentType = annalOrEssentialCategory?.contentType?.let { contentType ->
                    when (contentType) {
                        ContentType.ESSENTIAL, ContentType.PRACTICE, ContentType.ANNALS -> contentType
                        else -> null
                    }
                } ?: subjectPost?.contentType
                val lockedContentId = annalOrEssentialCategory?.lockedContent

                postNavigationDestination(
                    NavigableDestination.NomadPlusPaywallForLockScreen(
                        forProductVendorId = null,
                        fromContentId = unlockedContentId,
                        fromContentType = filteredContentType,
                        forLockedContentValue = lockedContentId
                    )
                )
                return true
            }
        }

        return false
    }
}
