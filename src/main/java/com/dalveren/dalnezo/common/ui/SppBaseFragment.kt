/*
 * Provides a base fragment that inflates a subclass-supplied view binding, obtains a view model
 * scoped to the fragment and a SimpleViewModel scoped to the host activity, and forwards the
 * fragment model's UI state to the activity model. In onViewCreated the steps run in a fixed
 * order: argument handling, view model initialization, observer registration, then the overlay
 * flag. The navigation helpers all route through navigateTo and the NavController found from this
 * fragment.
 */
package com.dalveren.dalnezo.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import app.viewmodel.BaseViewModel
import app.viewmodel.SimpleViewModel

abstract class SppBaseFragment<Binding: ViewBinding, FragmentVM: BaseViewModel> : Fragment() {
    /**
     * Set only in onCreateView, so reading binding before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentBinding: Binding
    val binding: Binding get() = contentBinding

    private val viewModelLazy = lazy { ViewModelProvider(this).get(getViewModelClass()) }
    /**
     * Scoped to the activity, so every fragment in the same activity gets the same
     * SimpleViewModel; requireActivity throws if the fragment is not attached.
     */
    private val activityViewModelLazy = lazy { ViewModelProvider(requireActivity()).get(SimpleViewModel::class.java) }

    open fun shouldOverlay() = false

    abstract fun getViewModelClass(): Class<FragmentVM>
    abstract fun createBinding(inflater: LayoutInflater): Binding
    abstract fun handleArguments(args: Bundle)

    val viewModel: FragmentVM get() = viewModelLazy.value
    val activityViewModel: SimpleViewModel get() = activityViewModelLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentBinding = createBinding(inflater)
        return contentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle becomes an empty one, so handleArguments and initialize never
        // receive null.
        val args = arguments ?: Bundle()
        handleArguments(args)
        viewModel.initialize(args)
        observeViewModels()
        // Writes the activity's refreshing value directly, and the forwarded refreshing observer
        // can later overwrite it.
        setOverlay(shouldOverlay())
    }

    fun navigateTo(id: Int, args: Bundle) {
        NavHostFragment.findNavController(this).navigate(id, args)
    }

    fun goToNextStep(id: Int, args: Bundle) = navigateTo(id, args)

    fun navigate(id: Int) {
        // Passes an empty Bundle rather than null.
        navigateTo(id, Bundle())
    }

    fun setOverlay(show: Boolean) {
        activityViewModel.refreshing.value = show
    }

    // Forwards the fragment's view model state to the activity's view model
    fun observeViewModels() {
        // Observers are tied to viewLifecycleOwner, so LiveData removes them when the view is
        // destroyed and a recreated view registers fresh ones.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer { activityViewModel.loadingState.value = it})
        viewModel.title.observe(viewLifecycleOwner, Observer { activityViewModel.title.value = it})
        viewModel.contentVisible.observe(viewLifecycleOwner, Observer { activityViewModel.contentVisible.value = it})
        viewModel.messages.observe(viewLifecycleOwner, Observer { activityViewModel.messages.value = it})
        viewModel.refreshing.observe(viewLifecycleOwner, Observer { activityViewModel.refreshing.value = it})
    }
}
