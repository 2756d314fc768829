/*
 * A Lottie animation view that loops its animation forever, whichever constructor builds it, and
 * hands itself out as the ImageView that IMediaImageView requires.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

open class MediaImageView : LottieAnimationView, IMediaImageView {

    /**
     * LottieAnimationView is itself an ImageView, so the view returns itself here.
     */
    override val imageView: ImageView = this

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView(){
        repeatCount =  LottieDrawable.INFINITE
    }
}
