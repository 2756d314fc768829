/*
 * Hosts a single step-by-step creation fragment, with a back button and a close button on top of
 * it. On a fresh start or a new intent it places a new fragment in the container. Back presses
 * from either the button or the system go to that fragment, which either steps back through its
 * flow or ends the screen. The close button finishes the activity directly.
 */
package com.jaldevan.balthazar.android.ui.main.family.placeholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivityDialogFamilyCreatePlaceholderBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

class FamilyCreatePlaceholderByStepActivity : BaseActivity() {

    private lateinit var binding: ActivityDialogFamilyCreatePlaceholderBinding

    companion object {
        fun getStartingIntent(context: Context): Intent  =
            Intent(context, FamilyCreatePlaceholderByStepActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = getColor(android.R.color.transparent)
        binding = ActivityDialogFamilyCreatePlaceholderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment manager restores the fragment after recreation, so only a fresh start adds
        // it; the buttons are wired each time.
        init(addFragment = savedInstanceState == null)
    }

    private fun init(addFragment: Boolean = true) {
        if (addFragment) supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, FamilyCreatePlaceholderByStepFragment.newInstance())
            .commit()
        // A touch outside the window bounds also finishes the activity, just like the close
        // button.
        setFinishOnTouchOutside(true)

        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnClose.visibility = View.VISIBLE
        binding.btnClose.setOnClickListener { finish() }
    }

    /**
     * Calls init with its default, so the current fragment is replaced by a new one and the flow
     * starts again from its beginning.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        init()
    }

    /**
     * Super is never called, so back never finishes the activity by itself; if the container holds
     * no such fragment, the press does nothing.
     */
    override fun onBackPressed() {
        handleBackInFragment()
    }

    override fun isConnectedActivity(): Boolean = true


    private fun handleBackInFragment(): Boolean {
        return (supportFragmentManager.findFragmentById(R.id.fragment_container) as? FamilyCreatePlaceholderByStepFragment)
            ?.handleBackEvent()
            ?: false
    }
}
