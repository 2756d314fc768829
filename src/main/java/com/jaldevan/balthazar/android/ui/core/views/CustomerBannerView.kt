/*
 * Shows a customer banner made of an icon and a message for a discipline category, laid out
 * horizontally or vertically. Construction reads the XML attributes, inflates the chosen layout
 * into this view and caches the logo and text views. initForDiscipline then fills those views, so
 * it relies on the constructor having run first. The text can be turned white either from XML or
 * on each call.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import timber.log.Timber

class CustomerBannerView : ConstraintLayout {

    private lateinit var image : MediaImageView
    private lateinit var txtMessage : TextView

    constructor(context : Context) : super(context) {
        init(null)
    }

    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        var vertical = false
        var whiteText = false
        attrs?.let {
            // The TypedArray is only read when XML attributes are given, and recycle() hands it
            // back, so every read must come before that call.
            context?.obtainStyledAttributes(it, R.styleable.CustomerBannerView)?.apply {
                vertical = getBoolean(R.styleable.CustomerBannerView_cb_vertical, false)
                whiteText = getBoolean(R.styleable.CustomerBannerView_cb_texWhite, false)
                recycle()
            }
        }

        // Attaching to this view makes the inflated children its own, which the findViewById calls
        // below rely on; without cb_vertical the horizontal layout is used.
        if (vertical) {
            LayoutInflater.from(context).inflate(R.layout.view_customer_banner_vertical, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_customer_banner_horizontal, this, true)
        }

        // Both layouts must define logo and txt_description, or construction throws here.
        image = findViewById(R.id.logo)!!
        txtMessage = findViewById(R.id.txt_description)!!

        if (whiteText){
            txtMessage.setTextColor(Color.WHITE)
        }
    }

    fun initForDiscipline(disciplineCategory: CategoryWithIcon?, useSecondaryMedia : Boolean = false, withColorTextWhite : Boolean = false) {
        // A null category leaves the banner unchanged, and a missing baseline shows as empty text.
        disciplineCategory?.let { _disciplineCategory ->
            txtMessage.text = _disciplineCategory.category?.customerInfo?.baseline.orEmpty()
            // The current customer info keeps one media; there is no secondary media to prefer.
            val customerSecondaryMedia: String? = null
            val mediaId =
                if (useSecondaryMedia) {
                    if (!(customerSecondaryMedia?.isNotEmpty() == true)) {
                        image.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.white_always_radius_22dp)
                        _disciplineCategory.category?.customerInfo?.mediaId
                    } else {
                        customerSecondaryMedia
                    }
                } else {
                    image.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.white_always_radius_22dp)
                    _disciplineCategory.category?.customerInfo?.mediaId
                }

            // A missing or empty media id skips the load and keeps whatever image was already
            // shown; a failing load is logged and swallowed.
            if (mediaId?.isNotEmpty() == true) {
                try {
                    image.setMediaId(mediaId, 0, 60.asPx, ImageView.ScaleType.CENTER_INSIDE)
                } catch (e: Exception) {
                    Timber.e("Error initializing icon")
                }
            }
            // White is only ever applied and never reset, so a banner made white in XML stays
            // white when this flag is false.
            if (withColorTextWhite) {
                txtMessage.setTextColor(Color.WHITE)
            }
        }
    }
}
