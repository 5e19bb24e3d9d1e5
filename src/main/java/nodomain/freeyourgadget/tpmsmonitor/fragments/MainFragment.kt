/*
 * Start screen fragment. It inflates main_fragment and wires its button to the navigation action
 * leading to DebugReadings, then fetches a TpmsViewModel scoped to itself once the activity
 * exists.
 */
package nodomain.freeyourgadget.tpmsmonitor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation

import nodomain.freeyourgadget.tpmsmonitor.R
import nodomain.freeyourgadget.tpmsmonitor.viewmodel.TpmsViewModel

class MainFragment : Fragment() {


    companion object {
        /**
         * Returns a fresh fragment with no arguments.
         */
        fun newInstance() = MainFragment()
    }

    private lateinit var viewModel: TpmsViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view : View = inflater.inflate(R.layout.main_fragment, container, false)
        val button : Button = view.findViewById(R.id.button)
        // The click listener finds the NavController from the clicked view and follows the action
        // with no arguments.
        button.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_mainFragment_to_debugReadings, null)
        )
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so DebugReadings gets its own separate TpmsViewModel.
        viewModel = ViewModelProviders.of(this).get(TpmsViewModel::class.java)
    }

}
