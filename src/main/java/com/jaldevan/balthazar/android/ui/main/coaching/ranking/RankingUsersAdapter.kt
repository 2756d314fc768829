/*
 * Feeds a RecyclerView with per-user ranking rows: a medal icon for the first three positions,
 * plus the name, level of education, study time and an avatar. setItemList stores the row to
 * highlight and a map of avatar media keyed by avatar id, and onBindViewHolder copies both into
 * the holder before update draws the item. Avatars already on disk are loaded with Picasso. Other
 * rows start from a tinted placeholder, which a download callback replaces; the view's tag guards
 * that swap so a recycled row keeps its own image. Row clicks go to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.squareup.picasso.Picasso

import io.github.inflationx.calligraphy3.CalligraphyUtils

import java.io.File

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_ranking.view.*

class RankingUsersAdapter(
    private val presenter: SchoolRankingMvp.IPresenter?
) : BaseListAdapter<BaseListViewHolder<ApiUserRanking>, ApiUserRanking>() {

    // Zero-based index of the highlighted row; -1 matches no index, so no row is highlighted.
    private var rank = -1
    // Avatar media looked up by each item's avatarId; while null, no lookup happens and every row
    // starts from the placeholder.
    private var avatarsMediaMap: Map<String, MediaWithFile?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<ApiUserRanking> {
        val context = parent.context
        // Rank and avatar map are copied into each holder at creation and refreshed on every bind,
        // so reused holders see the values of the latest setItemList.
        return UserRankingViewHolder.newInstance(context, parent, rank, avatarsMediaMap, presenter)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ApiUserRanking>, position: Int) {
        (holder as? UserRankingViewHolder)?.updateRankAndAvatars(rank, avatarsMediaMap)
        holder.update(position, getItemAt(position))
    }

    fun setItemList(
        topUsersOfSchool: List<ApiUserRanking>,
        rankInSchool: Int,
        avatarsMediasMap: Map<String, MediaWithFile?>?) {

        rank = rankInSchool
        avatarsMediaMap = avatarsMediasMap
        super.setItemList(topUsersOfSchool)
    }

    private class UserRankingViewHolder(
        override val containerView: View,
        private var rank: Int,
        var avatarsMediaMap: Map<String, MediaWithFile?>?,
        val presenter: SchoolRankingMvp.IPresenter?
    ) : BaseListViewHolder<ApiUserRanking>(containerView), LayoutContainer {

        /**
         * Called on each bind, so a holder created for an earlier list uses the current rank and
         * avatars.
         */
        fun updateRankAndAvatars(rank: Int, avatarsMediaMap: Map<String, MediaWithFile?>?) {
            this.rank = rank
            this.avatarsMediaMap = avatarsMediaMap
        }

        override fun update(position: Int, item: ApiUserRanking?) {
            val context = containerView.context
            item?.run {
                // Only indices 0, 1 and 2 get an icon, for example "ic_ranking_3" for index 2; for
                // later rows GONE also frees the space the icon would take.
                if (this.index < 3) {
                    containerView.icon_ranking.visibility = View.VISIBLE
                    containerView.icon_ranking.setImageResource(UIUtils.getDrawableByResourceName(context, "ic_ranking_${this.index + 1}"))
                } else {
                    containerView.icon_ranking.visibility = View.GONE
                }

                // An empty level leaves the field blank instead of showing "()".
                containerView.txt_levelOfEducation.text = if (!TextUtils.isEmpty(this.levelOfEducation)) {
                    "(${this.levelOfEducation})"
                } else {
                    ""
                }

                // Deferred until after layout, when measured widths are known. If line1 measures
                // 300 px and the level label measures 80 px, the name is capped at 220 px; when
                // the difference is not positive, the earlier cap stays. The name text is also set
                // here, so it appears only after this block runs.
                containerView.txt_levelOfEducation.post {
                    val diffWidth = containerView.line1.measuredWidth - containerView.txt_levelOfEducation.measuredWidth
                    if (diffWidth > 0) {
                        containerView.txt_name?.maxWidth = diffWidth
                    }
                    containerView.txt_name?.text = "${this.index + 1}. ${this.displayName ?: ""}"
                }
                containerView.txt_minutes.text = CoachingStatsManager.getFormattedHoursMinutesStudyTimes(context, this.minutes, 60).toString()

                var mediaToDisplay: MediaWithFile? = null
                if (avatarsMediaMap != null) {
                    mediaToDisplay = avatarsMediaMap?.get(this.avatarId)
                }
                val boundItem = this
                // Tagging the avatar view with the bound item lets the download callback tell
                // whether the holder still shows this item.
                containerView.icon_user.tag = boundItem
                // A file already on disk is loaded directly; otherwise the placeholder is shown
                // and a download is requested for the media, which may itself be null.
                if (mediaToDisplay?.mediaFile != null) {
                    Picasso
                        .get()
                        .load(mediaToDisplay.mediaFile!!)
                        .into(containerView.icon_user)
                } else {
                    containerView.icon_user.setImageDrawable(AppThemeManager.getThemeTintedDrawable(itemView.context, R.drawable.ic_user))

                    SponsorUtils.forceMediaDownloading(itemView.context, mediaToDisplay?.media, object : NetworkCallback<File?> {
                        override fun onSuccess(response: File?) {
                            // Identity check: if the holder was rebound to another item in the
                            // meantime, the tag differs and the downloaded file is ignored.
                            if (response != null && containerView.icon_user.tag === boundItem) {
                                Picasso
                                    .get()
                                    .load(response)
                                    .into(containerView.icon_user)
                            }
                        }

                        // On failure the tinted placeholder stays in place.
                        override fun onError(error: Error?) {
                            // Do nothing
                        }
                    })
                }
                // All three labels are restyled in both branches, so reused holders lose any
                // earlier highlight.
                if (rank == this.index) {
                    applyTop3Style(containerView.txt_name, context)
                    applyTop3Style(containerView.txt_levelOfEducation, context)
                    applyTop3Style(containerView.txt_minutes, context)
                } else {
                    applyDefaultStyle(containerView.txt_name, context)
                    applyDefaultStyle(containerView.txt_minutes, context)
                    applyDefaultStyle(containerView.txt_levelOfEducation, context)
                }
            }
            // Bound outside the null check, so a row with a null item still responds to clicks.
            containerView.setOnClickListener {
                presenter?.onMoreUserRankingClicked()
            }
        }

        /**
         * Highlight style: the theme's main color with the heavy font; a null view skips the color
         * but is still passed to the font helper.
         */
        private fun applyTop3Style(textView: TextView?, context: Context) {
            textView?.setTextColor(AppThemeManager.mainColor)
            CalligraphyUtils.applyFontToTextView(context, textView, context.getString(R.string.fontAvenirHeavy))
        }

        /**
         * Default style: the warm grey color with the medium font, mirroring applyTop3Style.
         */
        private fun applyDefaultStyle(textView: TextView?, context: Context) {
            textView?.setTextColor(ContextCompat.getColor(containerView.context, R.color.warm_grey_7))
            CalligraphyUtils.applyFontToTextView(context, textView, context.getString(R.string.fontAvenirMedium))
        }

        companion object {
            fun newInstance(
                context: Context,
                parent: ViewGroup,
                rank: Int,
                avatarsMediaMap: Map<String, MediaWithFile?>?,
                presenter: SchoolRankingMvp.IPresenter?): UserRankingViewHolder {
                // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
                val view = LayoutInflater.from(context).inflate(R.layout.item_user_ranking, parent, false)
                return UserRankingViewHolder(view, rank, avatarsMediaMap, presenter)
            }
        }
    }
}
