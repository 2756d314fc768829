package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.ActivityFullscreenSingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * Hosts the camera recording screen for the oral training category it is given.
 */
class VideoRecordingActivity : BaseActivity() {

    companion object {
        fun getStartingIntent(context: Context, category: Category?): Intent {
            val intent = Intent(context, VideoRecordingActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", category)
            return intent
        }
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityFullscreenSingleFragmentBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, Camera2RecordingFragment.newInstance(category))
                .commit()
        }
    }
}
