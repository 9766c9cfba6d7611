/*
 * Shows the location-requirement screen and passes the user's answer back through the login view
 * model it shares with its host activity. The layout is inflated with data binding and given a
 * click handler, and that handler writes a result code into the view model for other screens to
 * observe.
 */
package com.dalveren.foody.driver.location.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.FragmentLocationRequirementBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule

class LocationRequirementFragment : Fragment() {

    /**
     * activityViewModels gives back the instance owned by the host activity, so a status code set
     * here is seen by every fragment of that activity that asks for the same view model.
     */
    private val viewModel: LoginViewModule by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = DataBindingUtil.inflate<FragmentLocationRequirementBinding>(
            inflater, R.layout.fragment_location_requirement, container, false
        )
        binding.setClickHandler(RequirementClickHandler())
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner so the handlers can reach the fragment's viewModel; this screen sends it RESULT_OK on
     * positive and RESULT_CANCELED on negative, which the login screen reads.
     */
    inner class RequirementClickHandler {
        fun onPositiveClick() {
            viewModel.setStatusCode(Activity.RESULT_OK)
        }

        fun onNegativeClick() {
            viewModel.setStatusCode(Activity.RESULT_CANCELED)
        }
    }
}
