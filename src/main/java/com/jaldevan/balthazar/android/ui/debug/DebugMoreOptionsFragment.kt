/*
 * A debug options fragment that inflates its view binding and keeps it only while the view exists.
 * onViewCreated calls initDebugOptions once the view is ready.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.databinding.FragmentDebugMoreOptionsBinding

class DebugMoreOptionsFragment : Fragment() {

    /**
     * Set back to null in onDestroyView so the fragment does not keep the old view tree. Reading
     * binding outside that window throws.
     */
    private var _binding: FragmentDebugMoreOptionsBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDebugMoreOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDebugOptions()
    }

    private fun initDebugOptions() {
    }

    companion object {
        /**
         * Attaches an empty argument Bundle to the new fragment.
         */
        fun newInstance(): DebugMoreOptionsFragment {
            val args = Bundle()
            val fragment = DebugMoreOptionsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
