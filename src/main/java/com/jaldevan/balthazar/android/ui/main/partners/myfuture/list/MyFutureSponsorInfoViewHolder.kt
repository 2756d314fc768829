/*
 * Binds a MyFutureSponsor to a sponsor card. It fills the tags text, the disabled look, the
 * selection border, the logo from the first media and the bottom image from the second. A disabled
 * sponsor gets half alpha, grayscale images, a visible "already selected" label and no click. The
 * isHorizontalMode flag chosen in newInstance picks the layout and also changes corner rounding
 * and bottom-image sizing. Bottom-image loads are posted until the view has a width, and the
 * bottomBindId counter drops posted loads left over from an earlier bind.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureSponsor
import com.squareup.picasso.Transformation

import kotlin.math.roundToInt

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

class MyFutureSponsorInfoViewHolder private constructor(
    override val containerView: View,
    val presenter: MyFutureItemPresenter?,
    val isHorizontalMode: Boolean
) : BaseListViewHolder<Any>(containerView), LayoutContainer {

    /**
     * The !! lookups mean both inflated layouts must contain these ids, or construction throws.
     */
    private var txtTags = containerView.findViewById<TextView>(R.id.item_partners_list_tags_textview)!!
    private var txtAlreadySelected = containerView.findViewById<TextView>(R.id.txt_already_selected)!!
    private var imgLogo = containerView.findViewById<MediaImageView>(R.id.item_partners_list_logo_imageview)!!
    private var imgBottom = containerView.findViewById<MediaImageView>(R.id.item_partners_list_image1_imageview)!!
    /**
     * Raised on every loadBottomImage call; a posted load runs only if the value it captured still
     * matches.
     */
    private var bottomBindId = 0


    override fun update(position: Int, item: Any) {
        // The base-class entry point always binds as unselected.
        update(position, item, false)
    }

    fun update(position: Int, item: Any, isSelected: Boolean) {

        // Items that are not MyFutureSponsor are ignored.
        when (item) {
            is MyFutureSponsor -> update(position, item as MyFutureSponsor?, isSelected)

        }

    }

    private fun update(position: Int, item: MyFutureSponsor?, isSelect: Boolean) {
        // A null item, or a sponsor without sponsorInfo, leaves the view untouched.
        item ?: return

        item.sponsorInfo?.let { withMedias ->

            val tags = StringBuilder()
            withMedias.sponsorInfo?.tags?.let { list ->
                if (list.isNotEmpty()) {
                    list.forEach {
                        // Whitespace inside each tag is removed and two spaces follow each one, so
                        // ["Data Science", "AI"] becomes "DataScience  AI  ".
                        tags.append(it.replace("\\s+".toRegex(), ""))
                            .append("  ")
                    }
                }
            }

            val tagsString = tags.toString()
            if (tagsString.isNotEmpty()) {
                txtTags.text = tagsString
                txtTags.setLines(3)
            } else {
                // The old text is not cleared here; showing zero lines hides it.
                txtTags.setLines(0)
            }

            // alpha
            val alpha = if (!item.isDisabledForSelection) 1f else 0.5f
            txtTags.alpha = alpha

            if (!item.isDisabledForSelection) {
                // The tags view is passed along with the sponsor and position.
                itemView.setOnClickListener { presenter?.onSponsorClicked(item, position, txtTags) }
                txtAlreadySelected.visibility = View.GONE
            } else {
                // Removing the listener makes a disabled card ignore taps.
                itemView.setOnClickListener(null)
                txtAlreadySelected.visibility = View.VISIBLE
            }

            // Images use the same disabled flag, so they get grayscale and half alpha together
            // with the tags.
            setupImages(withMedias, item.isDisabledForSelection)

            //update selection
            if (isSelect) {
                val d = ContextCompat.getDrawable(
                    itemView.context,
                    com.jaldevan.jaldevan.R.drawable.border_orange_radius_8dp
                )
                if (d is GradientDrawable) {
                    // The border stroke is redrawn 2 dp wide in the theme's main colour when the
                    // drawable is a GradientDrawable.
                    d.setStroke(UIUtils.dpToPx(itemView.context, 2), AppThemeManager.getMainColor())
                }
                UIUtils.setViewForeground(itemView.context, itemView, d)
            } else {
                // Clearing the foreground removes the border a recycled, previously selected card
                // would otherwise keep.
                itemView.foreground = null
            }

        }

    }

    private fun setupImages(item: SponsorInfoWithMedias, isDisabledForSelection: Boolean) {

        // Loading the bottom image first bumps bottomBindId before any new post is made.
        loadBottomImage(item, isDisabledForSelection)

        // The first media is the logo; an empty list or a null entry clears it.
        if (item.medias.isNotEmpty()) {
            val logo = item.medias[0]
            if (logo != null) {
                setLogoWithMediaFile(logo, isDisabledForSelection)
            } else {
                imgLogo.setImageDrawable(null)
            }
        } else {
            imgLogo.setImageDrawable(null)
        }

    }

    private fun setLogoWithMediaFile(logoMediaWithFile: MediaWithFile, isDisabledForSelection: Boolean) {
        // Clearing first keeps the previous sponsor's logo from showing while the new one loads.
        imgLogo.setImageDrawable(null)

        if (isDisabledForSelection) {
            // gray color filter
            imgLogo.setMediaWithFile(
                logoMediaWithFile,
                picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation())
            )
        } else {
            imgLogo.setMediaWithFile(logoMediaWithFile)
        }

        // alpha
        val alpha = if (!isDisabledForSelection) 1f else 0.5f
        imgLogo.alpha = alpha

    }

    private fun loadBottomImage(item: SponsorInfoWithMedias, isDisabledForSelection: Boolean) {

        // Bumping the counter invalidates every bottom-image load still pending from an earlier
        // bind.
        bottomBindId++
        imgBottom.setImageDrawable(null)

        // alpha
        val alpha = if (!isDisabledForSelection) 1f else 0.5f
        imgBottom.alpha = alpha

        // Vertical cards round the bottom corners with 1.5 times the dimension (8 px gives 12);
        // horizontal cards round the right corners with the dimension itself.
        val transformations = if (!isHorizontalMode) ImageTransformations.roundedBottomCornersTransformation(
            (itemView.resources.getDimensionPixelSize(R.dimen.sponsor_image_radius) * 1.5f).toInt()
        ) else ImageTransformations.roundedRightCornersTransformation(
            itemView.resources.getDimensionPixelSize(R.dimen.sponsor_image_radius)
        )

        // The reset runs before the branch, so the image is already cleared and its height
        // adjusted even when a load follows.
        setBottomNoImage()
        // The second media is the bottom image.
        if (item.medias.size >= 2) {
            val logo = item.medias[1]
            if (logo != null) {
                setBottomImageWithMedia(logo, transformations, isDisabledForSelection)
            } else {
                setBottomNoImage()
            }
        } else {
            setBottomNoImage()
        }

    }

    private fun setBottomNoImage() {
        adjustBottomImageHeight()
        // Resource 0 clears the image.
        imgBottom.setImageResource(0)
    }

    private fun adjustBottomImageHeight() {

        // Posting defers the measurement until after layout, when the width is known; at width 0
        // nothing changes.
        imgBottom?.post {
            try {
                val im = imgBottom
                if (im != null && im.width > 0) {

                    if (!isHorizontalMode) {
                        // height follows the width with a fixed ratio
                        val newHeight = (im.width * 0.59f).roundToInt()
                        im.layoutParams.height = newHeight
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error setting fixed height for bottom ImageView")
            }
        }

    }

    private fun setBottomImageWithMedia(
        mediaWithFile: MediaWithFile,
        roundedCornersTransformation: Transformation,
        isDisabledForSelection: Boolean
    ) {
        // Captured now and compared when the post runs, so a holder rebound before then skips this
        // stale load.
        val bindId = bottomBindId
        imgBottom?.post {
            val img1 = imgBottom
            // If the view still has no width, nothing is loaded and the image stays cleared.
            if (img1 != null && img1.width > 0 && bindId == bottomBindId) {

                adjustBottomImageHeight()

                // Grayscale is applied before the corner rounding.
                val transformations: Array<Transformation> = if (isDisabledForSelection) {
                    // gray color filter
                    arrayOf(ImageTransformations.grayScaleTransformation(), roundedCornersTransformation)
                } else {
                    arrayOf(roundedCornersTransformation)
                }

                // A horizontal card with a measured height loads at its exact size with
                // CENTER_CROP; otherwise only the transformations are passed.
                if (isHorizontalMode && img1.height > 0) {
                    // force the image view size
                    img1.setMediaWithFile(
                        mediaWithFile,
                        img1.width,
                        img1.height,
                        ImageView.ScaleType.CENTER_CROP,
                        *transformations
                    )
                } else {
                    img1.setMediaWithFile(mediaWithFile, picassoTransformations = *transformations)
                }
            }
        }
    }


    companion object {

        fun newInstance(
            context: Context?,
            parent: ViewGroup?,
            presenter: MyFutureItemPresenter,
            isHorizontalMode: Boolean
        ): MyFutureSponsorInfoViewHolder {

            // The mode chooses the layout; the same flag is stored for the sizing and rounding
            // choices.
            val rootView = if (isHorizontalMode) {
                LayoutInflater.from(context).inflate(R.layout.item_sponsor_grid_horizontal, parent, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_sponsor_grid, parent, false)
            }
            return MyFutureSponsorInfoViewHolder(rootView, presenter, isHorizontalMode)

        }
    }

}
