/*
 * Shows a bottom sheet that offers up to four share targets for a quiz result, each turned on by a
 * Boolean that newInstanceForQuiz writes into the arguments. After the view is created, a one-shot
 * layout listener opens the sheet fully with no peek height. Each onResume reads the arguments
 * again, sets the title, and shows, labels, tints and wires only the enabled buttons, hiding the
 * rest. A tap calls the matching method on listener and then dismisses the sheet. The host must
 * set listener after creating the sheet, because it is not kept in the arguments.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldevan.balthazar.android.databinding.SheetSharingBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

class ShareContentSheetFragment : BottomSheetDialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, and binding throws if it
     * is read outside that window.
     */
    private var _binding: SheetSharingBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Receives the button taps and is reset to null in onDestroyView. While it is null, a tap only
     * closes the sheet.
     */
    var listener: ShareContentSheetFragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SheetSharingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Fix bottom sheet to full screen
        try {
            // The dialog's sheet container can be looked up reliably only after a layout pass, so
            // the resizing waits for the first one.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener is removed first so the expansion runs once and not on
                        // every later layout.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // The cast fails if the dialog is not a BottomSheetDialog, and the
                        // non-null assertion fails if the container id is not found. Both are
                        // caught below and only logged, which leaves the sheet at its default
                        // height.
                        val dialog = dialog as BottomSheetDialog
                        val bottomSheet: FrameLayout =
                            dialog.findViewById<FrameLayout>(com.amplitude.android.R.id.design_bottom_sheet)!!
                        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        // A zero peek height leaves the sheet no partly open resting height, so it
                        // shows either fully expanded or not at all.
                        behavior.peekHeight = 0
                    } catch (e: Exception) {
                        Timber.e("Could not fix BottomSheetDialog height")
                    }
                }
            })
        } catch (e: Exception) {
            // Catches failures that happen while the layout listener is being registered.
            Timber.e("Could not fix BottomSheetDialog height")
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the buttons are rebuilt from the same arguments each time
        // the sheet returns. If there are no arguments, all four buttons are hidden and the title
        // keeps its layout text.
        val args = arguments

        // Display share content title
        if (args != null) {
            // A null title leaves the layout's text in place. For example, the title "Fractions"
            // is shown as the quiz label, a spaced colon, then "Fractions".
            args.getString(EXTRA_TITLE)?.let { title ->
                binding.txtTitle.text =
                    "${getLabel(R.string.common_quiz)} : $title"
            }
        }

        // Snapchat
        if (args != null && args.getBoolean(SHARE_SNAPCHAT, false)) {
            // Each option follows the same pattern. A missing key reads as false, and a disabled
            // button is set to GONE so it takes no space.
            binding.btnShareSnap.text = getLabel(R.string.courseAndQuiz_quizResult_snap_button_text)
            // Tints the button's compound drawables with the theme colour state list for this
            // context.
            TextViewCompat.setCompoundDrawableTintList(binding.btnShareSnap, AppThemeManager.getColorStateListForContext(requireContext()))
            binding.btnShareSnap.visibility = View.VISIBLE
            binding.btnShareSnap.setOnClickListener {
                listener?.onSnapchatShareButtonClicked()
                // The listener runs before the dismissal starts, so it is called while the sheet
                // is still shown.
                closeSheet()
            }
        } else {
            binding.btnShareSnap.visibility = View.GONE
        }

        // Share to parents
        if (args != null && args.getBoolean(SHARE_PARENTS, false)) {
            binding.btnShareParents.text = getLabel(R.string.courseAndQuiz_quizResult_share_parents_text)
            TextViewCompat.setCompoundDrawableTintList(binding.btnShareParents, AppThemeManager.getColorStateListForContext(requireContext()))
            binding.btnShareParents.visibility = View.VISIBLE
            binding.btnShareParents.setOnClickListener {
                listener?.onParentsShareButtonClicked()
                closeSheet()
            }
        } else {
            binding.btnShareParents.visibility = View.GONE
        }

        // Share to friends
        if (args != null && args.getBoolean(SHARE_FRIENDS, false)) {
            binding.btnShareFriends.text = getLabel(R.string.courseAndQuiz_quizResult_share_text)
            TextViewCompat.setCompoundDrawableTintList(binding.btnShareFriends, AppThemeManager.getColorStateListForContext(requireContext()))
            binding.btnShareFriends.visibility = View.VISIBLE
            binding.btnShareFriends.setOnClickListener {
                listener?.onFriendsShareButtonClicked()
                closeSheet()
            }
        } else {
            binding.btnShareFriends.visibility = View.GONE
        }

        // Share to classmates
        if (args != null && args.getBoolean(SHARE_CLASSMATES, false)) {
            binding.btnShareClassmates.text = getLabel(R.string.courseAndQuiz_quizResult_share_classmates_text)
            TextViewCompat.setCompoundDrawableTintList(binding.btnShareClassmates, AppThemeManager.getColorStateListForContext(requireContext()))
            binding.btnShareClassmates.visibility = View.VISIBLE
            binding.btnShareClassmates.setOnClickListener {
                listener?.onClassmatesShareButtonClicked()
                closeSheet()
            }
        } else {
            binding.btnShareClassmates.visibility = View.GONE
        }

    }

    private fun closeSheet() {
        // Allows state loss so that a tap arriving after the host has saved its state does not
        // throw.
        dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        // Applies the app's bottom sheet style to the dialog this fragment creates.
        return com.jaldevan.balthazar.android.R.style.BottomSheetDialogTheme
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val SHARE_SNAPCHAT = "SHARE_SNAPCHAT"
        private const val SHARE_PARENTS = "SHARE_PARENTS"
        private const val SHARE_FRIENDS = "SHARE_FRIENDS"
        private const val SHARE_CLASSMATES = "SHARE_CLASSMATES"

        /**
         * The parameter order differs from the put order below: callers pass parents before
         * snapchat.
         */
        fun newInstanceForQuiz(
            quizTitle: String?,
            shareParentsEnabled: Boolean,
            shareSnapchatEnabled: Boolean,
            shareFriendsEnabled: Boolean,
            shareClassmatesEnabled: Boolean
        ): ShareContentSheetFragment {

            return ShareContentSheetFragment().apply {
                val bundle = Bundle()
                bundle.putString(EXTRA_TITLE, quizTitle)
                bundle.putBoolean(SHARE_SNAPCHAT, shareSnapchatEnabled)
                bundle.putBoolean(SHARE_PARENTS, shareParentsEnabled)
                bundle.putBoolean(SHARE_FRIENDS, shareFriendsEnabled)
                bundle.putBoolean(SHARE_CLASSMATES, shareClassmatesEnabled)
                // Arguments set here survive when the fragment is recreated, unlike listener.
                arguments = bundle
            }
        }

    }
}
