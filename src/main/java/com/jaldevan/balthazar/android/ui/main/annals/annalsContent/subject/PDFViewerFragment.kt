/*
 * Shows one PDF document inside a fragment, either for a post with its category and lock status or
 * for sponsor-info content identified by a media id, and routes the download, share, close and
 * sponsor buttons to PDFViewerViewModel. The two factory methods store arguments, which onCreate,
 * onViewCreated and onResume read back. Each onResume asks the view model to load the PDF.
 * Observers registered in onCreate then either render the file in the PDF view or show an error
 * toast. A ready download is copied to the download directory through FileUtils, and a callback
 * kept in a field lets a permission result resume that copy.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.snackbar.Snackbar
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.databinding.FragmentTrainingAnnalsSubjectBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.annals.AnnalsViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.jaldevan.R
import java.io.File
import timber.log.Timber

/**
 * Acts as its own PDF view page-change and load-complete listener, and as an app
 * foreground/background listener.
 */
class PDFViewerFragment : BaseMvvmFragment(), IContentScreen, OnPageChangeListener, OnLoadCompleteListener, ForegroundLifecycleCallback.Listener {

    companion object {
        private const val POST_EXTRA_KEY = "EXTRA_POST"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Stored as Serializable and read back in onResume with a safe cast, so a missing or
         * differently typed value reaches the view model as null.
         */
        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"

        // Careen sponsorInfo start
        const val EXTRA_OPENED_FROM_CAREER = "EXTRA_OPENED_FROM_CAREER"
        const val EXTRA_SPONSORINFO_ID = "EXTRA_SPONSORINFO_ID"
        const val EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID = "EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID"
        const val EXTRA_SPONSORINFO_CONTENT_TITLE = "EXTRA_SPONSORINFO_CONTENT_TITLE"
        // Careen sponsorInfo end

        fun newInstanceForPost(category: Category?, post: Post?, contentLockStatus: ContentLockStatus?): PDFViewerFragment {
            // Post, category and lock status may all be null. A null post is still stored under
            // POST_EXTRA_KEY, so onCreate's containsKey check passes while post stays null, and
            // onResume then falls through to the sponsor branch.
            val args = Bundle()
            args.putParcelable(POST_EXTRA_KEY, post)
            args.putParcelable(EXTRA_CATEGORY, category)
            args.putSerializable(EXTRA_CONTENT_LOCKED_STATUS, contentLockStatus)
            val fragment = PDFViewerFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForSponsorInfoContent(
            sponsorInfoId: String?,
            mediaPDFId: String?,
            sponsorinfoContentTitle: String?, openedFromCareer: Boolean,
            sponsorInfoColor: String?
        ): PDFViewerFragment {
            val args = Bundle()
            args.putString(EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID, mediaPDFId)
            args.putString(EXTRA_SPONSORINFO_ID, sponsorInfoId)
            args.putString(EXTRA_SPONSORINFO_CONTENT_TITLE, sponsorinfoContentTitle)
            args.putBoolean(EXTRA_OPENED_FROM_CAREER, openedFromCareer)

            // This literal key is read back in onViewCreated. The color is applied only when
            // EXTRA_SPONSORINFO_ID is present, and this factory always puts that key, even with a
            // null value.
            args.putString("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)

            val fragment = PDFViewerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Careen sponsorInfo start
    private var openedFromCareer: Boolean = false
    // Careen sponsorInfo end

    private var pdfLoaded = false
    private var post: Post? = null
    private var annalsCategory: Category? = null
    private var _binding: FragmentTrainingAnnalsSubjectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentTrainingAnnalsSubjectBinding
        get() = _binding!!

    private val viewModel: PDFViewerViewModel by viewModels { AnnalsViewModelsFactory() }
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only post-based fragments carry this key, so sponsor-info fragments keep post and
        // category null.
        if (arguments?.containsKey(POST_EXTRA_KEY) == true) {
            post = arguments?.getParcelable(POST_EXTRA_KEY)
            annalsCategory = arguments?.getParcelable(EXTRA_CATEGORY)
        }

        // Careen sponsorInfo start
        openedFromCareer = arguments?.getBoolean(EXTRA_OPENED_FROM_CAREER, false) == true
        // Careen sponsorInfo end

        subscribeObservers()

        // Registered once per fragment instance and removed in onDestroy, so foreground and
        // background events reach the view model for the whole fragment lifetime.
        ForegroundLifecycleCallback.get(activity?.application).addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTrainingAnnalsSubjectBinding.inflate(inflater, container, false)
        rootView = binding.root
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Resetting pdfLoaded together with the binding lets displayPdf render again into a
        // recreated view.
        viewModel.onViewDestroyed()

        pdfLoaded = false
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.trainingAnnalsSubjectDownloadButton.setOnClickListener {
            viewModel.onDownloadButtonClicked()
        }

        binding.trainingAnnalsSubjectShareButton.setOnClickListener {
            viewModel.onShareButtonClicked()
        }

        // Careen sponsorInfo start
        if (openedFromCareer) {
            val sponsorInfoId = arguments?.getString(EXTRA_SPONSORINFO_ID)
            // The sponsor button is wired only for career launches with a non-blank id; otherwise
            // it keeps the visibility the layout gives it.
            if (sponsorInfoId != null && sponsorInfoId.isNotBlank()) {
                binding.btnOpenSponsorinfo.visibility = View.VISIBLE
                binding.btnOpenSponsorinfo.setOnClickListener {
                    viewModel.onOpenSponsorInfoButtonClicked(sponsorInfoId)
                }
            }
        }
        // Careen sponsorInfo end

        binding.progressBar.visibility = View.VISIBLE

        // The toolbar title changes only for SUB_CHAPTER categories hosted in
        // AnnalOrEssentialActivity; a missing title becomes an empty string.
        if (ContentType.SUB_CHAPTER == annalsCategory?.contentType) {
            (activity as? AnnalOrEssentialActivity)?.setToolbarTitle(post?.title ?: "")
        }

        val colorCode = arguments?.getString("EXTRA_CUSTOM_COLOR_CODE")
        if (colorCode != null && colorCode.isNotBlank()) {
            // Careen sponsorInfo start
            if (arguments?.containsKey(EXTRA_SPONSORINFO_ID) == true) {
                try {
                    // A null parse result falls back to 0, which as an ARGB value is a fully
                    // transparent tint. Any exception is logged and leaves the layout's default
                    // tints.
                    val sponsorInfoColor = AppThemeManager.toColorInt(colorCode) ?: 0
                    binding.trainingAnnalsSubjectShareButton.backgroundTintList = ColorStateList.valueOf(sponsorInfoColor)
                    binding.btnOpenSponsorinfo.backgroundTintList = ColorStateList.valueOf(sponsorInfoColor)
                } catch (ex: Exception) {
                    Timber.e("Could not apply colors")
                }
            }
            // Careen sponsorInfo end
        }
    }

    override fun onPause() {
        super.onPause()

        // Each pause reports the post as no longer visible to the view model.
        viewModel.onPostVisibilityChanged(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        ForegroundLifecycleCallback.get(activity?.application).removeListener(this)
    }

    override fun onResume() {
        super.onResume()

        // The load runs on every resume. The post path wins when a post exists; otherwise the
        // sponsor path runs only for a non-blank media id. Repeated data states cannot redraw
        // because of the pdfLoaded guard in displayPdf.
        post?.let {
            val contentLockedStatus = arguments?.getSerializable(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus
            viewModel.loadPDFForPost(it, annalsCategory, contentLockedStatus)
        } ?: arguments?.let { args ->
            val mediaPDFId = args.getString(EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID)
            if (mediaPDFId != null && mediaPDFId.isNotBlank()) {
                val sponsorInfoId = args.getString(EXTRA_SPONSORINFO_ID)
                val sponsorinfoContentTitle = args.getString(EXTRA_SPONSORINFO_CONTENT_TITLE)
                viewModel.loadPDFForSponsorInfoContent(sponsorInfoId, mediaPDFId, sponsorinfoContentTitle)
            }
        }

        // Any pending permission outcome is acted on once and then cleared below, so a later
        // resume does not repeat it.
        permissionGranted?.let { granted ->
            if (granted) {
                viewModel.onWriteStoragePermissionGranted()
            } else {
                displayDownloadPermissionError()
            }
        }
        this.permissionGranted = null
    }

    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }


    /**
     * Uses the fragment itself as lifecycle owner, so these subscriptions, made once in onCreate,
     * survive view recreation.
     */
    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)

        viewModel.dataState.observe(this) { state ->
            when (state) {
                ViewPDFDataState.NoPDFFound -> {
                    displayNoContentError()
                }
                is ViewPDFDataState.PDFForDisplayLoaded -> {
                    displayPdf(state.pdfFile, state.assetPdfFilename, state.postPDFContentType)
                }
            }
        }

        // Null download states are ignored.
        viewModel.downloadReadyState.observe(this) {
            it?.let { state ->
                copyFileToDownloadDir(state.filePublicName, state.mimeType, state.pdfFile)

            }
        }

    }

    /**
     * Returns early after the first successful render. Work is posted to the view so that width
     * and height are already measured when it runs.
     */
    private fun displayPdf(pdfFile: MediaWithFile, assetPdfFilename: String?, postPDFContentType: ContentType?) {
        if (pdfLoaded) {
            return
        }

        binding.trainingAnnalsSubjectPdfView.post {
            try {
                // Mind maps are shown rotated on phones, so width and height are swapped
                if (ContentType.MIND_MAP == postPDFContentType && !TabletUtils.isTablet(context)) {
                    val temp = binding.trainingAnnalsSubjectPdfView.width.toFloat()
                    val height = binding.trainingAnnalsSubjectPdfView.height.toFloat()

                    binding.trainingAnnalsSubjectPdfView.layoutParams.let {
                        it.width = height.toInt()
                        it.height = temp.toInt()
                        binding.trainingAnnalsSubjectPdfView.layoutParams = it
                    }

                    binding.trainingAnnalsSubjectPdfView.rotation = 90f
                }

                (if (pdfFile.mediaUri != null && assetPdfFilename != null) {
                    binding.trainingAnnalsSubjectPdfView.fromAsset(assetPdfFilename)
                } else if (pdfFile.mediaFile != null) {
                    binding.trainingAnnalsSubjectPdfView.fromFile(pdfFile.mediaFile)
                } else {
                    null
                })
                    ?.enableSwipe(true)
                    ?.enableDoubletap(true)
                    ?.enableSwipe(true)
                    ?.pageFitPolicy(FitPolicy.BOTH)
                    ?.swipeHorizontal(true)
                    ?.defaultPage(0)
                    ?.pageFling(true)
                    ?.onPageChange(this)
                    ?.onLoad(this)
                    ?.load()

                // Set after the chain runs, including the case where no source was available.
                pdfLoaded = true
            } catch (ex: Exception) {
                Timber.e("Error loading PDF file in PDFView")
            }
        }

    }

    /**
     * Kept in a field so onRequestPermissionsResult can resume the pending copy after the system
     * permission prompt.
     */
    private var fileDownloadCallback: FileUtils.DownloadFileDeviceCallback? = null
    /**
     * Read and cleared in onResume.
     */
    private var permissionGranted: Boolean? = null

    /**
     * Hides the spinner shown in onViewCreated once the document has loaded.
     */
    override fun loadComplete(nbPages: Int) {
        binding.progressBar.visibility = View.GONE
    }

    private fun copyFileToDownloadDir(filePublicName: String?, mimeType: String?, pdfFile: File) {
        // Outcome and permission events for one copy attempt; a new download replaces the previous
        // callback.
        fileDownloadCallback = object : FileUtils.DownloadFileDeviceCallback {
            override fun onSuccess() {
                Snackbar.make(view!!, R.string.training_annals_annalsContentScreen_subject_download_success_text, Snackbar.LENGTH_SHORT).show()
            }

            override fun onError() {
                SimpleDialogFragment.newInstance(
                    getLabel(R.string.training_annals_annalsContentScreen_subject_download_error_android_text)
                ).show(parentFragmentManager, "SimpleDialogFragment")
            }

            override fun onPermissionGranted() {
                // Repeats the copy with the same name, MIME type and file once permission exists.
                FileUtils.copyFileToDownloadDir(this@PDFViewerFragment, filePublicName, mimeType, pdfFile, fileDownloadCallback)
            }

            override fun onPermissionDenied() {
                displayDownloadPermissionError()
            }
        }

        // First attempt; results come back through the callback above.
        FileUtils.copyFileToDownloadDir(this, filePublicName, mimeType, pdfFile, fileDownloadCallback)
    }

    private fun displayDownloadPermissionError() {
        SimpleDialogFragment.newInstance(
            getLabel(R.string.training_annals_annalsContentScreen_subject_download_permission_error_android_text)
        ).show(parentFragmentManager, "SimpleDialogFragment")
    }

    /**
     * Only request code 1025 is handled. A denied entry in the results shows the permission error;
     * otherwise the stored callback retries the copy. Empty results contain no denial and
     * therefore take the retry branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            1025 -> {
                if (grantResults.toList().contains(PackageManager.PERMISSION_DENIED)) {
                    displayDownloadPermissionError()
                } else {
                    fileDownloadCallback?.onPermissionGranted()
                }
            }
        }
    }

    /**
     * Page is zero-based: page 0 of 5 displays as 1 and 5. Single-page documents leave the counter
     * text unchanged. The nullable binding keeps a late callback after onDestroyView from
     * throwing.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        if (pageCount > 1) {
            _binding?.trainingAnnalsSubjectPageCounterTextview?.text = getLabel(R.string.training_annals_annalsContentScreen_subject_page_counter_text,
                page + 1,
                pageCount
            )
        }
    }

    /**
     * Also hides the spinner, then picks the toast message: offline devices get the
     * unreachable-internet text, online ones the generic no-content title.
     */
    private fun displayNoContentError() {
        binding.progressBar.visibility = View.GONE
        if (!ConnectivityUtils.isOnline(requireContext())) {
            Toast.makeText(
                context,
                getLabel(R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                context,
                getLabel(R.string.common_errorView_noContentError_title),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Public entry point through which the host forwards a close action to the view model.
     */
    fun onCloseClicked() {
        viewModel.onCloseButtonClicked()
    }
}
