/*
 * Adapter for one list that mixes MyFutureBox header rows with sponsor rows, choosing each row's
 * view holder from the item's type. getItemViewType marks MyFutureBox items as headers and
 * everything else as sponsor items. onCreateViewHolder turns that type into a header holder or a
 * sponsor holder: list-style for three flavors, grid-style for all others. onBindViewHolder hands
 * each item to its holder's update. The presenter given at construction is cast to
 * SponsorGridMvp.IPresenter and passed to every sponsor holder.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorListViewHolder
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.squareup.picasso.Picasso

@Deprecated("Use MyFutureFragment")
class SponsorByDomainAdapter(private val presenter: SponsorsByDomainGridMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val VIEW_TYPE_ITEM = 0
        /**
         * The fragment's span lookup compares against the literal 1, so changing this value means
         * changing that check too.
         */
        const val VIEW_TYPE_ITEM_HEADER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        // Any view type other than VIEW_TYPE_ITEM gets the header holder.
        if (viewType == VIEW_TYPE_ITEM) {
            return if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppPasserelle()) {
                SponsorListViewHolder.newInstance(parent.context, parent, presenter as SponsorGridMvp.IPresenter, false) as BaseListViewHolder<Any>
            }
            else {
                SponsorGridViewHolder.newInstance(parent.context, parent, presenter as SponsorGridMvp.IPresenter, false) as BaseListViewHolder<Any>
            }
        }
        else {
            return MyFutureBoxHeaderViewHolder.newInstance(parent.context, parent) as BaseListViewHolder<Any>
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Example: a MyFutureBox at position 0 gives 1 (header); a sponsor, or a null from
        // getItemAt, gives 0.
        return if (item is MyFutureBox) VIEW_TYPE_ITEM_HEADER else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        val item = getItemAt(position)
        // A null item returns before update, so a recycled holder keeps showing whatever it was
        // last bound to.
        holder.update(position, item ?: return)
    }

    fun setItemList(itemList: ArrayList<Any>) {
        // Passes the list straight to the base adapter; the fragment's displayList calls this.
        super.setItemList(itemList)
    }

    /**
     * Shows a box's title and optional icon as a full-width header row.
     */
    class MyFutureBoxHeaderViewHolder private constructor(itemView: View) : BaseListViewHolder<Any>(itemView) {

        companion object {
            fun newInstance(context: Context, parent: ViewGroup): MyFutureBoxHeaderViewHolder {
                return MyFutureBoxHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myfuture_box_default, parent, false))
            }
        }

        override fun update(position: Int, obj: Any) {
            // Items that are not a MyFutureBox are ignored and the views stay as they were.
            if (obj is MyFutureBox) {
                itemView.findViewById<TextView>(R.id.txt_title)!!.setText(obj.title);

                // The icon appears only when the icon text is non-empty and a media file exists.
                // Otherwise it is set to GONE, which also hides an icon left over from a recycled
                // row.
                if (!TextUtils.isEmpty(obj.icon) && obj.iconMediaFile?.mediaFile != null) {
                    itemView.findViewById<ImageView>(R.id.icon)!!.visibility = View.VISIBLE

                    Picasso.get().load(obj.iconMediaFile!!.mediaFile!!)
                            .into(itemView.findViewById<ImageView>(R.id.icon)!!)
                } else {
                    itemView.findViewById<ImageView>(R.id.icon)!!.visibility = View.GONE
                }
            }
        }
    }
}
