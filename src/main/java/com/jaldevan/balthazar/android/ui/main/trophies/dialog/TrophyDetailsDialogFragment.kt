/*
 * Shows one trophy in a dialog and sends its optional action button to a deeplink. The trophy id
 * goes from newInstance into the arguments bundle. It is read again on every resume and handed to
 * the presenter, which loads the trophy and calls back displayDetails. Views are bound once in
 * onCreateView and must exist before displayDetails runs. A button tap goes to the presenter,
 * which calls openDeeplink with the stored trophy. That method dismisses the dialog and opens a
 * challenge screen, a locked-content popin or a generic deeplink.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView

class TrophyDetailsDialogFragment: MvpDialogFragment<TrophyDetailsMvp.IPresenter>(), TrophyDetailsMvp.IView {

    private lateinit var container: ViewGroup
    private lateinit var imgIcon: TrophyImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView
    private lateinit var txtDescription: TextView
    private lateinit var txtProgress: TextView
    private lateinit var btnMore: TextView

    companion object {
        fun newInstance(trophyId: String?): TrophyDetailsDialogFragment {
            val fragment = TrophyDetailsDialogFragment()
            val bundle = Bundle()
            // The id is stored under "EXTRA_ID", the same key onResume reads back. A null id is
            // kept, and it later makes loadTrophy do nothing.
            bundle.putString("EXTRA_ID", trophyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): TrophyDetailsMvp.IPresenter {
        // Both services are asserted non-null with !!, so building the presenter throws if either
        // the trophies or the challenge feature service is missing.
        return TrophyDetailsPresenter(
                ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!,
                ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the activity's inflater and no parent. Every lookup is asserted non-null,
        // so the layout must contain each of these ids.
        val contentView = activity?.layoutInflater?.inflate(R.layout.dialog_trophy_details, null) as ViewGroup
        this.container = contentView.findViewById<ViewGroup>(R.id.container)!!
        this.imgIcon = contentView.findViewById<TrophyImageView>(R.id.icon)!!
        this.txtTitle = contentView.findViewById<TextView>(R.id.txt_title)!!
        this.txtSubtitle = contentView.findViewById<TextView>(R.id.txt_subtitle)!!
        this.txtDescription = contentView.findViewById<TextView>(R.id.txt_description)!!
        this.txtProgress = contentView.findViewById<TextView>(R.id.txt_progress)!!
        this.btnMore = contentView.findViewById<TextView>(R.id.btn_more)!!
        // The close button is optional in the layout. Dismissing with state loss allowed lets it
        // work even after state has been saved.
        contentView.findViewById<View?>(R.id.btn_close)?.setOnClickListener { dismissAllowingStateLoss() }
        return contentView
    }

    override fun onStart() {
        super.onStart()
        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // Runs on each resume, so the trophy is reloaded and redisplayed whenever the dialog
        // returns to the foreground.
        val trophyId = arguments?.getString("EXTRA_ID")
        presenter?.loadTrophy(trophyId)
    }

    override fun displayDetails(trophy: Trophy) {
        txtTitle.text = trophy.title
        container.visibility = View.VISIBLE

        // An unlocked trophy shows its win text and a disabled, backgroundless button labelled as
        // already unlocked, with no click handler.
        if (trophy.isUnlocked) {
            txtDescription.text = trophy.winText
            btnMore.text = getLabel(com.jaldevan.jaldevan.R.string.trophyDetails_alreadyUnlocked)
            btnMore.isEnabled = false
            btnMore.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.steel_2))
            btnMore.setBackgroundResource(0)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_round_on)
            if (drawable != null) {
                // The check icon is given 22dp square bounds and tinted before being placed at the
                // start of the text. The relative compound-drawable call uses those preset bounds
                // as they are.
                val wh = UIUtils.dpToPx(requireContext(), 22)
                drawable.setBounds(0, 0, wh, wh)
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressCorrect)))
                TextViewCompat.setCompoundDrawablesRelative(btnMore, drawable, null, null, null)
            }
            btnMore.visibility = View.VISIBLE

        } else {
            txtDescription.text = trophy.description
            //show progress
            if (trophy.ratioProgress >= 0f && trophy.ratioProgress < 1f && "challenge" != trophy.type) {
                // Reached only for a non-challenge trophy whose ratio is in [0, 1). For example,
                // progress 2 and threshold 5 fill the label with "2 / 5".
                txtProgress.text = getLabel(com.jaldevan.jaldevan.R.string.trophyDetails_progress, "${trophy.progress} / ${trophy.threshold}")
                txtProgress.visibility = View.VISIBLE
            }

            //init button optional action if available
            initButtonAction(trophy)
        }

        imgIcon.initForTrophy(trophy, false)
    }

    private fun initButtonAction(trophy: Trophy) {
        // The button shows only when both label and deeplink are non-empty. Otherwise it is set to
        // GONE and takes no space.
        if (!trophy.buttonLabel.isNullOrEmpty() && !trophy.buttonDeeplink.isNullOrEmpty()) {
            btnMore.text = trophy.buttonLabel
            btnMore.isEnabled = true
            btnMore.setOnClickListener { presenter?.onButtonDeeplinkClicked() }
            btnMore.setTextColor(Color.WHITE)
            btnMore.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.orange_radius_22dp)
            btnMore.visibility = View.VISIBLE
        } else {
            btnMore.visibility = View.GONE
        }
    }

    override fun openDeeplink(deeplink: String, trophy: Trophy?) {
        // Dismissing first closes the dialog whichever destination is chosen below.
        dismissAllowingStateLoss()

        //deeplink to challenge detail
        if (deeplink.contains(getString(com.jaldevan.jaldevan.R.string.app_deeplink_challenge_by_id_path_segment))
                && !deeplink.endsWith(getString(com.jaldevan.jaldevan.R.string.app_deeplink_challenges_path_segment))) {
            val challengeId = IntentUtils.getIdFromDeeplinkUri(Uri.parse(deeplink), getString(com.jaldevan.jaldevan.R.string.app_deeplink_challenge_by_id_path_segment)) ?: ""
            // With challenge access, a known id opens the challenge directly and an unknown or
            // empty id falls back to the raw deeplink. Without access, the locked popin prefers
            // the trophy's own challenge id.
            if (presenter?.isChallengeAccessAllowed() == true) {
                if (presenter?.isChallengeExists(challengeId) == true) {
                    navigateTo(this, NavigableDestination.ChallengeExercise(challengeId))
                } else {
                    navigateTo(this, NavigableDestination.Deeplink(deeplink))
                }
            } else {
                val challengeIdForTrophy = trophy?.challengeId ?: challengeId
                navigateTo(this, NavigableDestination.ContentLockedPopin(ContentType.CHALLENGE, null, challengeIdForTrophy))
            }
        } else {
            navigateTo(this, NavigableDestination.Deeplink(deeplink))
        }
    }


}
