/*
 * Adapter for a RecyclerView grid that mixes discipline cells, interdiscipline banners, ad rows,
 * footer texts and buttons, all built from IListItem entries. getItemViewType sorts each item into
 * a view-type constant, and onCreateViewHolder builds the matching holder for that constant.
 * onBindViewHolder then fills the holder and copies the adapter's selected index into discipline
 * holders so they can draw the selected look, and getSpanSize says how many grid columns each row
 * takes. Selection lives only as an index in the adapter and reaches rows through
 * notifyItemChanged. Clicks on discipline cells go to the presenter, sometimes behind a warning
 * dialog.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.IncludeComposeViewBinding
import com.jaldevan.balthazar.android.databinding.ItemCircleDisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemCourseDisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemInterdisciplineBannerBinding
import com.jaldevan.balthazar.android.databinding.ItemInterdisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemListButtonTertiaryColorBinding
import com.jaldevan.balthazar.android.databinding.ItemListFooterBinding
import com.jaldevan.balthazar.android.databinding.ItemTrainingTestingDisciplineBinding
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.baseActivity.initInRecyclerViewAdapter
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.jaldevan.R

import timber.log.Timber

import kotlinx.android.extensions.LayoutContainer

/**
 * displayType only changes the result when it is CENTER_CIRCLE, which switches plain discipline
 * items to the circle layout. isDisplayedInMainTab is passed unchanged to every discipline holder.
 */
