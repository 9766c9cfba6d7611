package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** Base of the app's fragments: onInit runs once the fragment's view is created. */
open class BaseFragment : Fragment() {

    open fun onInit() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInit()
    }
}
