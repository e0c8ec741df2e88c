/*
 * Shows a screen for a deleted account that can still be restored, backed by a fragment-scoped
 * AccountViewModel. The restore button calls triggerRestore and the system back press calls
 * triggerLogout. Results come back through three LiveData streams observed with the view
 * lifecycle: dataState fills in the texts, restoreState leads to navigating up, and logoutState is
 * only dispatched.
 */
package com.welrebex.android.ui.main.accountrestoration

import app.ui.account.AccountViewModel
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentAccountRestorationBinding
import dev.chrisbanes.insetter.applyInsetter
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import app.loadstate.dispatchFragment
import app.util.formatInstantLong
import app.util.navigateUpFromFragment
import app.util.viewBinding

class AccountRestorationFragment : AccountRestorationBaseFragment(R.layout.fragment_account_restoration) {

    private val binding by viewBinding(FragmentAccountRestorationBinding::bind)
    private val viewModel by viewModels<AccountViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)

        // Back goes to logout instead of popping the screen; tying the callback to
        // viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.triggerLogout()
                }
            })

        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(bottom = true)
            }
        }

        binding.restoreButton.setOnClickListener {
            viewModel.triggerRestore()
        }

        viewModel.dataState.observe(viewLifecycleOwner) {
            // A null deletedAt leaves the date placeholder empty.
            binding.messageText.text = getString(R.string.deletedMessage)
                .replace("{x}", it.email)
                .replace("{date}", it.deletedAt?.formatInstantLong() ?: "")
            // Days left in the 30-day restoration window, never below 1
            val days = Instant.now()
                .until((it.deletedAt ?: Instant.now()).plus(Duration.ofDays(30)), ChronoUnit.DAYS)
                .coerceAtLeast(0L).toInt() + 1
            // Deleted 10 days ago gives 20 whole days left, shown as 21. A null deletedAt counts
            // from now and gives 31.
            binding.daysText.text = getString(R.string.daysMessage).replace("{x}", days.toString())
        }

        viewModel.restoreState.observe(viewLifecycleOwner) {
            // The block passed in is what navigates up after a restore.
            it.dispatchFragment(this) {
                navigateUpFromFragment()
            }
        }

        viewModel.logoutState.observe(viewLifecycleOwner) {
            it.dispatchFragment(this)
        }
    }
}
