/*
 * Base holder whose update gets the bound position and the item BaseListAdapter found there.
 */
package com.jaldevan.balthazar.android.ui.core.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun update(position: Int, item: T)
}
