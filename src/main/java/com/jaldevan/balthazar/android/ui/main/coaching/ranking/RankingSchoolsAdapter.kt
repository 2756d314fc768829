/*
 * Feeds a RecyclerView with school ranking rows, each showing a ranking icon and a label with the
 * position, the school name and membership figures. The owning screen calls setItemList with the
 * rows and the position to highlight. The adapter keeps that position in rank and pushes it into
 * every holder on bind, before update draws the row. Each holder compares the position with the
 * item's zero-based index to choose the highlighted or the default color and font, and passes
 * every row click to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils

import io.github.inflationx.calligraphy3.CalligraphyUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_school_ranking.view.*

class RankingSchoolsAdapter(
    private val presenter: SchoolRankingMvp.IPresenter?
) : BaseListAdapter<BaseListViewHolder<ApiSchoolRanking>, ApiSchoolRanking>() {

    // Zero-based index of the row to highlight; -1 matches no index, so nothing is highlighted
    // until setItemList supplies a value.
    private var rank = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<ApiSchoolRanking> {
        val context = parent.context
        // The current rank is copied into each holder at creation and refreshed on every bind.
        return ApiSchoolRankingViewHolder.newInstance(context, parent, rank, presenter)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ApiSchoolRanking>, position: Int) {
        (holder as? ApiSchoolRankingViewHolder)?.rank = rank
        holder.update(position, getItemAt(position))
    }

    fun setItemList(
        topUsersOfSchool: List<ApiSchoolRanking>,
        userSchoolRank: Int) {

        // Stored before the list is handed on, so binds that follow use the new rank.
        rank = userSchoolRank
        super.setItemList(topUsersOfSchool)
    }

    private class ApiSchoolRankingViewHolder(
        override val containerView: View,
        var rank: Int,
        val presenter: SchoolRankingMvp.IPresenter?
    ) : BaseListViewHolder<ApiSchoolRanking>(containerView), LayoutContainer {

        override fun update(position: Int, item: ApiSchoolRanking?) {
            val context = containerView.icon_ranking.context
            item?.run {
                // The drawable name comes from the one-based position: index 0 looks up
                // "ic_ranking_1", and index 4 looks up "ic_ranking_5".
                containerView.icon_ranking.setImageResource(UIUtils.getDrawableByResourceName(containerView.context, "ic_ranking_${this.index + 1}"))
                // The percentage is shown with a comma as the decimal separator, so 12.5 becomes
                // "12,5", and it fills the string resource together with the member and student
                // counts.
                containerView.txt_name.text = "${this.index + 1}. ${this.name}\n${context.getString(
                                    R.string.ranking_numberOfStudentsRanking_numberOfStudents,
                                    this.percentMember.toString().replace(".", ","),
                                    this.numberMember,
                                    this.numberStudent)}"

                // Both branches set both the color and the font, so a reused holder never keeps
                // the highlight of its previous row.
                if (rank == this.index) {
                    containerView.txt_name.setTextColor(AppThemeManager.mainColor)
                    CalligraphyUtils.applyFontToTextView(context, containerView.txt_name, context.getString(R.string.fontAvenirHeavy))
                } else {
                    containerView.txt_name.setTextColor(ContextCompat.getColor(containerView.context, R.color.warm_grey_7))
                    CalligraphyUtils.applyFontToTextView(context, containerView.txt_name, context.getString(R.string.fontAvenirMedium))
                }
            }
            // Set even when item is null, so every row, whatever its position, leads to the same
            // full-ranking action.
            containerView.setOnClickListener {
                presenter?.onMoreSchoolsRankingClicked()
            }
        }

        companion object {
            fun newInstance(
                context: Context,
                parent: ViewGroup,
                rank: Int,
                presenter: SchoolRankingMvp.IPresenter?): ApiSchoolRankingViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.item_school_ranking, parent, false)
                return ApiSchoolRankingViewHolder(view, rank, presenter)
            }
        }
    }
}
