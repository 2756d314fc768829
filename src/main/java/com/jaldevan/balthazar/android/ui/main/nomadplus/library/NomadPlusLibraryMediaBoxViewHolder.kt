/*
 * Binds a library box to a list row. Clicking the row hands the box to the presenter, and the
 * box's media file is drawn into the image view at the view's measured width with rounded corners.
 * If the view has not been measured yet, loading waits for a one-shot pre-draw listener. The
 * holder is also the image-load callback: on success it sets the card background, and on failure
 * it prints the stack trace.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxMediaBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.jaldevan.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Transformation
import timber.log.Timber

class NomadPlusLibraryMediaBoxViewHolder private constructor(itemView: View, val binding: ItemNomadplusLibraryBoxMediaBinding, private val presenter: NomadPlusLibraryListMvpPresenter, private val isRootChildBox: Boolean) : BaseListViewHolder<LibraryItem>(itemView), Callback {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter, isRootChildBox: Boolean): NomadPlusLibraryMediaBoxViewHolder {
            // The layout is inflated without attaching it to the parent, because the list attaches
            // rows itself.
            val binding = ItemNomadplusLibraryBoxMediaBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryMediaBoxViewHolder(binding.root, binding, presenter, isRootChildBox)
        }
    }

    override fun update(position: Int, item: LibraryItem) {
        // Items that are not a LibraryBox are skipped, so the row keeps its previous listener and
        // image.
        if(item is LibraryBox) {
            initListeners(item)

            val imageWidth = binding.image.width

            if (imageWidth == 0) {
                // Image not measured yet: wait for the layout pass to know its width
                try {
                    // This is only reached when the width is still 0, which means no layout pass
                    // has happened since the view was created.
                    binding.image.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener removes itself before loading, so each bind loads the
                            // image once rather than on every frame.
                            binding.image.viewTreeObserver.removeOnPreDrawListener(this)
                            loadImage(item, binding.image.width)
                            return true
                        }
                    })
                } catch (e: Exception) {
                    Timber.e("Error displaying MediaBox image")
                }
            } else {
                loadImage(item, imageWidth)
            }
        }
    }

    private fun initListeners(item: LibraryBox) {
        itemView.setOnClickListener {
            presenter.onItemClicked(item)
        }
    }

    private fun loadImage(item: LibraryBox, imageWidth: Int) {
        // If the width is still 0 after layout, nothing loads and the image stays as it was.
        if (imageWidth > 0) {
            binding.image.setMediaWithFile(item.mediaFile, imageWidth, 0, null,
                *arrayOf<Transformation>(ImageTransformations.roundedCornersTransformation(8.getAsPx())),
                onImageLoadedSuccess = this::onSuccess
            )
        }
    }

    override fun onSuccess() {
        try {
            // The card background is set only after a successful load, so rows whose image fails
            // keep their old background.
            itemView.setBackgroundResource(R.drawable.backgroundCardLayout)
        }
        catch (e: java.lang.Exception) {
            Timber.e("Error applying border after image loaded")
        }
    }

    override fun onError(e: Exception?) {
        if(e != null) {
            e.printStackTrace()
        }
    }
}
