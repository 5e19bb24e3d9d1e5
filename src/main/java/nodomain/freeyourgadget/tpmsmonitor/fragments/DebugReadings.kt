/*
 * Fragment that lists stored TPMS readings. It inflates a data-bound layout, then gets a
 * TpmsViewModel scoped to itself and pushes every non-null emission of its reading LiveData into a
 * TpmsReadingAdapter on the RecyclerView. It also binds the view model to the layout. The host
 * must implement OnFragmentInteractionListener, or attaching throws.
 */
package nodomain.freeyourgadget.tpmsmonitor.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nodomain.freeyourgadget.tpmsmonitor.R
import nodomain.freeyourgadget.tpmsmonitor.adapter.TpmsReadingAdapter
import nodomain.freeyourgadget.tpmsmonitor.databinding.FragmentDebugReadingsBinding
import nodomain.freeyourgadget.tpmsmonitor.viewmodel.TpmsViewModel

class DebugReadings : Fragment() {
    private lateinit var binding: FragmentDebugReadingsBinding
    private lateinit var viewModel: TpmsViewModel
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_debug_readings, container, false)
        // Without a lifecycle owner, LiveData-backed expressions in the layout would not update.
        binding.lifecycleOwner = this
        return binding.root
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so it is a different instance from MainFragment's.
        viewModel = ViewModelProviders.of(this).get(TpmsViewModel::class.java)

        val adapter = TpmsReadingAdapter()
        // Null lists are skipped, so the adapter keeps its previous rows until a real list
        // arrives.
        viewModel.tpmsReadingLiveData.observe(this, androidx.lifecycle.Observer { tpmsReadings ->
            if (tpmsReadings != null) {
                adapter.setReadings(tpmsReadings)
            }
        })

        // view is non-null here, since onActivityCreated runs after onCreateView has returned the
        // root.
        val recyclerView: RecyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Exposes the view model to the layout's binding expressions.
        binding.viewModel = viewModel
    }

    /**
     * The host is checked here, the earliest point the activity is known, so a wrong host fails at
     * once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference so the fragment no longer points at the detached activity.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
