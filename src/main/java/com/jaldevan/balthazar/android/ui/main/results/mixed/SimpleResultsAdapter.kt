/*
 * Feeds category progressions to a list, choosing the holder class by app flavor and passing a
 * shared content type to every bind. setItemList must run before any bind, because contentType is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.view.ViewGroup

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class SimpleResultsAdapter(private val presenter: SimpleResultsMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<CategoryMemberProgression>, CategoryMemberProgression>() {

    private lateinit var contentType: ContentType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<CategoryMemberProgression> {
        // Every holder in a list has the same class, picked once per app flavor.
        return if(FlavorUtils.isAppConcoursAvenir()) {
            SimpleMultiResultsViewHolder.newInstance(parent.context, parent, presenter)
        } else {
            SimpleResultsViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<CategoryMemberProgression>, position: Int) {
        // Only these two holder classes are bound; any other holder would be left unbound.
        if(holder is SimpleResultsViewHolder) {
            holder.update(position, getItemAt(position), contentType)
        }
        else if(holder is SimpleMultiResultsViewHolder) {
            holder.update(position, getItemAt(position), contentType)
        }
    }

    fun setItemList(items: List<CategoryMemberProgression>, resultContentType: ContentType) {
        // contentType is assigned before the base list is replaced, so binds triggered by the new
        // items already see the new type.
        this.contentType = resultContentType
        super.setItemList(items)
    }
}
