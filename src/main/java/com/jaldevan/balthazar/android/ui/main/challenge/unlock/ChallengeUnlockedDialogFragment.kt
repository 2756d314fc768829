/*
 * Shows a dialog for a challenge the user has just unlocked: its title, a description picked from
 * the badge level, its icon, and then an animated member progression. newInstanceUnlocked packs
 * the challenge id, the badge and an optional previous best badge into the fragment arguments.
 * onCreateDialog inflates the layout, binds the views and subscribes to the view model, and
 * onResume reads the arguments back and calls viewModel.loadData. Each emitted dataState runs
 * displayAsUnlocked, which fills the texts and starts an icon animation set. When that set ends,
 * animateProgression runs.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView
import timber.log.Timber

class ChallengeUnlockedDialogFragment : BaseMvvmDialogFragment() {

    /**
     * The lateinit views are assigned in onCreateDialog and are read only from the observer and
     * animation callbacks, which fire after the dialog has been created.
     */
    private lateinit var container: ViewGroup
    private lateinit var imgIcon: MediaImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtDescription: TextView
    private lateinit var btnClose: View

    private lateinit var progressionView: ChallengeMemberProgressionView

    /**
     * Scoped to this fragment and built by ChallengeViewModelsFactory on first access.
     */
    private val viewModel: ChallengeUnlockedViewModel by viewModels {
        ChallengeViewModelsFactory()
    }

    companion object {
        private const val EXTRA_CHALLENGE_BADGE = "EXTRA_CHALLENGE_BADGE"
        private const val EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE = "EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE"

        /**
         * The previous best badge is stored only when it is non-null, so a missing key stands for
         * null. onResume checks containsKey for exactly this reason. The "EXTRA_ID" literal must
         * match the key read in onResume.
         */
        fun newInstanceUnlocked(challengeId: String, challengeBadgeObtained: Int, previousBestChallengeObtained: Int?) : ChallengeUnlockedDialogFragment {
            val fragment = ChallengeUnlockedDialogFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_ID", challengeId)
            bundle.putInt(EXTRA_CHALLENGE_BADGE, challengeBadgeObtained)
            if(previousBestChallengeObtained != null) {
                bundle.putInt(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE, previousBestChallengeObtained)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Durations are in milliseconds and are used by animate.
         */
        private const val ICON_ALPHA_ANIMATION_DURATION : Long = 200
        private const val ICON_SATURATION_ANIMATION_DURATION : Long = 500
        private const val ICON_POP_ANIMATION_DURATION : Long = 500
        private const val ICON_POP_ANIMATION_SCALE_MAX: Float = 2.0f
        /**
         * Used both as the icon's initial alpha and as the start value of the fade, so the first
         * frame does not jump.
         */
        private const val ICON_START_ALPHA = 0.4f

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Configure dialog layout
        val materialDialog = AlertDialog.Builder(requireContext())
        // Observing with this fragment as lifecycle owner delivers state only once the fragment is
        // started, which is after the views below are bound.
        subscribeObservers()
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_challenge_unlocked, null) as ViewGroup
        container = view.requireViewById(R.id.container)
        imgIcon = view.requireViewById(R.id.icon)
        txtTitle = view.requireViewById(R.id.txt_title)
        txtDescription = view.requireViewById(R.id.txt_description)
        progressionView = view.requireViewById(R.id.group_progression)
        btnClose = view.requireViewById(R.id.btn_close)
        btnClose!!.visibility = View.VISIBLE
        btnClose!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The container stays hidden until the pop animation ends and reveals it, or until the
        // fallback in animate makes it visible.
        container.visibility = View.INVISIBLE
        txtDescription.visibility = View.INVISIBLE

        // Config dialog
        materialDialog.setCancelable(true)
        materialDialog.setView(view)
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(true)

        return materialDialog.create()
    }

    override fun onStart() {
        super.onStart()

        // Makes the dialog's background transparent
        try {
            // Clears the window background so that only the layout's own background is drawn.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
            Timber.e("")
        }

    }

    override fun onResume() {
        super.onResume()

        var previousBestChallengeObtained : Int? = null
        // getInt returns 0 when the key is absent, and 0 is a real badge value, so presence must
        // be checked first to keep null distinct from badge 0.
        if(arguments?.containsKey(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE) == true) {
            previousBestChallengeObtained = arguments?.getInt(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE)
        }

        val challengeId = arguments?.getString("EXTRA_ID")
        if(challengeId != null) {
            // Runs on every resume, so loadData is requested again each time the fragment returns
            // to the foreground. A missing badge argument is read as 0.
            arguments?.let { args -> viewModel.loadData(challengeId, args.getInt(EXTRA_CHALLENGE_BADGE), previousBestChallengeObtained) }
        }
    }

    private fun subscribeObservers() {

        // Common
        subscribeCommonObservers(viewModel)

        // State
        viewModel.dataState.observe(this) { state ->
            displayAsUnlocked(state.challenge, state.badgeObtained, state.previousBestChallengeBadgeObtained)
        }
    }

    private fun displayAsUnlocked(challenge: Challenge, badgeObtained: Int, previousBestChallengeBadgeObtained : Int?) {

        // The container is hidden again on each new state, so the reveal always starts from a
        // hidden view.
        container.visibility = View.INVISIBLE
        txtDescription.visibility = View.VISIBLE

        txtTitle.text = challenge.title ?: ""

        // The mapping runs in reverse: badge 0 shows the level_5 label, 1 shows level_4, and so on
        // down to 4 showing level_1. Any other value leaves the description empty.
        val description = when(badgeObtained) {
            0 -> getLabel(com.jaldevan.jaldevan.R.string.challengeUnlockedPopin_level_5)
            1 -> getLabel(com.jaldevan.jaldevan.R.string.challengeUnlockedPopin_level_4)
            2 -> getLabel(com.jaldevan.jaldevan.R.string.challengeUnlockedPopin_level_3)
            3 -> getLabel(com.jaldevan.jaldevan.R.string.challengeUnlockedPopin_level_2)
            4 -> getLabel(com.jaldevan.jaldevan.R.string.challengeUnlockedPopin_level_1)
            else -> ""
        }
        txtDescription.text = description

        // Icon
        imgIcon.setMediaId(challenge.iconId)

        // Icon animation, followed by the progression animation
        animate(badgeObtained, previousBestChallengeBadgeObtained)
    }

    private fun animate(badgeObtained: Int, previousBestChallengeBadgeObtained : Int?) {

        try {

            // Alpha Animation
            imgIcon.alpha = ICON_START_ALPHA
            val alphaAnimator = ValueAnimator.ofFloat(ICON_START_ALPHA, 1.0f)
            alphaAnimator.duration = ICON_ALPHA_ANIMATION_DURATION
            // The alpha is set from the animated value, which goes from ICON_START_ALPHA to 1, so
            // the icon fades in from ICON_START_ALPHA.
            alphaAnimator.addUpdateListener { valueAnimator -> imgIcon.alpha = valueAnimator.animatedValue as Float }

            // Saturate animation
            var colorFilter : ColorFilter? = null
            val hsv = ColorMatrix()
            val saturateAnimator = ValueAnimator.ofFloat(0f, 1f)
            saturateAnimator.duration = ICON_SATURATION_ANIMATION_DURATION
            // The saturation moves from 0, which is grayscale, to 1, which is full colour. A new
            // filter is built from the updated matrix on each frame. If the icon has no drawable
            // yet, that frame is skipped.
            saturateAnimator.addUpdateListener { valueAnimator ->
                hsv.setSaturation(valueAnimator.animatedFraction)
                colorFilter = ColorMatrixColorFilter(hsv)
                imgIcon.drawable?.colorFilter = colorFilter
            }

            // Scale Animation with 200 millis delay
            val popAnimator = AnimateUtils.createPopAnimation(imgIcon, ICON_POP_ANIMATION_SCALE_MAX, object :
                AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    AnimateUtils.enterRevealAnimate(container, 200, 0)
                }
            })
            popAnimator.duration = ICON_POP_ANIMATION_DURATION
            // The alpha animation ends at 200 ms and the saturation at 500 ms. The pop starts at
            // 200 ms and ends at 700 ms. The set ends with its last child, at about 700 ms, so the
            // container reveal and the progression begin at about the same time.
            popAnimator.startDelay = 200

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnimator, saturateAnimator, popAnimator)
            animatorSet.addListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animateProgression(badgeObtained, previousBestChallengeBadgeObtained)
                }
            })
            animatorSet.start()


        } catch (ex: Exception) {
            // If building or starting the animations throws, the final state is shown without
            // animation. The icon is set fully opaque, the container is made visible, and the
            // progression is drawn with false where animateProgression later passes true. Errors
            // in this fallback are ignored.
            Timber.e("Could not animate")
            try {
                imgIcon.alpha = 1.0f
                container.visibility = View.VISIBLE
                progressionView.refreshForBadgeObtained(badgeObtained, false, previousBestChallengeBadgeObtained)
            } catch (ex2: Exception) {
            }

        }

    }

    private fun animateProgression(badgeObtained: Int, previousBestChallengeBadgeObtained : Int?) {

        // When a previous best exists, the view is first drawn at that badge. One second later it
        // is redrawn at the new badge with true. For example, previous best 3 and new badge 1
        // shows 3, then 1 after 1000 ms.
        if(previousBestChallengeBadgeObtained != null) {
            progressionView.refreshForBadgeObtained(previousBestChallengeBadgeObtained, false)
        }

        progressionView.postDelayed({
            progressionView.refreshForBadgeObtained(badgeObtained, true, previousBestChallengeBadgeObtained)
        }, 1000)
    }

    /**
     * Lets callers dismiss the dialog. Allowing state loss means dismissing does not throw if it
     * happens after the host has saved its state.
     */
    fun close()
    {
        dismissAllowingStateLoss()
    }

}
