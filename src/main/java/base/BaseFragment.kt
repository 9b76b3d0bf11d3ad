/*
 * Base fragment that runs three setup hooks in a fixed order each time its view is created.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The app's list fragments. Once the view exists, initData, initObserver and observeData run in
 * that order; refreshData is for a host that wants the data read again.
 */
abstract class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again whenever the view is recreated, for example on return from the back stack, so
        // the hooks must tolerate repeated calls.
        initData()
        initObserver()
        observeData()
    }

    open fun initData() {}

    open fun initObserver() {}

    open fun observeData() {}

    open fun refreshData() {}
}
