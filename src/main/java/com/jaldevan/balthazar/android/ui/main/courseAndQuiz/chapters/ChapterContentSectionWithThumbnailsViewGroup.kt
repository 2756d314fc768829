/*
 * A vertical LinearLayout that shows a section title above a group of tappable thumbnail cards,
 * one per ContentWithThumbnailItem. Each constructor inflates the section layout into the view
 * itself. Later, init fills the title and cards, and a tap on a card passes that card's item to
 * the caller's callback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.databinding.ViewChapterSectionWithThumbnailsBinding
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import timber.log.Timber

class ChapterContentSectionWithThumbnailsViewGroup : LinearLayout {

    private lateinit var binding: ViewChapterSectionWithThumbnailsBinding

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet? = null) {
        // Inflation attaches the layout to this view, so existing children are cleared first to
        // keep only one copy.
        this.removeAllViews()
        orientation = VERTICAL
        binding = ViewChapterSectionWithThumbnailsBinding.inflate(LayoutInflater.from(context), this)
    }

    fun init(sectionTitle: String?, items: List<ContentWithThumbnailItem>, onItemClicked: (ContentWithThumbnailItem) -> Unit) {
        // An empty list returns without changes, leaving the title and any earlier thumbnails as
        // they were.
        if (items.isNotEmpty()) {

            binding.txtTitle.text = sectionTitle ?: ""
            binding.txtTitle.visibility = View.VISIBLE

            // This is cleared so calling init again replaces the cards instead of appending
            // duplicates.
            binding.groupThumbnails.removeAllViews()
            items.forEach { item ->
                addThumbnailView(item, binding.groupThumbnails, onItemClicked)
            }
        }
    }

    private fun addThumbnailView(item: ContentWithThumbnailItem, viewGroup: ViewGroup, onItemClicked: (ContentWithThumbnailItem) -> Unit) {
        // The card is inflated with attachToRoot false so the parent's layout params apply, then
        // it is added explicitly at the end.
        val newContentView = LayoutInflater.from(context).inflate(
                R.layout.item_essential_annal_thumbnail,
                viewGroup,
                false
        ) as ViewGroup

        // Annals cards use the category title. Other cards prefer the post title, then the
        // category title, then an empty string.
        val title = if (item.type == ContentType.ANNALS) {
            item.category.title ?: ""
        } else {
            item.post.title ?: item.category.title ?: ""
        }
        newContentView.findViewById<TextView>(R.id.txt_title).setTextWithPremiumIndicators(
                title,
                item.lockStatus,
                16
        )

        newContentView.findViewById<MediaImageView>(R.id.image)?.let {
            // This is deferred with post so it runs after layout, when the image's width is known.
            // Any exception is logged and the card stays without a thumbnail.
            it.post {
                try {
                    it.setMediaThumbnailWithFile(item.thumbnailMedia, it.width, 0, null)
                } catch (exception: Exception) {
                    Timber.e("Error setting thumbnail")
                }
            }
        }

        newContentView.setOnClickListener {
            onItemClicked(item)
        }

        viewGroup.addView(newContentView)
    }

}
