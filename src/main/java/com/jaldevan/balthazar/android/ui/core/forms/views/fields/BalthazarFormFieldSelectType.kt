/*
 * Shows a form field's options as inflated, clickable option views in one column or a two-column
 * grid, tracks which are selected, and turns that selection into a single- or multiple-select
 * value. setOptions builds one child per option, tagged with the option's value, and hides options
 * past the display limit behind a trailing show-more view that expandWith removes. Clicks and
 * setValue both go through selectView, which keeps selectedViewList and each view's style in step.
 * getValue then reads the selected views' tags plus the sub-field values held in
 * optionSubFieldValues. Grid mode, display max and icon tinting are read while setOptions builds
 * views, so they only take effect if set before it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.gridlayout.widget.GridLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.forms.model.FormType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import timber.log.Timber

/**
 * View used to display a list of selectable options
 */
@Deprecated("Replaced by FormFieldSelectListView in Compose")
class BalthazarFormFieldSelectType : GridLayout, BalthazarFormFieldView, View.OnClickListener {

    /**
     * COLLAPSED hides options beyond nbDisplayMax behind the show-more view; EXPANDED shows every
     * option. Nothing here sets the mode back to COLLAPSED once it is EXPANDED.
     */
    private enum class MODE {
        COLLAPSED, EXPANDED
    }

    /**
     * Validation used to restrict number of valid choices
     */
    private var maxValidation: FormFieldValidation? = null

    /**
     * Pixel size handed to the image loader for each option icon; setOptions stores it before any
     * option view is added.
     */
    private var iconHeight = 0
    private var iconWidth = 0

    /**
     * Property showing if multiple choices is enabled or not
     */
    private var multipleChoice = false

    /**
     * Max number of options to display before limiting view size
     */
    private var nbDisplayMax: Int = 0

    /**
     * Current display mode used for option limitation and display
     */
    private var mode: MODE = MODE.COLLAPSED

    /**
     * Set once a show-more view has been appended; while the mode is still COLLAPSED, it tells
     * setUnselectedViewEnabled that the last child is not an option.
     */
    private var hasShowMore: Boolean = false

    /**
     * Media list kept from setOptions; setOptions also indexes its entries by media id into
     * optionMedias.
     */
    private var medialList: List<MediaWithFile> = ArrayList()
    /**
     * Selected option views in the order they were selected, which is the order getValue reports.
     * In single-choice mode selectView clears it before adding, so it holds at most one view.
     */
    private val selectedViewList: MutableList<View> = ArrayList()
    /**
     * Sub-field values per option value, written by refreshViewWithValue (a null tag is stored
     * under "") and read by refreshView and getValue.
     */
    private val optionSubFieldValues: MutableMap<String?, List<String>?> = HashMap()
    /**
     * Only media whose id is non-null and non-empty are put here; a later media with the same id
     * replaces the earlier one.
     */
    private val optionMedias: MutableMap<String, MediaWithFile> = HashMap()

    /**
     * When false, every style method clears the icon's color filter instead of tinting it.
     */
    private var tintIconEnabled: Boolean = true
    private var onValueChangedListener: OnValueChangedListener? = null
    /**
     * Receives a value passed to setValue that matched no option when the form field has no member
     * value to fall back on.
     */
    private var pendingMemberFieldValue: FormFieldValue<*>? = null
    private var formViewType: FormType? = null

    /**
     * Icon tints for each state, resolved once in initView and reused by the style methods.
     */
    private var unselectedIconTintColor: Int = 0
    private var selectedIconTintColor: Int = 0
    private var disabledIconTintColor: Int = 0

    private var unselectedTextColor: Int = 0
    private var selectedTextColor: Int = 0

    /**
     * Chooses the grid option and show-more layouts and a two-column layout in setOptions.
     */
    private var gridMode: Boolean = false
    /**
     * Its memberValue is the fallback setValue applies when the given value selects nothing.
     */
    private var formField: FormField? = null

    /**
     * Every constructor runs initView after super, so the colors are resolved whichever inflation
     * path is used.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Delegates explicitly to the BalthazarFormFieldView default implementation; this view adds no
     * handling of its own.
     */
    override fun onBackendError(code: String?, message: String?) {
        super<BalthazarFormFieldView>.onBackendError(code, message)
    }


