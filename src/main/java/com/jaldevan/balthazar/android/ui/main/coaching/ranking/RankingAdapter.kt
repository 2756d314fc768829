/*
 * Shows ranking entries in a list, one row per ApiRankingItem, and highlights the row whose
 * displayed rank equals a rank handed in with the list. The outer adapter keeps that rank and
 * gives it to each RankingViewHolder when the holder is built, so a holder keeps the value that
 * was current at its creation. Binding fills the medal icon, name line, label, avatar and text
 * style, and a click on any row goes to the view model's full-ranking action.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ItemRankingBinding
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import kotlinx.android.extensions.LayoutContainer

class RankingAdapter(
    private val viewModel: RankingViewModel
) : BaseListAdapter<BaseListViewHolder<ApiRankingItem>, ApiRankingItem>() {

    /**
     * Rank to highlight. It stays -1 until setItemList is called, so until then no positive
     * rankDisplay matches it.
     */
    private var rank = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<ApiRankingItem> {
        // The rank is read here, when the holder is created, not when it is bound, so holders made
        // before setItemList keep -1.
        return RankingViewHolder.newInstance(parent.context, parent, rank, viewModel)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ApiRankingItem>, position: Int) {
        // If getItemAt yields null for this position, the holder keeps whatever it was last bound
        // to.
        holder.update(position, getItemAt(position) ?: return)
    }

    /**
     * The rank is stored before super.setItemList so that holders created for the new items
     * already get it.
     */
    internal fun setItemList(items: List<ApiRankingItem>, rank: Int) {
        this.rank = rank
        super.setItemList(items)
    }

    private class RankingViewHolder private constructor(
        override val containerView: View,
        val binding: ItemRankingBinding,
        private val rank: Int,
        val viewModel: RankingViewModel
    ) : BaseListViewHolder<ApiRankingItem>(containerView), LayoutContainer {

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, rank: Int, viewModel: RankingViewModel): RankingViewHolder {
                val binding = ItemRankingBinding.inflate(LayoutInflater.from(context), parent, false)
                return RankingViewHolder(binding.root, binding, rank, viewModel)
            }
        }

        override fun update(position: Int, item: ApiRankingItem) {
            with(containerView.context) {
                item?.apply {
                    // Ranks up to 3 get a drawable looked up by name; for example, rankDisplay 2
                    // loads ic_ranking_2. Other ranks hide the icon, which a recycled row would
                    // otherwise keep.
                    if (rankDisplay <= 3) {
                        binding.iconRanking.setImageResource(UIUtils.getDrawableByResourceName(this@with, "ic_ranking_" + rankDisplay))
                        binding.iconRanking.visibility = View.VISIBLE
                    } else {
                        binding.iconRanking.visibility = View.GONE
                    }
                    // A missing name gives a line such as "4. " that shows only the rank.
                    binding.txtName.text = "${rankDisplay}. ${name ?: ""}"
                    binding.txtLabel.text = label ?: ""

                    if (mediaId.isNullOrEmpty()) {
                        binding.icon.visibility = View.GONE
                    } else {
                        binding.icon.visibility = View.VISIBLE
                        binding.icon.setImageDrawable(AppThemeManager.getTintedDrawableForContext(itemView.context, R.drawable.ic_user))
                        binding.icon.setMediaId(mediaId)
                    }

                    // Both branches set the color and the font, so a recycled row that was
                    // highlighted loses the highlight when it is rebound to another rank.
                    if (this@RankingViewHolder.rank == rankDisplay) {
                        applyTop3Style(binding.txtName, this@with)
                        applyTop3Style(binding.txtLabel, this@with)
                    } else {
                        applyDefaultStyle(binding.txtName, this@with)
                        applyDefaultStyle(binding.txtLabel, this@with)
                    }
                }

                // Every row opens the same full-ranking action, whatever its item.
                containerView.setOnClickListener {
                    viewModel.onFullRankingButtonClicked()
                }
            }
        }

        private fun applyTop3Style(textView: TextView, context: Context) {
            textView.setTextColor(AppThemeManager.getColorForContext(context))
            textView.typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_bold)
        }

        private fun applyDefaultStyle(textView: TextView, context: Context) {
            textView.setTextColor(ContextCompat.getColor(containerView.context, com.jaldevan.jaldevan.R.color.warm_grey_7))
            textView.typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_medium)
        }
    }
}
