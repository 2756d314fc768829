/*
 * A ShapeableImageView that fulfils IMediaImageView by returning itself as its imageView, so code
 * working through that interface draws on this same shaped view; every constructor calls an empty
 * initView.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView

class ShapeableMediaImageView : ShapeableImageView, IMediaImageView {

    constructor(context: Context)  : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
    }

    override val imageView: ImageView
        get() = this

}