    /**
     * ALIGN_BOUNDS aligns children by their view bounds. Unselected icon tint takes the theme's
     * main color here only once, whereas applySelectedStyle reads the main color again on every
     * call.
     */
    private fun initView(context: Context) {
        alignmentMode = GridLayout.ALIGN_BOUNDS
        unselectedIconTintColor = AppThemeManager.getMainColor()
        unselectedTextColor = UIUtils.getTextColorFromStyle(
            this.context, R.style.FormField_OptionText
        )
        selectedIconTintColor = ContextCompat.getColor(
            context, R.color.colorWhite
        )
        selectedTextColor = ContextCompat.getColor(
            context, R.color.colorWhite
        )
        disabledIconTintColor = ContextCompat.getColor(
            context, R.color.colorGrey
        )
    }

    /**
     * Overload that uses the form_field_select_image_size dimension for both icon width and
     * height.
     */
    fun setOptions(
        optionList: List<FormFieldOption>?,
        mediaList: List<MediaWithFile>
    ) {
        val defaultImageSize = context.resources.getDimensionPixelOffset(
            com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_select_image_size
        )
        setOptions(
            optionList, mediaList, defaultImageSize, defaultImageSize
        )
    }

    /**
     * Inflates one option view, fills its title and icon, applies the unselected style and appends
     * it as the last child. An empty title hides the text view, and a null or empty icon URL hides
     * the icon.
     */
    private fun addOptionView(
        option: FormFieldOption, visibility: Int
    ) {
        val viewRes = if (gridMode) R.layout.view_form_field_select_option_for_grid
        else R.layout.view_form_field_select_option

        val optionView = LayoutInflater.from(context)
            .inflate(viewRes, this, false)
        val iconImageView = getOptionImageView(optionView)
        val optionTextView = getOptionTextView(optionView)
        val title:String? = option.title
        optionTextView.text = title
        optionTextView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        if (option.iconMediaUrl != null && option.iconMediaUrl!!.isNotEmpty()) {
            applyIconMediaUrl(option, iconImageView)
        } else {
            iconImageView.visibility = View.GONE
        }
        applyUnselectedStyle(optionView)
        optionView.setOnClickListener(this)
        // The option's value as tag is how selection, getValue, setValue and sub-field lookups all
        // identify this view's option.
        optionView.tag = option.value
        optionView.visibility = visibility
        addView(optionView)
    }

    /**
     * Any exception from the loader is caught and logged, so one failing icon does not stop the
     * rest of the list from being built.
     */
    private fun applyIconMediaUrl(option: FormFieldOption, iconImageView: ImageView) {
        try {
            iconImageView.loadWithUrl(
                option.iconMediaUrl,
                iconWidth,
                iconHeight,
                ImageView.ScaleType.CENTER_INSIDE
            )
        } catch (exception: Exception) {
            Timber.e("Could not load icon")
        }
    }

    /**
     * Appended after all option views, so it is the last child until expandWith removes it. Its
     * button, not the whole view, expands the list, using a separate layout in grid mode.
     */
    private fun addShowMoreView(
        nbDisplayMax: Int
    ) {
        hasShowMore = true
        val showMoreView: View = LayoutInflater.from(context)
            .inflate(
                if (gridMode) R.layout.view_form_field_select_show_more_span_2col
                else R.layout.view_form_field_select_show_more,
                this,
                false
            )
        showMoreView.findViewById<View>(R.id.show_more_button)!!
            .setOnClickListener { expandWith(nbDisplayMax) }
        addView(showMoreView)
    }

