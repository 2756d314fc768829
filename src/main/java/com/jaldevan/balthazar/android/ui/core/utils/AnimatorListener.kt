/*
 * Gives every Animator.AnimatorListener callback an empty body, so subclasses override only the
 * callbacks they need; createPopAnimation accepts this type.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.animation.Animator

abstract class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
