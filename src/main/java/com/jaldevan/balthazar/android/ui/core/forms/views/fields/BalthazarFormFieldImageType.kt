/*
 * An image form field that shows a media item selected by its id. Construction inflates a small or
 * regular layout, sets a theme-tinted user icon and looks up the media service once. setValue
 * stores a string media id, loads the media with its file through that service into the image
 * view, then notifies the listener. getValue returns the stored id, or null when it is empty, and
 * error state is not displayed.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

/**
 * Representation of BalthazarFormFieldImageType field for form_field_image.xml and form_field_image_small.xml layouts for medium and small layout
 *
 */
@Deprecated("Replaced by FormFieldImageView in Compose")
class BalthazarFormFieldImageType : FrameLayout, BalthazarFormFieldView {

    private var imageView: MediaImageView? = null

    /**
     * Set only through setOnValueChangedListener; while it is null, setValue updates the image
     * without notifying anyone.
     */
    private var onValueChangedListener: OnValueChangedListener? = null

    private var mediaId: String? = null
    private var mediaDatasource: IMediaService? = null

    /**
     * Only this constructor can select the small layout; the other three always use the regular
     * one.
     */
    constructor(context: Context?, smallVersion: Boolean) : super(context!!) {initView(smallVersion)}

    constructor(context: Context?) : super(context!!) {initView(false)}

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {initView(false)}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initView(false)
    }

    private fun initView(smallVersion: Boolean) {
        //Inflate image layout
        if (smallVersion) {
            LayoutInflater.from(context).inflate(R.layout.form_field_image_small, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.form_field_image, this, true)
        }
        imageView = findViewById(R.id.icon_user)
        // Fetched once here and reused by every later setValue call.
        mediaDatasource = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService
        imageView?.setImageDrawable(AppThemeManager.getThemeTintedDrawable(context, R.drawable.ic_user))
    }

    override fun getValue(): FormFieldValue<*>? {
        return if (!TextUtils.isEmpty(mediaId)) {
            FormFieldValueString(mediaId)
        } else null
    }

    /**
     * A non-string value leaves mediaId unchanged, but the block below still runs for the previous
     * id, reloading its image and notifying again; an empty or null id neither changes the image
     * nor notifies.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue is FormFieldValueString) {
            mediaId = formFieldValue.value
        }
        if (!TextUtils.isEmpty(mediaId)) {
            if (mediaDatasource != null) {
                // When the lookup returns null the image keeps what it showed before, yet the
                // listener below is still called.
                val mediaWithFile = mediaDatasource!!.getMediaWithFile(mediaId)
                if (mediaWithFile != null) {
                    imageView?.setMediaWithFile(mediaWithFile)
                }
            }
            if (onValueChangedListener != null) {
                // getValue is non-null here because mediaId was just checked to be non-empty.
                onValueChangedListener!!.onValueChanged(this, this.getValue()!!)
            }
        }
    }

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener
    }

    /**
     * This field shows no error, so both arguments are ignored.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {}
}