    /**
     * Removes the last child, which is the show-more view, then shows every child from
     * nbDisplayedItems on. Example: 7 options with a limit of 3 give 8 children; after the
     * removal, children 3 to 6 become visible.
     */
    private fun expandWith(nbDisplayedItems: Int) {
        if (childCount > 0) {
            removeViewAt(childCount - 1) // Remove show more
        }
        mode = MODE.EXPANDED
        if (childCount > nbDisplayedItems) {
            (nbDisplayedItems until childCount).forEach {
                getChildAt(it).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stores icon size and media, then appends one view per option and, if needed, a show-more
     * view. Existing children are kept; a null option list adds nothing.
     */
    fun setOptions(
        optionList: List<FormFieldOption>?,
        mediaList: List<MediaWithFile>,
        iconWidth: Int,
        iconHeight: Int
    ) {
        this.iconWidth = iconWidth
        this.iconHeight = iconHeight
        this.medialList = mediaList
        optionList?.let {
            val nbOptions = it.size
            // Clamps the limit to the option count; a result of 0 or less switches to EXPANDED
            // through setNbDisplayMax. Example: limit 3 and 7 options shows 3 plus show-more;
            // limit 10 and 5 options clamps to 5 and shows all; the default limit of 0 expands
            // everything.
            setNbDisplayMax(Math.min(nbDisplayMax, nbOptions))
            val nbDisplayedItems =
                if (mode == MODE.EXPANDED) nbOptions else nbDisplayMax
            columnCount = if (gridMode) GRID_MODE_COLUMNS_COUNT else 1
            rowCount = nbOptions / columnCount
            val nbMedias = mediaList.size
            for (i in 0 until nbMedias) {
                val media = mediaList[i]
                if (media.media?.id?.isNotEmpty() == true) {
                    optionMedias[media.media!!.id!!] = media
                }
            }
            // Options at index nbDisplayedItems and beyond are added as GONE so expandWith can
            // reveal them later.
            for (i in 0 until nbOptions) {
                addOptionView(
                    optionList[i],
                    if (i < nbDisplayedItems) VISIBLE else GONE
                )
            }
            // Add show more button
            if (nbDisplayedItems < nbOptions) {
                addShowMoreView(nbDisplayedItems)
            }
        }
    }

    /**
     * Finds the first child whose tag equals optionValue, stores and shows its sub-field values,
     * and stops. When the field is required and the values are null or empty, the option also goes
     * through selectView. No listener is notified here.
     */
    fun setSelectedSubFieldValues(
        optionValue: String?,
        selectedSubFieldValues: List<String>?,
        isRequired: Boolean
    ) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (optionValue == child.tag) {
                refreshViewWithValue(child, selectedSubFieldValues)
                if (isRequired && (selectedSubFieldValues?.isEmpty() != false)) {
                    selectView(child)
                }
                return
            }
        }
    }

    /**
     * Builds the value from selection order: multiple choice gives the non-null selected tags plus
     * a map of only those options with non-empty sub-field values. With nothing selected, it
     * returns an empty list with null sub-fields, or "" with null.
     */
    override fun getValue(): FormFieldValue<*> {
        return if (selectedViewList.isNotEmpty()) {
            if (multipleChoice) {
                val selectedOptionList: MutableList<String?> = ArrayList()
                val subFieldValuesMap: MutableMap<String?, List<String>> = HashMap()
                for (i in selectedViewList.indices) {
                    val optionValue = selectedViewList[i].tag as? String
                    selectedOptionList.add(optionValue)
                    val subFieldValues = optionSubFieldValues[optionValue]
                    if (subFieldValues?.isNotEmpty() == true) {
                        subFieldValuesMap[optionValue] = subFieldValues
                    }
                }
                FormFieldValueMultipleSelect(
                    selectedOptionList.filterNotNull(),
                    subFieldValuesMap.mapNotNull { (key, values) -> key?.let { it to values } }.toMap()
                )
            } else {
                // Single choice reports only the selected tag, always with an empty sub-field
                // list.
                val optionValue = selectedViewList.getOrNull(0)?.tag as? String
                FormFieldValueSingleSelect(optionValue, ArrayList())
            }
        } else { // No selection
            if (multipleChoice) {
                FormFieldValueMultipleSelect(emptyList(), null)
            } else {
                FormFieldValueSingleSelect("", null)
            }
        }
    }

    /**
     * Applies the given value; if nothing matched and the form field has a member value, that is
     * applied instead. Otherwise a non-null unmatched value is kept in pendingMemberFieldValue.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        val hasSelectedMember = doSetValue(formFieldValue)
        if (!hasSelectedMember && formField?.memberValue != null) {
            doSetValue(formField?.memberValue)
        } else if (!hasSelectedMember && formFieldValue != null) {
            pendingMemberFieldValue = formFieldValue
        }
    }

    /**
     * Selects children whose tag matches the value, without clearing earlier selections first; in
     * single-choice mode selectView replaces the previous one. It returns whether any child
     * matched. Values that are neither a list nor a string select nothing.
     */
    private fun doSetValue(formFieldValue: FormFieldValue<*>?): Boolean {
        var hasSelectedMember = false
        formFieldValue?.let {
            val newValue = it.value
            when (newValue) {
                is List<*> -> {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        val optionValue = child.tag as? String
                        if (newValue.contains(optionValue)) {
                            if (it is FormFieldValueSelect) {
                                refreshViewWithValue(child, it)
                            }
                            selectView(child)
                            hasSelectedMember = true
                            // In single-choice mode only the first matching child in child order
                            // is selected, even if the list names several options.
                            if (!multipleChoice) {
                                break
                            }
                        }
                    }
                }
                is String -> {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (newValue == child.tag) {
                            if (it is FormFieldValueSelect) {
                                refreshViewWithValue(child, it)
                            }
                            selectView(child)
                            hasSelectedMember = true
                            break
                        }
                    }
                }
                else -> {}
            }
        }
        // Runs even when nothing matched, so option enabling always reflects the current selection
        // count.
        checkMaxChoices()

