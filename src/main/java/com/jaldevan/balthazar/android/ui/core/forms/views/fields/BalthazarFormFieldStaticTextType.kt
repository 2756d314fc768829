/*
 * Shows read-only rich text inside a form. The HTML string is first reworked so images are lifted
 * out of their wrapping elements, then rendered with an image getter that loads pictures into the
 * text view. The result goes to FormFieldUtils together with the link list and current user to
 * build the final spannable. Link clicks come back through onLabelLinkClicked and open a single
 * post screen, and the field contributes no value and shows no error.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.webview.PicassoHtmlImageGetter
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.user.model.User

import org.jsoup.Jsoup
import org.jsoup.parser.Parser

import timber.log.Timber

/**
 * View to display a non editable text.
 */
class BalthazarFormFieldStaticTextType : FrameLayout, BalthazarFormFieldView, StaticTextView {

    /**
     * Every constructor inflates the layout, so the text view is ready however the view is
     * created.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context,
        attrs,
        defStyleAttr,
        defStyleRes) {
        initView(context)
    }

    private lateinit var staticTextTextView: TextView
    private var currentUser: User? = null


    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_form_field_statictext, this, true)
        staticTextTextView = findViewById(R.id.form_field_statictext_textview)!!
    }

    fun setCurrentUser(currentUser: User?) {
        this.currentUser = currentUser
    }


    /**
     * A null text clears the view. If parsing fails the raw text is rendered unchanged; if
     * rendering fails the error is logged and the previous text stays.
     */
    fun setStaticText(text: String?, links: List<ContentChild?>?) {
        if (text == null) {
            staticTextTextView.text = text
            return
        }

        var htmlToFormat = text

        try {
            // Each image's parent element is unwrapped, replaced in place by its children, unless
            // that parent is the document root; for example, a paragraph holding only an image
            // becomes the bare image.
            val doc = Jsoup.parse(htmlToFormat, "", Parser.xmlParser())
            val images = doc.select("img")
            val parents = images.mapNotNull { it.parent() }
            for (parent in parents) {
                if (parent.parent() != null) {
                    parent.unwrap()
                }
            }
            htmlToFormat = doc.html()
        } catch (ex: Exception) {
            Timber.e(ex, "Error parsing HTML content")
        }
        try {
            val htmlImageGetter = PicassoHtmlImageGetter(staticTextTextView)

            var source: Spanned? = null
            source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlToFormat, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null)
            } else {
                Html.fromHtml(htmlToFormat, htmlImageGetter, null)
            }

            // Null entries are dropped and a null list becomes empty, so the spannable builder
            // always gets a list without nulls.
            val realLinks = links?.filterNotNull() ?: listOf()
            staticTextTextView.text = FormFieldUtils.createStaticTextSpannable(source!!,
                this,
                realLinks,
                currentUser)
        } catch (ex: Exception) {
            Timber.e(ex, "Error loading content for 'staticText' field !")
        }
    }

    /**
     * A null post id is ignored.
     */
    override fun onLabelLinkClicked(postIdToOpen: String?) {
        if (postIdToOpen != null) {
            context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, postIdToOpen))
        }
    }

    override fun getValue(): FormFieldValue<*>? {
        return null
    }

    override fun setValue(value: FormFieldValue<*>?) {}
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        //nothing to display
    }
}
