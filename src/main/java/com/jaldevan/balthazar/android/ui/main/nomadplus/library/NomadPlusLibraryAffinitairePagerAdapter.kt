/*
 * Pages through a list of library books, building one tile per page with title, subtitle, icon,
 * background tint and a premium label. instantiateItem inflates each page view, adds it to the
 * ViewPager container and returns that view as the page key. isViewFromObject therefore compares
 * by identity, and destroyItem can cast the key back to a View to remove it. A tap goes first to
 * the supplied click listener and then to the presenter with the tapped book.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.squareup.picasso.Picasso

class NomadPlusLibraryAffinitairePagerAdapter(private val context: Context, private val itemsList: List<LibraryBook>, private val presenter: NomadPlusLibraryListMvpPresenter, private val clickListener: View.OnClickListener, val purchaseEnabled: Boolean) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return itemsList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the view is added to the container explicitly further
        // down, after it is filled.
        val layout = inflater.inflate(R.layout.item_library_affinitaire_box, container, false) as ViewGroup
        if (itemsList.isNotEmpty()) {
            val item = itemsList[position]
            val txtTitle = layout.requireViewById<TextView>(R.id.txt_title)
            // Falls back to shortTitle when title is null.
            txtTitle.text = item.title ?: item.shortTitle

            val txtDescription = layout.requireViewById<TextView>(R.id.txt_description)
            txtDescription.text = item.subtitle

            item.iconMediaFile?.mediaFile?.let {
                Picasso.get().load(it).into(layout.requireViewById<ImageView>(R.id.icon))
            }

            val boxContainer = layout.requireViewById<View>(R.id.container)
            boxContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener.onClick(v)
                    presenter.onItemClicked(item)
                }

            })

            // A non-empty colorCode must be in a form Color.parseColor accepts, such as #RRGGBB.
            // An empty or null code uses the app's main color instead.
            if (!TextUtils.isEmpty(item.colorCode)) {
                UIUtils.tintBackground(boxContainer, Color.parseColor(item.colorCode))
            } else {
                UIUtils.tintBackground(boxContainer, AppThemeManager.getMainColor())
            }

            val txtPremium = layout.requireViewById<View>(R.id.txt_premium)
            // The premium label depends only on purchaseEnabled, never on the book itself.
            txtPremium.visibility = if (purchaseEnabled) View.VISIBLE else View.GONE

            container.addView(layout)
        }

        return layout;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj;
    }

}
