/*
 * Shows the title and a blurred thumbnail for a locked PDF post, and opens the content-locked
 * popin when asked. In onStart the fragment reads the category and post from its arguments and
 * asks the view model to load data. The dataState observer renders each state and caches the
 * content type, vendor id and post id that the popin needs. showPopin does nothing until the first
 * state has arrived, and it runs at most once per fragment instance. The fragment forwards
 * application foreground and background events to the view model while it is registered, from
 * onCreate to onDestroy.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.FragmentAnnalOrEssentialLockedBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.loadWithFile
import com.jaldevan.balthazar.android.ui.main.annals.AnnalsViewModelsFactory
import timber.log.Timber

class PostPDFLockedFragment: BaseMvvmFragment(), IContentScreen, ForegroundLifecycleCallback.Listener {

    private var _binding: FragmentAnnalOrEssentialLockedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, while _binding is set; reading it outside
     * that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: PostPDFLockedViewModel by viewModels { AnnalsViewModelsFactory() }

    private var isInitialized: Boolean = false
    private var isContentLockedDialogDisplayed: Boolean = false
    private var contentType: ContentType? = null
    private var productVendorId: String? = null
    private var fromPostId: String? = null

    companion object {

        /**
         * Both the category and the post may be null, and a null category means onStart never
         * calls loadData.
         */
        fun newInstance(
            annalCategory: Category?,
            forPostWithPDF: Post?,
            openPopinWhenAttached: Boolean
        ): PostPDFLockedFragment = PostPDFLockedFragment().apply {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", annalCategory)
            args.putParcelable("EXTRA_POST", forPostWithPDF)
            args.putBoolean("EXTRA_OPEN_POPIN", openPopinWhenAttached)
            arguments = args
        }

        private const val BLUR_RADIUS = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This registration is matched by removeListener in onDestroy, so events stop reaching the
        // view model after the fragment is destroyed.
        ForegroundLifecycleCallback.get(activity?.application).addListener(this)

        // The observer is owned by the fragment itself rather than by its view, which is why it is
        // subscribed once, here in onCreate.
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAnnalOrEssentialLockedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()

        viewModel.onPostVisibilityChanged(false)
    }

    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }

    override fun onDestroy() {
        super.onDestroy()

        ForegroundLifecycleCallback.get(activity?.application).removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is notified before the binding is cleared.
        viewModel.onViewDestroyed()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the data is requested again each time the screen returns to
        // view.
        arguments?.run {
            getParcelable<Category>("EXTRA_CATEGORY")?.also { category ->
                viewModel.loadData(
                    annalOrEssentialCategory = category,
                    forPostWithPDF = getArguments()?.getParcelable<Post>("EXTRA_POST")
                )
            }
        }
    }

    private fun subscribeObservers() {
        viewModel.dataState.observe(this, { state ->
            displayTitle(state.title)
            displayData(state.thumnailMediaFile, state.contentType, state.productVendorId, state.fromPost)
            contentType = state.contentType
            productVendorId = state.productVendorId
            fromPostId = state.fromPost?.id
            isInitialized = true
            // This check runs for every emitted state, so the guard in showPopin is what keeps the
            // popin from opening more than once.
            if (arguments?.getBoolean("EXTRA_OPEN_POPIN") == true) {
                showPopin()
            }
        })
    }

    fun showPopin() {
        // An early call, before any state has arrived, is dropped rather than queued. A later call
        // still works once isInitialized becomes true.
        if (!isInitialized || isContentLockedDialogDisplayed) {
            return
        }
        isContentLockedDialogDisplayed = true

        // Falls back to CONTENT_PDF when the state carried no content type.
        NavigableDestination.ContentLockedPopin(contentType ?: ContentType.CONTENT_PDF, productVendorId, fromPostId)
            .also { navigateTo(it) }
    }

    private fun displayTitle(title: String?) {
        (activity as? PostPDFLockedActivity)?.displayTitle(title)
    }

    private fun displayData(thumbnailMediaFile: MediaWithFile?, contentType: ContentType?, productVendorId: String?, fromPost: Post?) {
        val context = requireContext()
        val blurTransformations = ImageTransformations.blurTransformation(context, BLUR_RADIUS, 1)

        // Covers both a null file reference and a file that is missing on disk. When a thumbnail
        // URL exists, the view model fetches the file and the callback loads it. Without a URL the
        // image stays empty.
        if (thumbnailMediaFile?.mediaFile == null || !thumbnailMediaFile.mediaFile.exists()) {
            if (!TextUtils.isEmpty(thumbnailMediaFile?.media?.thumbnailUrl)) {
                viewModel.getMissingThumbnailFile(thumbnailMediaFile) { thumbnailMediaFile ->
                    if (thumbnailMediaFile?.mediaFile != null && getContext() != null) {
                        try {
                            binding.imageBlurred.loadWithFile(thumbnailMediaFile.mediaFile, picassoTransformations = *arrayOf(blurTransformations))
                        } catch (ex : Exception) {
                            // A loading failure is logged and the image is left as it was.
                            Timber.e("Error blurring image")
                        }
                    }
                }
            }
            return
        }
        binding.imageBlurred.loadWithFile(thumbnailMediaFile.mediaFile, picassoTransformations = *arrayOf(blurTransformations))
    }
}