class DisciplineListAdapter(private val presenter: DisciplineListMvp.IPresenter,
                            private val displayType: CategoryDisplayType?,
                            private val isDisplayedInMainTab: Boolean) : BaseListAdapter<BaseListViewHolder<IListItem>, IListItem>() {
    /**
     * The view-type ids only need to differ from one another; onCreateViewHolder and getSpanSize
     * both compare against these same constants.
     */
    companion object {
        const val VIEW_TYPE_DEFAULT = 0
        const val VIEW_TYPE_CIRCLE = 1
        const val VIEW_TYPE_TRAINING = 2
        const val VIEW_INTERDISCIPLINE = 3
        const val VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH = 4
        const val VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH = 5
        const val VIEW_AD = 6
        const val VIEW_FOOTER = 7
        const val VIEW_BUTTON = 8
    }

    /**
     * Index into items of the selected discipline row, or -1 when nothing is selected; it is
     * copied into discipline holders on each bind.
     */
    private var selectedPosition: Int = -1

    /**
     * Any id not listed, VIEW_TYPE_DEFAULT included, falls to the else branch and gets the tinted
     * discipline holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<IListItem> {
        val holder: BaseListViewHolder<IListItem> = when (viewType) {
            VIEW_INTERDISCIPLINE -> InterDisciplineViewHolder.newInstance(parent.context, parent)
            VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH, VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH -> InterDisciplineWithMediaViewHolder.newInstance(parent.context, parent, presenter)
            // The presenter must also implement IAdsListPresenter whenever the list holds an
            // AdListItem, otherwise this cast throws ClassCastException while the row is being
            // created.
            VIEW_AD -> NomadAdViewHolder.newInstance(parent.context, parent, (presenter as IAdsListPresenter))
            VIEW_FOOTER -> SimpleTextViewHolder.newInstance(parent.context, parent)
            VIEW_BUTTON -> SimpleButtonViewHolder.newInstance(parent.context, parent)
            VIEW_TYPE_CIRCLE -> DisciplineCircleViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
            VIEW_TYPE_TRAINING -> TrainingDisciplineListTintedViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
            else -> DisciplineListTintedViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
        }
        return holder
    }

    /**
     * The first matching branch wins, so the order matters. For example, a DisciplineListItem
     * whose content type is INTERDISCIPLINE gets VIEW_INTERDISCIPLINE even if it also has a
     * trainingType, and a null item falls through every branch to VIEW_TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        val itemAt = getItemAt(position)

        return when {
            itemAt is AdListItem -> VIEW_AD
            itemAt is TextListItem -> VIEW_FOOTER
            itemAt is ButtonListItem -> VIEW_BUTTON
            itemAt is DisciplineListItem && ContentType.INTERDISCIPLINE == itemAt.category.category?.contentType -> VIEW_INTERDISCIPLINE
            itemAt is DisciplineListItem &&  ContentType.INTERDISCIPLINE_BANNER == itemAt.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH
            // These five content types share the media holder with INTERDISCIPLINE_BANNER but are
            // not in getSpanSize's full-width list, so each one fills a single column.
            itemAt is DisciplineListItem &&  (ContentType.INTERDISCIPLINE_DAILY_QUIZ == itemAt.category.category?.contentType
                    || ContentType.INTERDISCIPLINE_INFO_INTOX == itemAt.category.category?.contentType
                    || ContentType.INTERDISCIPLINE_ACTU == itemAt.category.category?.contentType
                    || ContentType.INTERDISCIPLINE_FOCUS_ON == itemAt.category.category?.contentType
                    || ContentType.INTERDISCIPLINE_OTHER == itemAt.category.category?.contentType) ->  VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
            // Training items that still contain chapters skip this branch and are shown like
            // ordinary disciplines, as circles or tinted cells.
            itemAt is DisciplineListItem && itemAt.trainingType != null && !itemAt.containsChapters -> VIEW_TYPE_TRAINING
            // Reached only by discipline items with no interdiscipline content type and no
            // training layout; with any other displayType they get VIEW_TYPE_DEFAULT.
            itemAt is DisciplineListItem && CategoryDisplayType.CENTER_CIRCLE == displayType -> VIEW_TYPE_CIRCLE
            else -> VIEW_TYPE_DEFAULT
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<IListItem>, position: Int) {
        val itemAt = getItemAt(position)
        // The check also matches DisciplineListTintedViewHolder and
        // TrainingDisciplineListTintedViewHolder, because both extend DisciplineCircleViewHolder.
        // Every discipline row therefore receives the current selection before it is drawn.
        if (holder is DisciplineCircleViewHolder && itemAt is DisciplineListItem) {
            holder.update(position, itemAt, selectedPosition)
        } else {
            // A null item at this position returns without binding, so the holder keeps whatever
            // it showed before.
            holder.update(position, itemAt ?: return)
        }
    }

    /**
     * The item is located with indexOf, which compares by equals. Both the old row and the new row
     * are refreshed so that only one looks selected. For example, going from index 2 to an item at
     * index 5 refreshes rows 2 and 5. If the item is absent or items is null, the index becomes -1
     * and only the old row is redrawn.
     */
    fun setCurrentSelection(selectedItem: DisciplineListItem) {
        val oldSelectedPosition = selectedPosition
        selectedPosition = items?.indexOf(selectedItem) ?: -1
        if (oldSelectedPosition >=0 ) {
            notifyItemChanged(oldSelectedPosition)
        }
        if (selectedPosition >=0 ) {
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Reads whatever sits at the stored index now. It returns null if the index is -1, past the
     * end of the list, or points at an item that is not a DisciplineListItem.
     */
    fun getCurrentSelection(): DisciplineListItem? {
        return if (selectedPosition>=0) {
            items?.getOrNull(selectedPosition) as? DisciplineListItem
        } else {
            null
        }
    }

    // Full-width rows span all columns, discipline cells take a single one
    fun getSpanSize(position: Int, maxColumnCount: Int): Int? {
        // Example with maxColumnCount 3: a footer or an INTERDISCIPLINE_BANNER row returns 3,
        // while a discipline cell or a half-width interdiscipline media item returns 1. The result
        // is never null here.
        return if (getItemViewType(position) == VIEW_INTERDISCIPLINE
                || getItemViewType(position) == VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH
                || getItemViewType(position) == VIEW_AD
                || getItemViewType(position) == VIEW_FOOTER
                || getItemViewType(position) == VIEW_BUTTON) {
            maxColumnCount
        } else {
            1
        }
    }

    /**
     * Reuses the circle holder's binding logic by passing its own title, icon and corner-tag views
     * to the parent constructor. It adds icon tinting that depends on the item's colours and on
     * whether its row is selected.
     */
    open class DisciplineListTintedViewHolder(override val containerView: View,
                                         presenter: DisciplineListMvp.IPresenter?,
                                         private val binding: ItemCourseDisciplineBinding,
                                         open val displayedInMainTab: Boolean) : DisciplineCircleViewHolder(
            containerView,
            presenter,
            displayedInMainTab,
            binding.itemCourseDisciplineTitleTextview,
            binding.itemCourseDisciplineIconImageview,
            binding.txtCornerTag
    ), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup, presenter: DisciplineListMvp.IPresenter?, displayedInMainTab: Boolean): DisciplineListTintedViewHolder {
                val binding = ItemCourseDisciplineBinding.inflate(LayoutInflater.from(context), container, false)
                return DisciplineListTintedViewHolder(binding.root, presenter, binding, displayedInMainTab)
            }
        }
        /**
         * These values are resolved lazily, so the theme and resources are read on first bind
         * rather than when the holder is built. The lazy icon size replaces the fixed 70 and 92
         * values the parent uses in updateCommon.
         */
        private val defaultIconColor by lazy { AppThemeManager.getColorStateListDisciplinesIcons(containerView.context) }
        private val iconSize by lazy { containerView.context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.discipline_icon_size) }
        private val iconScaleToFitMaxHeight by lazy { 54.getAsPx() }

        /**
         * The category's valid display colour takes priority over the parent category's. If
         * neither is set, the theme's default icon colour list is used. Color.parseColor throws
         * IllegalArgumentException for a string it cannot parse.
         */
        private fun setDefaultColor(holder: DisciplineListTintedViewHolder, item: DisciplineListItem) {
            val color = if (!TextUtils.isEmpty(item.category.category?.getValidDisplayColorCode()))  item.category.category?.getValidDisplayColorCode() else item.parentCategory?.getValidDisplayColorCode()
            if (!TextUtils.isEmpty(color)) {
                ImageViewCompat.setImageTintList(holder.binding.itemCourseDisciplineIconImageview, ColorStateList.valueOf(Color.parseColor(color)))
            } else {
                ImageViewCompat.setImageTintList(holder.binding.itemCourseDisciplineIconImageview, holder.defaultIconColor)
            }
        }

        /**
         * The parent's updateCommon has already set the background and title colour for the
         * selected state. This method only chooses the icon tint.
         */
        override fun update(position: Int, item: IListItem) {
            if (item is DisciplineListItem) {
                updateCommon(item, containerView, binding.itemCourseDisciplineTitleTextview, binding.itemCourseDisciplineIconImageview, iconSize, iconScaleToFitMaxHeight)
                // Unselected rows: the item can switch colouring off, or name a colour resource,
                // or else the category colours through setDefaultColor are used.
                if (selectedPosition != position) {
                    when {
                        item.category.doNotForceIconColorization() -> ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, null)
                        item.defaultDisplayColorRes != null -> {
                            try {
                                // context.getColor throws Resources.NotFoundException for an
                                // unknown id, and the catch then falls back to the category
                                // colours.
                                ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, ColorStateList.valueOf(containerView.context.getColor(item.defaultDisplayColorRes!!)))
                            } catch (ex: Exception) {
                                Log.e("DisciplineListTintedViewHolder","l'id de couleur n'existe pas")
                                setDefaultColor(this, item)
                            }

                        }
                        else -> {
                            setDefaultColor(this, item)
                        }
                    }
                } else if (item.category.icon?.media?.scaleToFit == true || item.category.doNotForceIconColorization()) {
                    ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, null)
                } else {
                    ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, ColorStateList.valueOf(Color.WHITE))
                }
                // The corner tag is refreshed on every bind so that a recycled view does not keep
                // a tag from its previous item.
                refreshCornerTag(binding.txtCornerTag, item, displayedInMainTab)
            }
        }
    }

    /**
     * Layout for training and testing disciplines that have no chapters. It has no corner tag,
     * which is why null goes to the parent. Besides the common binding, it shows a badge combining
     * the allotted time with a score or in-progress status.
     */
    internal class TrainingDisciplineListTintedViewHolder private constructor(
            override val containerView: View,
            presenter: DisciplineListMvp.IPresenter?,
            val binding: ItemTrainingTestingDisciplineBinding,
            val displayedInMainTab: Boolean
    ) : DisciplineCircleViewHolder(
            containerView,
            presenter,
            displayedInMainTab,
            binding.itemTrainingTestingDisciplineTitleTextview,
            binding.itemTrainingTestingDisciplineIconImageview,
            null
    ), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup, presenter: DisciplineListMvp.IPresenter?, displayedInMainTab: Boolean): TrainingDisciplineListTintedViewHolder {
                val binding = ItemTrainingTestingDisciplineBinding.inflate(LayoutInflater.from(context), container, false)
                return TrainingDisciplineListTintedViewHolder(binding.root, presenter, binding, displayedInMainTab)
            }
        }

        /**
         * Theme colour as an int, used both for the icon tint and as the badge status colour.
         */
        private val appColor by lazy {
            AppThemeManager.getColorForContext(containerView.context)
        }
        private val iconSize by lazy { containerView.context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.discipline_icon_size) }
        private val iconScaleToFitMaxHeight by lazy { 54.getAsPx() }

        override fun update(position: Int, item: IListItem) {
            if (item is DisciplineListItem) {
                updateCommon(item, containerView, binding.itemTrainingTestingDisciplineTitleTextview, binding.itemTrainingTestingDisciplineIconImageview, iconSize, iconScaleToFitMaxHeight)
                if (item.category.doNotForceIconColorization()) {
                    ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview, null)
                }
                else {
                    ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview, ColorStateList.valueOf(appColor))
                }

                // Badge
                val context = containerView.context
                // message holds the duration part and messageForColor the status part; the badge
                // shows message followed by messageForColor.
                var message = ""
                var messageForColor = ""
                val messageColorId: Int

                // The finished case needs progression data plus either examFinished, or TESTING
                // with the category finished. The score is getScoreOver100() formatted through
                // FlavorUtils.getDisplayScore, and a null score becomes 0.
                if (item.contentProgression!=null && (item.examFinished==true || (TrainingType.TESTING == item.trainingType && item.contentProgression?.isCategoryFinished == true))) {
                    // Processus fini
                    messageForColor = context.getString(R.string.courseAndQuiz_quizChapterListScreen_score_text, FlavorUtils.getDisplayScore(item.contentProgression?.getScoreOver100()?:0.0f))
                    // A colour int read from the theme, unlike the resource id assigned in the
                    // last branch.
                    messageColorId = appColor
                }
                else if (item.contentProgression!=null && (item.examFinished==true || (item.examTimeElapsed ?: 0) > 0)) {
                // Processus en cours
                messageForColor = getLabel(context,R.string.common_progression_in_progress_label)
                // Only reachable when examFinished is not true, so in practice this branch means
                // some exam time has elapsed.
                messageColorId = appColor
            }
            else if (item.contentProgression != null && TrainingType.TESTING == item.trainingType && (item.contentProgression?.exercisesItemsCorrectCount ?: 0) > 0) {
                    // testing commencé
                    messageForColor = getLabel(context,R.string.common_progression_in_progress_label)
                    // A testing run with at least one correct exercise counts as started even when
                    // no time has elapsed.
                    messageColorId = appColor
                }
                else {
                    // Rien
                    messageColorId = com.jaldevan.balthazar.android.R.color.colorChapterQuizStatus
                }
                // temps imparti
                if (item.examDuration!=null && (item.examDuration ?: 0) > 0) {
                    val timeMinutes = getLabel(context,R.string.common_duration_minute_separator)
                    // Example: with a duration of 30 the badge begins with the minute text built
                    // by FormatUtils. A newline is appended only when a status line follows, so a
                    // duration-only badge has no trailing line break.
                    message = FormatUtils.getMinutesDurationString(item.examDuration ?: 0, timeMinutes)
                    if (!TextUtils.isEmpty(messageForColor)) {
                        message += "\n"
                    }
                }

                // Affichage du badge
            if (TextUtils.isEmpty(messageForColor) && TextUtils.isEmpty(message)) {
                // Hidden when there is neither a duration nor a status, for example a duration of
                // 0 with no progression data.
                binding.itemTrainingTestingDisciplineProgressionTextview.visibility = View.GONE
            }
            else {
                binding.itemTrainingTestingDisciplineProgressionTextview.visibility = View.VISIBLE
                // Receives the combined text together with the status part and messageColorId.
                UIUtils.colorTextView(binding.itemTrainingTestingDisciplineProgressionTextview, message + messageForColor, messageForColor, messageColorId)
            }

                // In this flavour the icon is white whether or not the row is selected, which
                // replaces the tint chosen above. Selection only changes the background and title
                // colour.
                if (FlavorUtils.isAppNomadSchool()){
                    if (selectedPosition != position) {
                        ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview, ColorStateList.valueOf(Color.WHITE))
                        containerView.setBackgroundTintList(null)
                        binding.itemTrainingTestingDisciplineTitleTextview.setTextColor(
                            ContextCompat.getColor(containerView.context,
                                R.color.defaultTextColor))
                    } else {
                        containerView.setBackgroundTintList(AppThemeManager.mainColorStateList)
                        binding.itemTrainingTestingDisciplineIconImageview.imageTintList = ColorStateList.valueOf(Color.WHITE)
                        binding.itemTrainingTestingDisciplineTitleTextview.setTextColor(Color.WHITE)
                    }
                    // The view may be missing from this layout; findViewById then returns null and
                    // the safe call skips the tint.
                    val backgroundImage = containerView.findViewById<View>(com.jaldevan.balthazar.android.R.id.backgound_image)
                    backgroundImage?.backgroundTintList = AppThemeManager.mainColorStateList
                }
            }
        }
    }
    /**
     * Base discipline holder used directly for CENTER_CIRCLE lists and extended by the two tinted
     * holders. txtCorner is null for layouts without a corner tag, and refreshCornerTag then does
     * nothing.
     */
    open class DisciplineCircleViewHolder(override val containerView: View, open val presenter: DisciplineListMvp.IPresenter?, val isDisplayedInMainTab: Boolean, private val txtTitle: TextView, private val iconImageView: MediaImageView, private val txtCorner: TextView?
    ) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

        companion object {
            fun newInstance(context: Context, container: ViewGroup, presenter: DisciplineListMvp.IPresenter?, isDisplayedInMainTab: Boolean): DisciplineCircleViewHolder {
                val binding = ItemCircleDisciplineBinding.inflate(LayoutInflater.from(context), container, false)
                return DisciplineCircleViewHolder(binding.root, presenter, isDisplayedInMainTab, binding.itemCourseDisciplineTitleTextview, binding.itemCourseDisciplineIconImageview, binding.txtCornerTag)
            }
        }
        /**
         * Set by update(position, item, selectedPosition) right before each bind. A holder bound
         * through the two-argument update keeps whatever value it had before, -1 at first.
         */
        var selectedPosition = -1

        /**
         * These values are computed when the holder is created, with pixel sizes obtained through
         * getAsPx. The subclasses pass their own sizes to updateCommon instead.
         */
        private val roundedTopTransformation = ImageTransformations.roundedTopCornersTransformation(8.getAsPx())
        private val iconSize = 70.getAsPx()
        private val iconScaleToFitMaxHeight = 92.getAsPx()

        override fun update(position: Int, item: IListItem) {
            if (item is DisciplineListItem) {
                updateCommon(item, containerView, txtTitle, iconImageView, iconSize, iconScaleToFitMaxHeight)
                refreshCornerTag(txtCorner, item, isDisplayedInMainTab)
            }
        }



        /**
         * Shared by all three discipline holders, which pass their own views and sizes. Every bind
         * resets the click listener, title, image, alpha and selection colours, so nothing from a
         * recycled item's previous binding survives. mediaScaleToFitMinHeight becomes both the
         * width and the height of a regular icon.
         */
        fun updateCommon(item: DisciplineListItem, containerView: View, txtTitle: TextView, iconImageView: MediaImageView, mediaScaleToFitMinHeight: Int, mediaScaleToFitMaxHeight: Int) {

            // Replaced on every bind so that a click always refers to the item currently bound.
            containerView.setOnClickListener {
                onItemClicked(item)
            }

            val context = containerView.context

            txtTitle.text = item.category.category?.title ?: ""
            // Clears the previous image before the new media loads, so a recycled view does not
            // briefly show another discipline's icon.
            iconImageView.setImageResource(0)
            val layoutParams: ConstraintLayout.LayoutParams? = iconImageView.layoutParams as? ConstraintLayout.LayoutParams

            if (item.category.icon?.media != null && item.category.icon?.media?.scaleToFit == true) {
                // Posted so that it runs after layout; before that containerView.width can still
                // be 0, and the full-width image would be requested with no width.
                iconImageView.post {
                    try {
                        // Vidage de la contrainte sur le titre et réapplication sur le parent
                        UIUtils.removeBottomConstraint(iconImageView)
                        layoutParams?.topMargin = context.resources.getDimensionPixelSize(R.dimen.card_border_width)
                        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // A height of 0 is passed together with the container's width, and only
                        // the top corners are rounded to match the card.
                        iconImageView.setMediaWithFile(item.category.icon,
                                                       containerView.width,
                                                       0,
                                                       null,
                                                       roundedTopTransformation)

                    } catch (ex: Exception) {
                        Timber.e("Error initializing discipline item image")
                    }
                }
            } else {
                // Applicatioon de la contrainte sur le titre et vidage sur le parent
                try {
                    // Regular icons are a fixed square placed above the title and scaled with
                    // FIT_CENTER.
                    UIUtils.changeBottomTopOfConstraint(iconImageView, txtTitle)
                    layoutParams?.width = mediaScaleToFitMinHeight
                    layoutParams?.height = mediaScaleToFitMinHeight
                    layoutParams?.topMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_medium)
                    iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    iconImageView.setMediaWithFile(mediaWithFile = item.category.icon)
                } catch (ex: Exception) {
                    Timber.e("Cannot adjust Regular icon")
                }
            }

            // Locked items are faded to 30% but still clickable; onItemClicked decides what a
            // click does.
            if (item.isLocked) {
                txtTitle.alpha = 0.3f
                iconImageView.alpha = 0.3f
            } else {
                txtTitle.alpha = 1f
                iconImageView.alpha = 1f
            }

            // gestion de la sélection
            if (selectedPosition != position) {
                containerView.setBackgroundTintList(null)
                txtTitle.setTextColor(ContextCompat.getColor(containerView.context,
                    R.color.defaultTextColor))
            } else {
                containerView.setBackgroundTintList(AppThemeManager.mainColorStateList)
                txtTitle.setTextColor(Color.WHITE)
            }
        }

        /**
         * A positive warningMessageResId opens a dialog first. A locked item without a warning
         * message does nothing when clicked, and only unlocked items with no warning reach the
         * presenter directly.
         */
        fun onItemClicked(item: DisciplineListItem) {
            if (item.warningMessageResId > 0 || item.isLocked) {
                if (item.warningMessageResId > 0) {
                    val context = itemView.context
                    val categorie = item.category.category
                    // GLOBAL_RESULT items show the dialog without a title.
                    val dialog = BigDialogFragment.newInstance(
                            title = if (ContentType.GLOBAL_RESULT != categorie?.contentType ) getLabel(context, R.string.profileUserScreen_profiling_infos_edit_warning_popup_title) else null,
                            message = context.getString(item.warningMessageResId),
                            confirmButtonText = getLabel(context, R.string.common_alert_OkButton_text),
                            negativeButtonText = getLabel(context, R.string.common_alert_cancelButton_text),
                            layoutResId =  R.layout.dialog_simple
                    )
                    dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                        override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                            // For GLOBAL_RESULT the dialog only informs: confirming does not open
                            // the item.
                            if (ContentType.GLOBAL_RESULT != categorie?.contentType) {
                                presenter?.onItemClicked(item)
                            }
                        }

                        override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
                    })
                    try {
                        // The context must be a FragmentActivity; a ClassCastException, or a
                        // failure from show, is caught and logged, and no dialog appears.
                        dialog.show((context as FragmentActivity).supportFragmentManager, "dialog_warning")
                    } catch (ex: Exception) {
                        Timber.e( "Could not display error dialog")
                    }
                }
            } else {
                presenter?.onItemClicked(item)
            }
        }

        /**
         * Stores the selection and then calls the two-argument update. The cast to IListItem picks
         * that overload instead of this one, and it dispatches to the subclass override, so the
         * tinted holders see the new selectedPosition.
         */
        fun update(position: Int, itemAt: DisciplineListItem, selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            update(position, itemAt as IListItem)
        }
        /**
         * The background is first reset to the main colour and then replaced by the category's
         * corner colour when that code parses. Text that is null or empty hides the tag.
         * isDisplayedInMainTab is not read here.
         */
        fun refreshCornerTag(txtCorner: TextView?, discipline: DisciplineListItem, isDisplayedInMainTab: Boolean) {
            txtCorner?.setBackgroundTintList(AppThemeManager.mainColorStateList)
                if (discipline.category.category?.cornerBannerText?.isNullOrEmpty() == false)  {
                    txtCorner?.text = discipline.category.category?.cornerBannerText ?: ""
                    discipline.category.category?.let { category ->
                        category.getValidCornerBannerColorCode()?.let { colorCode ->
                            try {
                                txtCorner?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                            } catch (ex: Exception) {
                                Timber.e("Error applying cornerBannerColor")
                            }
                        }
                    }
                    txtCorner?.visibility = View.VISIBLE
                } else {
                    txtCorner?.visibility = View.GONE
                }
        }
    }
    /**
     * Footer row bound only from TextListItem; any other item leaves the view as it was.
     */
    private class SimpleTextViewHolder(override val containerView: View, val binding: ItemListFooterBinding) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemListFooterBinding.inflate(LayoutInflater.from(context), container, false)
                return SimpleTextViewHolder(binding.root, binding)
            }
        }
        override fun update(position: Int, item: IListItem) {
            if (item is TextListItem) {
                if (!item.text.isNullOrEmpty()) {
                    binding.txtMessage.text = item.text
                    binding.txtMessage.visibility = View.VISIBLE
                } else {
                    // Hidden for empty text and shown again when a recycled footer gets
                    // non-empty text.
                    binding.txtMessage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Button row: the text goes on the button, but the item's clickListener is attached to the
     * whole row container and replaced on every bind.
     */
    private class SimpleButtonViewHolder(override val containerView: View, val binding: ItemListButtonTertiaryColorBinding) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemListButtonTertiaryColorBinding.inflate(LayoutInflater.from(context), container, false)
                return SimpleButtonViewHolder(binding.root, binding)
            }
        }
        override fun update(position: Int, item: IListItem) {
            if (item is ButtonListItem) {
                binding.button.text = item.text
                containerView.setOnClickListener(item.clickListener)
            }
        }
    }

    /**
     * Header row for INTERDISCIPLINE items; it shows the category title, or an empty string when
     * the title is null, and sets no click handling.
     */
    private class InterDisciplineViewHolder(override val containerView: View, val binding: ItemInterdisciplineBinding) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemInterdisciplineBinding.inflate(LayoutInflater.from(context), container, false)
                return InterDisciplineViewHolder(binding.root, binding)
            }
        }
        override fun update(position: Int, item: IListItem) {
            if (item is DisciplineListItem) {
                    binding.txtTitle.text = item.category.category?.title ?: ""
            }
        }
    }

    /**
     * Serves INTERDISCIPLINE_BANNER, which is full width and shows its title, and the five
     * half-width interdiscipline kinds, which hide it. The container's width is used to size the
     * banner image.
     */
    private class InterDisciplineWithMediaViewHolder(override val containerView: View, val binding: ItemInterdisciplineBannerBinding, val presenter: DisciplineListMvp.IPresenter?) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup, presenter: DisciplineListMvp.IPresenter?): BaseListViewHolder<IListItem> {
                val binding = ItemInterdisciplineBannerBinding.inflate(LayoutInflater.from(context), container, false)
                return InterDisciplineWithMediaViewHolder(binding.root, binding, presenter)
            }
        }

        override fun update(position: Int, item: IListItem) {
            if (item is DisciplineListItem) {
                if (ContentType.INTERDISCIPLINE_BANNER == item.category.category?.contentType) {
                    binding.txtTitle.text = item.category.category?.title?:""
                    binding.txtTitle.visibility = View.VISIBLE
                }
                else {
                    binding.txtTitle.visibility = View.GONE
                }
                try {
                    // Posted so that containerView.width is measured before the image is
                    // requested. The surrounding try only covers scheduling the post, not the
                    // later image loading.
                    binding.icon.post {
                        binding.icon.setMediaId(item.category.category?.icon?.id, containerView.width, 0, ImageView.ScaleType.CENTER)
                    }
                } catch (ex: Exception) {
                    Timber.e("Error initializing inter-discipline-banner image")
                }

                // Forwards the click straight to the presenter, without the warning and lock
                // checks that discipline cells go through in onItemClicked.
                containerView.setOnClickListener {
                    presenter?.onItemClicked(item)
                }
            }
        }
    }
    /**
     * Holder whose root, inflated from IncludeComposeViewBinding, is expected to be a ComposeView
     * that hosts the unlock banner.
     */
    private class NomadPlusBannerViewHolder(override val containerView: View) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, container: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = IncludeComposeViewBinding.inflate(LayoutInflater.from(context), container, false)
                return NomadPlusBannerViewHolder(binding.root)
            }
        }

        /**
         * Only acts for an AdListItem when the root really is a ComposeView; the banner is set
         * with the REVISIONS source and its content does not depend on the item's data.
         */
        override fun update(position: Int, item: IListItem) {
            if (item is AdListItem && containerView is ComposeView) {
                containerView.initInRecyclerViewAdapter {
                    NomadPlusUnlockBanner(NomadPlusUnlockBannerSource.REVISIONS)
                }
            }
        }
    }
}
