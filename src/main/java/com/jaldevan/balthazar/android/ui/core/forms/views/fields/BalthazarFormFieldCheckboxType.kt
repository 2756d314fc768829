/*
 * Renders a form field as a checkbox plus a label TextView inflated into a vertical layout, and
 * converts the checkbox state to and from form field values. Values come in through setValue and
 * go out through getValue as a FormFieldValueBoolean. User clicks on the box push the current
 * value to the registered listener. The label is built as a spannable with links, and clicking a
 * link opens the single post screen. Call setCurrentUser before setLabel, or the user will not
 * reach the spannable builder.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User

@Deprecated(message = "Replaced  by FormFieldCheckboxView in Compose")
class BalthazarFormFieldCheckboxType : LinearLayout, BalthazarFormFieldView,
    StaticTextView {

    private var checkBox: CheckBox? = null
    private var labelTextView: TextView? = null
    /**
     * Read only when setLabel builds the spannable, so changing it afterwards does not rebuild the
     * label.
     */
    private var currentUser: User? = null
    private var onValueChangedListener: OnSelectValueChangedListener? = null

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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Every constructor runs this. Inflating with attachToRoot true makes the layout's views
     * children of this view, which is why findViewById on this view finds them.
     */
    private fun initView(context: Context) {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_form_field_checkbox, this, true)
        val box = findViewById<CheckBox>(R.id.form_field_checkbox_checkbox)
        // A click listener is used rather than a checked-change listener, so only user taps notify
        // the listener; setting isChecked from setValue stays silent.
        box!!.setOnClickListener {
            onCheckboxClicked()
        }
        checkBox = box
        labelTextView = findViewById(R.id.form_field_checkbox_label_textview)
    }

    override fun getValue(): FormFieldValue<*> {
        return FormFieldValueBoolean(checkBox?.isChecked)
    }

    /**
     * A null value, or any value type other than Boolean and BooleanThreeState, leaves the box
     * unchanged. For BooleanThreeState only TRUE checks the box; FALSE and UNKNOWN both uncheck
     * it, so passing UNKNOWN in makes getValue return false.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue != null) {
            if (formFieldValue.value is Boolean) {
                checkBox?.isChecked = formFieldValue.value as Boolean
            } else if (formFieldValue.value is BooleanThreeState) {
                checkBox?.isChecked =
                    BooleanThreeState.TRUE == formFieldValue.value as BooleanThreeState
            }
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        //  Nothing ...
    }

    private fun onCheckboxClicked() {
        onValueChangedListener?.onValueChanged(this, getValue())
    }

    /**
     * A null title becomes empty text and null entries in links are dropped; this view is passed
     * to the builder as the StaticTextView.
     */
    fun setLabel(title: String?, links: List<ContentChild?>?) {
        labelTextView?.apply {
            val sb: Spanned = SpannableStringBuilder(title ?: "")
            val linksList = links?.filterNotNull() ?: emptyList()

            this.setText(
                FormFieldUtils.createStaticTextSpannable(
                    sb,
                    this@BalthazarFormFieldCheckboxType,
                    linksList,
                    currentUser
                )
            )
        }
        // LinkMovementMethod lets the clickable spans in the label respond to taps.
        labelTextView?.isClickable = true;
        labelTextView?.movementMethod = LinkMovementMethod.getInstance();
    }

    fun setOnValueChangedListener(onValueChangedListener: OnSelectValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }

    /**
     * A null post id is ignored; otherwise the single post screen is started from this view's
     * context.
     */
    override fun onLabelLinkClicked(postIdToOpen: String?) {
        if (postIdToOpen != null) {
            val intent = SinglePostActivity.getSinglePostStartingIntent(context, postIdToOpen)
            context.startActivity(intent)
        }
    }

}
