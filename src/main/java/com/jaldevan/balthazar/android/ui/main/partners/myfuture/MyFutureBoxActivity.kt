/*
 * Shows one MyFutureBox on a screen with a toolbar that hosts MyFutureFragment. getStartingIntent
 * stores the box in SharedSessionBundle.tempMapData under its id and puts only the id into the
 * intent. onCreate reads that id back and looks up the box, and onDestroy removes the map entry.
 * No presenter is created. Titles go to the toolbar's own title text view through the overridden
 * setTitle.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class MyFutureBoxActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    companion object {
        fun getStartingIntent(context: Context, box: MyFutureBox): Intent {
            return Intent(context, MyFutureBoxActivity::class.java).apply {
                // The box is handed over through the shared session map, keyed by its id
                SharedSessionBundle.tempMapData[box.id.orEmpty()] = box
                // Without this extra, onCreate has no key for the lookup and shows no fragment.
                putExtra("EXTRA_ID", box.id)
            }
        }
    }

    override fun isConnectedActivity() = true

    override fun createPresenter(): Mvp.IPresenter<*>?  = null

    private lateinit var binding: ActivitySingleFragmentBinding

    private var myFutureBoxId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView( binding.root )

        setSupportActionBar( binding.activityToolbar )
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Keeps the other paddings and sets the right padding to the big navigation icon size.
        binding.activityToolbarTitle.setPadding(binding.activityToolbarTitle.paddingLeft, binding.activityToolbarTitle.paddingTop, resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon_big), binding.activityToolbarTitle.paddingBottom )

        myFutureBoxId = intent?.getStringExtra("EXTRA_ID")
        myFutureBoxId?.let{
            // A missing entry or an object of another type gives null, so no fragment is added and
            // no title is set.
            val box = SharedSessionBundle.tempMapData[myFutureBoxId] as? MyFutureBox
            box?.let {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, MyFutureFragment.newInstance(box)).commit()
                // This goes through the overridden setTitle, so the text lands in the toolbar view
                // because the action bar's own title is hidden.
                title = it.title.toString()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The Up arrow acts as back and the event counts as handled.
            android.R.id.home == item.itemId -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // myFutureBoxId may be null here.
        SharedSessionBundle.tempMapData.remove(myFutureBoxId)
    }

    /**
     * This needs binding, so it works only after onCreate has inflated the layout.
     */
    override fun setTitle(title: CharSequence) {
        binding.activityToolbarTitle.text = title
    }

}
