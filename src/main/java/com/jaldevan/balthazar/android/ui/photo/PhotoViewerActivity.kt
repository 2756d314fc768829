/*
 * Shows one image from a URL full screen, with a transparent toolbar whose close icon finishes the
 * activity. Callers build the launch intent with getStartingIntent, which stores the URL and an
 * optional color code as extras, and onCreate reads the URL back to load it into a PhotoView.
 * customColorCode comes from initCustomColor, which is given the library book content datasource
 * from ServiceProvider.
 */
package com.jaldevan.balthazar.android.ui.photo

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.chrisbanes.photoview.PhotoView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl

class PhotoViewerActivity: AppCompatActivity(), ColorableContext {

    companion object {
        private const val EXTRA_URL = "extra_url"

        /**
         * Both context and url may be null. The color code goes under a literal key rather than a
         * constant, so any reader of that extra must use exactly the string
         * "EXTRA_CUSTOM_COLOR_CODE".
         */
        fun getStartingIntent(context: Context?, url: String?, customBackgroundColorCode: String? = null): Intent {
            val intent = Intent(context, PhotoViewerActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", customBackgroundColorCode)
            return  intent
        }
    }

    /**
     * Because the value is lazy, the service lookup and cast run only on first access and the
     * result is reused. The cast throws if the registered service does not implement
     * ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_viewer)

        // Setting FLAG_FULLSCREEN hides the status bar, so the photo can use the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val url = intent.getStringExtra(EXTRA_URL)

        // The !! turns a missing iv_photo view in the layout into an immediate
        // NullPointerException.
        val photoView = findViewById<PhotoView>(R.id.iv_photo)!!
        photoView.backgroundTintList = android.content.res.ColorStateList.valueOf(AppThemeManager.getColorForContext(this))
        photoView.loadWithUrl(url)

        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)!!
        // The toolbar is made transparent so it overlays the photo instead of hiding a band of it.
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
