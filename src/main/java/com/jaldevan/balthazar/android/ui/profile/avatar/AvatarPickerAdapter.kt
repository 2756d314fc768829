/*
 * Shows a flat list in which each MediaWithFile item becomes a clickable avatar image and every
 * other item becomes a header row. getItemViewType picks the kind from the item's class,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the item to that
 * holder's update. Avatar holders share the adapter's presenter, and a tap sends the media's id to
 * onAvatarSelected.
 */
package com.jaldevan.balthazar.android.ui.profile.avatar

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemAvatarBinding
import com.jaldevan.balthazar.android.databinding.ItemAvatarHeaderBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class AvatarPickerAdapter(val presenter: AvatarPickerMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val ITEM_HEADER = 0
        const val ITEM_AVATAR = 1
    }

    /**
     * Any item that is not a MediaWithFile, including the group-name strings, counts as a header;
     * the grid's span lookup uses this value to stretch headers across all columns.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItemAt(position)) {
            is MediaWithFile -> ITEM_AVATAR
            else -> ITEM_HEADER
        }
    }

    /**
     * Compares the incoming viewType with ITEM_AVATAR, so any other value, including ITEM_HEADER,
     * yields a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> = when (ITEM_AVATAR) {
        viewType -> AvatarPickerViewHolder.newInstance(parent, presenter)
        else -> HeaderViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // A null item at the position leaves the holder showing whatever it was last bound to.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    private class HeaderViewHolder private constructor(private val binding: ItemAvatarHeaderBinding) : BaseListViewHolder<Any>(binding.root) {
        companion object {
            fun newInstance(parent: ViewGroup): BaseListViewHolder<Any> {
                val binding = ItemAvatarHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HeaderViewHolder(binding)
            }
        }

        override fun update(position: Int, name: Any) {
            if (binding.root is TextView) {
                // Only a non-empty String is shown; any other item clears the text so a recycled
                // row does not keep an old heading.
                binding.root.text = if (name is String && !TextUtils.isEmpty(name)) {
                    name
                } else ""
            }
        }
    }

    private class AvatarPickerViewHolder private constructor(private val binding: ItemAvatarBinding, private val presenter: AvatarPickerMvp.IPresenter) : BaseListViewHolder<Any>(binding.root) {
        companion object {
            fun newInstance(parent: ViewGroup, presenter: AvatarPickerMvp.IPresenter): BaseListViewHolder<Any> {
                val binding = ItemAvatarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return AvatarPickerViewHolder(binding, presenter)
            }
        }

        override fun update(position: Int, mediaWithFile: Any) {
            (binding.root as? ImageView)?.let {
                if (mediaWithFile == null || mediaWithFile is MediaWithFile) {
                    binding.root.setOnClickListener {
                        val id = mediaWithFile.media?.id
                        presenter.onAvatarSelected(id)
                    }
                    // Clearing the drawable first keeps a recycled view from showing the previous
                    // avatar while the new media is set.
                    binding.root.setImageResource(0)
                    binding.root.setMediaWithFile(mediaWithFile as MediaWithFile?)
                }
            }
        }
    }
}