        return hasSelectedMember
    }

    /**
     * Only direct children, the option views, are handled; Android delivers no clicks to disabled
     * views, so options greyed out by checkMaxChoices cannot be picked. The listener gets the new
     * value and a lost-focus event, and then, only if an option was added, the sub-field text is
     * refreshed and the clicked value ("" if the tag is null) is reported.
     */
    override fun onClick(v: View) {
        if (v.parent === this) { // View is a direct child of current one
            val hasChangedSelectedValue = selectView(v)
            if (onValueChangedListener != null) {
                val newFieldValue: FormFieldValue<*> = getValue()
                onValueChangedListener?.onValueChanged(this, newFieldValue)
                onValueChangedListener?.onFocusChanged(this, false)
                if (hasChangedSelectedValue && onValueChangedListener is OnSelectValueChangedListener) {
                    refreshView(v)
                    (onValueChangedListener as OnSelectValueChangedListener?)?.onSelectOptionSelected(
                        this,
                        newFieldValue,
                        (v.tag as? String).orEmpty()
                    )
                }
            }
            // Re-evaluated after every click, so reaching or dropping below the maximum
            // immediately disables or re-enables the other options.
            checkMaxChoices()
        }
    }

    /**
     * Checks if current max choices is reached and enable/disable usable views
     */
    private fun checkMaxChoices() {
        // Only applies in multiple-choice mode with a max validation. Example: with max 2 and 2
        // selected, every unselected option is disabled; unselecting one gives 1 < 2, and they are
        // enabled again.
        if (multipleChoice && maxValidation != null) {
            if (selectedViewList.size < (maxValidation?.max ?: 0)) {
                setUnselectedViewEnabled(true)
            } else {
                setUnselectedViewEnabled(false)
            }
        }
    }

    /**
     * Restyles and toggles only unselected views whose enabled state differs. While a show-more
     * view is collapsed, the last child is skipped, but hidden options are still updated.
     */
    private fun setUnselectedViewEnabled(enabled: Boolean) {
        var maxIndex = childCount
        if (hasShowMore && mode == MODE.COLLAPSED) {
            maxIndex--
        }
        for (i in 0 until maxIndex) {
            val optionView = getChildAt(i)
            if (selectedViewList.indexOf(optionView) >= 0) {
                continue
            }
            if (optionView.isEnabled != enabled) {
                if (enabled) {
                    applyUnselectedStyle(optionView)
                } else {
                    applyDisabledStyle(optionView)
                }
                optionView.isEnabled = enabled
            }
        }
    }

    fun setMultipleChoice(multipleChoice: Boolean) {
        this.multipleChoice = multipleChoice
    }

    /**
     * A value of 0 or less means no limit and switches to EXPANDED immediately.
     */
    fun setNbDisplayMax(nbDisplayMax: Int) {
        this.nbDisplayMax = nbDisplayMax
        if (nbDisplayMax <= 0) {
            mode = MODE.EXPANDED
        }
    }

    /**
     * Set list of validation to register maxValidation
     * @param validationList
     */
    fun setValidationList(validationList: List<FormFieldValidation>?) {
        // Keeps the first validation with a max above 0 and ignores the rest; a null or empty
        // list, or none with a positive max, leaves the previous maxValidation in place.
        if (validationList != null && validationList.isNotEmpty()) {
            for (validation in validationList) {
                if (validation.max > 0) {
                    maxValidation = validation
                    break
                }
            }
        }
    }

    /**
     * Select specified view and unselect previous selection if multiple choice is disabled.
     * Return false if a view has been unselected in the process.
     * @param newSelectedView the view to select
     * @return true if view has been selected, false if a view has been unselected
     */
    private fun selectView(newSelectedView: View): Boolean {
        // In single-choice mode the previous selection is unstyled and cleared first, so clicking
        // the selected option re-selects it and returns true. In multiple-choice mode, clicking a
        // selected option removes it instead.
        if (!multipleChoice) {
            if (selectedViewList.isNotEmpty()) {
                applyUnselectedStyle(selectedViewList[0])
                selectedViewList.clear()
            }
        }
        val selectedIndex = selectedViewList.indexOf(newSelectedView)
        if (multipleChoice && selectedIndex >= 0) {
            selectedViewList.removeAt(selectedIndex) // Unselect
            applyUnselectedStyle(newSelectedView)
            return false
        }
        selectedViewList.add(newSelectedView)
        applySelectedStyle(newSelectedView)
        return true
    }

    /**
     * Same background as unselected but with the grey tint and 0.3 alpha, and hides the sub-field
     * text.
     */
    private fun applyDisabledStyle(optionView: View) {
        UIUtils.setViewBackground(
            context, optionView, com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp
        )
        val iconImageView = getOptionImageView(optionView)
        if (tintIconEnabled) {
            iconImageView.setColorFilter(disabledIconTintColor)
        } else {
            iconImageView.colorFilter = null
        }
        getOptionTextView(optionView).setTextColor(unselectedTextColor)
        getSubFieldOptionsTextView(optionView).visibility = View.GONE
        optionView.alpha = 0.3f
    }

    /**
     * Also hides the sub-field text and restores full opacity, undoing applyDisabledStyle.
     */
    private fun applyUnselectedStyle(optionView: View) {
        UIUtils.setViewBackground(
            context, optionView, com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp
        )
        val iconImageView = getOptionImageView(optionView)
        if (tintIconEnabled) {
            iconImageView.setColorFilter(unselectedIconTintColor)
        } else {
            iconImageView.colorFilter = null
        }
        getOptionTextView(optionView).setTextColor(unselectedTextColor)
        getSubFieldOptionsTextView(optionView).visibility = View.GONE
        optionView.alpha = 1f
    }

    /**
     * The background drawable is tinted with the current main color on each call. The sub-field
     * text view is left as is; refreshView decides its visibility.
     */
    private fun applySelectedStyle(view: View) {
        val drawableSelected = ContextCompat.getDrawable(
            context, com.jaldevan.jaldevan.R.drawable.orange_radius_8dp
        )?.also {
            DrawableCompat.setTint(
                it, AppThemeManager.getMainColor()
            )
        }
        UIUtils.setViewBackground(context, view, drawableSelected)
        val iconImageView = getOptionImageView(view)
        if (tintIconEnabled) {
            iconImageView.setColorFilter(selectedIconTintColor)
        } else {
            iconImageView.colorFilter = null
        }
        getOptionTextView(view).setTextColor(selectedTextColor)
        view.alpha = 1f
    }

    /**
     * Extracts this option's sub-field values from the select value, keyed by the view's tag.
     */
    private fun refreshViewWithValue(
        optionView: View,
        formFieldValue: FormFieldValueSelect
    ) {
        refreshViewWithValue(
            optionView,
            formFieldValue.getSubFieldValuesForOption(optionView.tag as? String)
        )
    }

    private fun refreshViewWithValue(
        optionView: View,
        subfieldValues: List<String>?
    ) {
        val optionValue = optionView.tag as? String
        optionSubFieldValues[optionValue ?: ""]= subfieldValues
        refreshView(optionView)
    }

    /**
     * Looks up the option in the FormField stored in this view's own tag, not the formField
     * property, and shows its sub-field titles joined by commas. The text is hidden when the tag
     * is not a FormField, the option has no sub-field, or no values are stored.
     */
    private fun refreshView(optionView: View) {
        val optionValue = optionView.tag as? String
        val subfieldValues = optionSubFieldValues[optionValue ?: ""]
        val subfieldOptionsTextView = getSubFieldOptionsTextView(optionView)
        var optionSubfieldText: String? = null
        if (this.tag is FormField) {
            (this.tag as FormField).options?.let {
                val nbOptions = it.size
                for (i in 0 until nbOptions) {
                    val option = it[i]
                    if (optionValue == option.value) {
                        option.subField?.let { subField ->
                            optionSubfieldText =
                                createSubFieldOptionsText(
                                    subfieldValues,
                                    subField.options
                                )
                        }
                        break
                    }
                }
            }
        }
        // When no sub-field text is built, or it is empty, the text view is hidden. Otherwise its
        // text is set and it is made visible.
        if (optionSubfieldText.isNullOrEmpty()) {
            subfieldOptionsTextView.visibility = View.GONE
        } else {
            subfieldOptionsTextView.text = optionSubfieldText
            subfieldOptionsTextView.visibility = View.VISIBLE
        }
    }

    private fun getOptionTextView(optionView: View): TextView {
        return optionView.findViewById(R.id.form_field_select_textview)!!
    }

    private fun getOptionImageView(optionView: View): ImageView {
        return optionView.findViewById(R.id.form_field_select_imageview)!!
    }

    private fun getSubFieldOptionsTextView(optionView: View): TextView {
        return optionView.findViewById(R.id.form_field_select_subfields_textview)!!
    }

    /**
     * Example: values ["a", "b"] with sub-field options a to "Red" and b to "Blue" give "Red,
     * Blue"; a value with no matching option contributes "", so ["a", "x"] gives "Red, ". Null or
     * empty values give "".
     */
    private fun createSubFieldOptionsText(
        subfieldValues: List<String>?,
        subFieldOptionList: List<FormSubFieldOption?>?
    ): String {
        return if (subfieldValues?.isNotEmpty() == true) {
            val subfieldText = StringBuilder(
                getSubfieldTitle(subFieldOptionList, subfieldValues[0]) ?: ""
            )
            subfieldValues.indices.drop(1).forEach {
                subfieldText.append(", ")
                    .append(getSubfieldTitle(subFieldOptionList, subfieldValues[it]) ?: "")
            }
            subfieldText.toString()
        } else {
            ""
        }
    }

    /**
     * Returns the first matching option's title, which may be null, and "" when the list is null
     * or has no match.
     */
    private fun getSubfieldTitle(subFieldOptionList: List<FormSubFieldOption?>?, subfieldValue: String?): String? {
        subFieldOptionList?.indices?.forEach {
            val option = subFieldOptionList[it]
            if (subfieldValue == option?.value) {
                return option?.title
            }
        }
        return ""
    }

    fun setFormViewType(formViewType: FormType?) {
        this.formViewType = formViewType
    }

    fun setTintIconEnabled(tintIconEnabled: Boolean) {
        this.tintIconEnabled = tintIconEnabled
    }

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    fun setGridMode(isGridMode: Boolean) {
        gridMode = isGridMode
    }

    /**
     * Column count set by setOptions when grid mode is on; otherwise one column is used.
     */
    companion object {
        private const val GRID_MODE_COLUMNS_COUNT = 2
    }

    /**
     * Errors are not displayed by this view.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // Do nothing
    }

    /**
     * Only its memberValue is read, as the fallback in setValue.
     */
    fun setFormField(formField: FormField?) {
        this.formField = formField
    }
}
