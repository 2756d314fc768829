/*
 * Lists sub-chapters, where each row is a pair of a category and its content rows. Each row is
 * shown either as a thumbnail strip or as a nested vertical list. getItemViewType inspects the
 * row's contents, onCreateViewHolder builds the matching holder, and both holders share the
 * presenter for clicks. The regular holder puts one header row before the contents, so its inner
 * list is one entry longer than the pair's list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

import kotlinx.android.extensions.LayoutContainer

class SubChapterAdapter(private val presenter: ChapterContentMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<Pair<Category, List<Any>>>, Pair<Category, List<Any>>>() {

    companion object {
        /**
         * These codes are returned by getItemViewType and read by onCreateViewHolder, which gives
         * the regular holder to any value other than 0.
         */
        const val VIEW_TYPE_SUB_CHAPTER_WITH_THUMBNAILS = 0
        const val VIEW_TYPE_SUB_CHAPTER_WITH_POST_OR_QUIZ = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Pair<Category, List<Any>>> {
        if (viewType == VIEW_TYPE_SUB_CHAPTER_WITH_THUMBNAILS) {
            return SubChapterWithThumbnailsViewHolder.newInstance(parent.context, parent, presenter)
        }
        return SubChapterRegularViewHolder.newInstance(parent.context, parent, presenter)
    }

    override fun getItemViewType(position: Int): Int {
        // A single ContentWithThumbnailItem anywhere in the row switches it to the thumbnail
        // layout. For example, [QuizItem, ContentWithThumbnailItem] gives 0, while a null item or
        // an empty list gives 1.
        val containContentWithThumbnail = getItemAt(position)?.second?.any { it is ContentWithThumbnailItem } ?: false
        if (containContentWithThumbnail) {
            return VIEW_TYPE_SUB_CHAPTER_WITH_THUMBNAILS
        }
        return VIEW_TYPE_SUB_CHAPTER_WITH_POST_OR_QUIZ
    }

    /**
     * Rebinds every row, and the regular holder's update then builds a fresh inner adapter for
     * each one.
     */
    fun refreshFavoritesStatus() = notifyDataSetChanged()

    private class SubChapterWithThumbnailsViewHolder private constructor(
        override val containerView: View,
        val presenter: ChapterContentMvp.IPresenter
    ) : BaseListViewHolder<Pair<Category, List<Any>>>(containerView), LayoutContainer {

        // Keeps only the ContentWithThumbnailItem entries and drops all others. It passes the
        // category title and a callback that hands the tapped item to the presenter.
        override fun update(position: Int, item: Pair<Category, List<Any>>) {
            item?.let { item ->
                (itemView as? ChapterContentSectionWithThumbnailsViewGroup)?.init(item.first.title, item.second.mapNotNull { it as? ContentWithThumbnailItem }) {
                    presenter?.onPostWithThumbnailClicked(it)
                }
            }
        }

        companion object {
            /**
             * Builds the row view in code from the context, and update later casts itemView back
             * to this view group type.
             */
            fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter): SubChapterWithThumbnailsViewHolder {
                val view =
                    ChapterContentSectionWithThumbnailsViewGroup(
                        context = context
                    )
                return SubChapterWithThumbnailsViewHolder(
                    containerView = view,
                    presenter = presenter
                )
            }
        }
    }

    private class SubChapterRegularViewHolder private constructor(
        override val containerView: View,
        val presenter: ChapterContentMvp.IPresenter
    ) : BaseListViewHolder<Pair<Category, List<Any>>>(containerView), LayoutContainer {

        /**
         * This adapter is replaced on every update, so refreshFavoriteStatus always reaches the
         * most recent one.
         */
        private var adapter: ChapterContentAdapter? = null

        /**
         * Each bind creates a new ChapterContentAdapter and layout manager, so inner list state
         * does not carry over between binds. The setup is skipped if the inflated root is not a
         * RecyclerView.
         */
        override fun update(position: Int, item: Pair<Category, List<Any>>) {
            item?.let { item ->
                adapter = ChapterContentAdapter(presenter)
                (itemView as? RecyclerView)?.let {
                    it.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                    it.adapter = adapter
                }
                val category = item.first
                // Only the first content row decides the header. A QuizItem with
                // displayScoreWithStars gives the score header with its parentCategoryScore, which
                // may still be null; anything else, including an empty list, gives the plain title
                // header.
                val firstContentItem = item.second.firstOrNull()
                val items = ArrayList<Any>()
                if (firstContentItem is QuizItem && firstContentItem.displayScoreWithStars) {
                    items.add(
                        QuizChapterPathSectionHeaderItem(
                            parentCategory = category,
                            categoryScore = firstContentItem.parentCategoryScore
                        )
                    )
                } else {
                    // A null category title becomes empty header text.
                    items.add(SubChapterSectionHeaderItem(category.title ?: ""))
                }
                // The contents follow the header, so content row n sits at inner index n + 1.
                items.addAll(elements = item.second)
                adapter?.setItemList(items)
            }
        }

        /**
         * Index 0 of the inner list is the header row added in update, and nothing happens before
         * the first bind.
         */
        fun refreshFavoriteStatus() {
            adapter?.notifyItemChanged(0)
        }

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter): SubChapterRegularViewHolder {
                // Inflated with attachToRoot set to false so the RecyclerView can attach the view
                // itself.
                val view = LayoutInflater.from(context).inflate(R.layout.item_chapter_content_subchapter_no_thumbnails, parent, false)
                return SubChapterRegularViewHolder(
                    containerView = view,
                    presenter = presenter
                )
            }
        }
    }
}
