/*
 * Shows a trophy's icon through MediaImageView, dimming it and turning it grey while the trophy is
 * locked. Every constructor goes through initView, so repeatCount is -1 however the view is
 * created or inflated. initForTrophy sets both alpha and the transformation list in each branch,
 * so a reused view always matches its latest trophy.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.util.AttributeSet

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.squareup.picasso.Transformation

class TrophyImageView : MediaImageView {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        repeatCount = -1 // repeat infinitely
    }

    fun initForTrophy(trophy: Trophy, shouldDisplayLockedStatus: Boolean = true) {
        // Both conditions are needed, so passing false shows a locked trophy at full opacity and
        // in color.
        if (!trophy.isUnlocked && shouldDisplayLockedStatus) {
            alpha = 0.3f
            setMediaId(
                    mediaId = trophy.iconMediaId,
                    picassoTransformations = arrayOf(ImageTransformations.grayScaleTransformation())
            )
        } else {
            // This branch resets alpha and passes an empty transformation array, so a reused view
            // drops any earlier grey, dimmed look.
            alpha = 1.0f
            setMediaId(
                    mediaId = trophy.iconMediaId,
                    picassoTransformations = arrayOf<Transformation>()
            )
        }
    }
}
