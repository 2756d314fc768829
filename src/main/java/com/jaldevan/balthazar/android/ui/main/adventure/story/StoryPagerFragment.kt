/*
 * Shows a single story page inside the story pager. newInstance packs the title, description and
 * drawable id into the arguments, and onCreate unpacks them into private fields. onCreateView
 * inflates the page layout, and onViewCreated puts the fields into the title, message and image
 * views. Because the values live in the arguments, a page that its fragment manager recreates
 * shows the same content.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R

class StoryPagerFragment : Fragment() {
    companion object {
        private const val EXTRA_TITLE: String = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION: String = "EXTRA_DESCRIPTION"
        private const val EXTRA_ICON: String = "EXTRA_ICON"

        fun newInstance(title: String?, description: String?, @DrawableRes resIconId: Int): StoryPagerFragment {
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_DESCRIPTION, description)
                putInt(EXTRA_ICON, resIconId)
            }
            return StoryPagerFragment().apply { arguments = args }
        }
    }

    private var title: String? = null
    private var description: String? = null
    @DrawableRes
    private var resIconId: Int = 0

    var txtTitle: TextView? = null
    var txtDescription: TextView? = null
    var icon: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the texts stay null and the drawable id stays 0.
        arguments?.let {
            title = it.getString(EXTRA_TITLE)
            description = it.getString(EXTRA_DESCRIPTION)
            resIconId = it.getInt(EXTRA_ICON)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The view is not attached here, because the pager adds it to its container itself.
        return inflater.inflate(R.layout.fragment_item_adventure_story, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_title)?.text = title
        view.findViewById<TextView>(R.id.txt_message)?.text = description
        // A drawable id of 0 leaves the image empty.
        view.findViewById<ImageView>(R.id.icon)?.setImageResource(resIconId)
    }
}
