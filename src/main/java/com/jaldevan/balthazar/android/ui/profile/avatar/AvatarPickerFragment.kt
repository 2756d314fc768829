/*
 * Hosts the avatar picker screen: it sets up a grid, creates the presenter from the media and
 * app-configuration services, and asks it for avatars on each resume. The presenter answers with
 * group names mapped to media, which displayAvatars flattens into header and avatar rows for the
 * adapter. Choosing an avatar sends its id back to the calling activity as a result and finishes
 * that activity.
 */
package com.jaldevan.balthazar.android.ui.profile.avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAvatarPickerBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class AvatarPickerFragment : BaseMvpMainFragment<AvatarPickerMvp.IPresenter>(), AvatarPickerMvp.IView {

    companion object {
        fun newInstance(): AvatarPickerFragment {
            return AvatarPickerFragment()
        }
    }

    private var _binding: FragmentAvatarPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: AvatarPickerAdapter

    override fun createPresenter(): AvatarPickerMvp.IPresenter {
        return AvatarPickerPresenter(ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService,
                ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FragmentAvatarPickerBinding.inflate(inflater, container, false).apply {
        _binding = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The span lookup set here reads adapter only when the grid lays out, so assigning adapter
        // on the next line is early enough.
        initRecyclerView(binding.recyclerView)
        adapter = AvatarPickerAdapter(presenter)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is rebuilt whenever the user returns to this screen.
        presenter?.loadAvatars()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        val nbColumns = UIUtils.calculateNoOfColumns(requireContext(), 95f)
        val manager = GridLayoutManager(context, nbColumns)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers take the whole row and avatars one cell each; with 4 columns a group title
            // fills a row and its avatars follow four per row.
            override fun getSpanSize(position: Int): Int = when (adapter.getItemViewType(position)) {
                AvatarPickerAdapter.ITEM_HEADER -> nbColumns
                else -> 1
            }
        }
        recyclerView.layoutManager = manager
    }

    override fun displayAvatars(medias: Map<String, List<MediaWithFile>>) {
        // Each group name is added just before its media, e.g. {Animals=[a, b]} becomes
        // ["Animals", a, b], which the adapter shows as one header and two avatars.
        ArrayList<Any>().let { items ->
            medias.forEach { entry ->
                items.add(entry.key)
                items.addAll(entry.value)
            }

            adapter.setItemList(items)
        }
    }

    override fun closeAfterSelection(avatarId: String) {
        activity?.let {
            Intent().let { intent ->
                intent.putExtra("EXTRA_ID", avatarId)
                it.setResult(Activity.RESULT_OK, intent)
            }
            it.finish()

        }
    }

    override fun toggleProgress(b: Boolean) {
        binding.progressBar.visibility = if (b) View.VISIBLE else View.GONE
    }

}
