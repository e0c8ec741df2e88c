/*
 * Shows the onboarding screen that leads into login or registration, with a server picker hidden
 * behind seven taps on the image. All setup happens in onViewCreated: transitions, a back handler
 * that closes the task, the picker result listener, image scaling and button handlers. The buttons
 * write the shared authentication state before navigating, so the next screen can read it. The
 * server view model's selection flow is collected while the view is at least started, and each
 * value is dispatched back to this fragment.
 */
package com.welrebex.android.ui.main.authentication

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentOnBoardingBinding
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter
import app.ui.map.setItemListener
import app.loadstate.dispatchFragment
import app.server.ServerSelectionViewModel
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.launch
import app.util.navigateFromFragment
import app.util.observeMultipleOf
import app.util.setFragmentLightBars
import app.util.viewBinding
import kotlin.math.max
import kotlin.random.Random

@AndroidEntryPoint
class OnBoardingFragment : OnBoardingBaseFragment(R.layout.fragment_on_boarding) {
    private val binding by viewBinding(FragmentOnBoardingBinding::bind)

    private val viewModel: ServerSelectionViewModel by viewModels()
    /**
     * Scoped to the authentication navigation graph, so this instance is shared with the other
     * destinations in that graph.
     */
    private val authStateViewModel: AuthenticationViewModel by hiltNavGraphViewModels(R.id.authentication_graph)

    private var imageSubscription: Disposable? = null

    companion object {
        /**
         * Picked once per process. The same value is the picker's requestKey and the
         * setItemListener key, which routes the picker's result to this fragment's listener.
         */
        private val resultKey = Random.nextInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tap counter so its subscription does not outlive the view and its binding.
        imageSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        setFragmentLightBars(false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Y, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Y, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)

        // Held until the first pre-draw so the shared-axis animation starts only once the view has
        // been laid out.
        postponeEnterTransition()

        view.doOnPreDraw {
            startPostponedEnterTransition()
        }

        // Going back from the onboarding screen closes the app
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Removes the whole task rather than popping back to an earlier screen.
                activity?.finishAndRemoveTask()
            }
        })
        // The picked position is handed straight to selectServer as an index into the server list.
        setItemListener(resultKey) { position, _ ->
            this.viewModel.selectServer(position)
        }
        // Keeps the hidden tap gesture silent.
        binding.image.isSoundEffectsEnabled = false
        // Tapping the image seven times opens the server picker
        imageSubscription = binding.image.observeMultipleOf(7).subscribe {
            navigateFromFragment(
                OnBoardingFragmentDirections.actionOnBoardingToServerPicker(
                    title = "Server",
                    items = viewModel.serverList.map { server -> server.name }.toTypedArray(),
                    selectedIndex = viewModel.selectedServerIndex,
                    requestKey = resultKey
                )
            )
        }

        // Scales the image so that it covers the whole view
        binding.image.doOnPreDraw {
            binding.image.imageMatrix = binding.image.matrix.apply {
                // The larger ratio wins so both sides fill the view. For example, a 1080x1920 view
                // with a 540x1280 drawable gives 2.0 and 1.5, so the scale is 2.0 and the extra
                // height is cropped.
                val scale = max(
                    binding.image.width.toFloat() / binding.image.drawable.intrinsicWidth,
                    binding.image.height.toFloat() / binding.image.drawable.intrinsicHeight
                )
                postScale(scale, scale)
            }
        }

        binding.loginButton.applyInsetter {
            // Adds bottom padding equal to the navigation bar inset so the button stays clear of
            // it.
            type(navigationBars = true) { padding(bottom = true) }
        }

        binding.registerButton.setOnClickListener {
            // Must be set before navigating so the authentication screen opens in the
            // register-by-email step.
            this.authStateViewModel.authenticationState = AuthenticationState.RegisterPickEmail
            navigateFromFragment(OnBoardingFragmentDirections.actionOnBoardingToAuthentication())
        }
        // The string resource holds HTML markup and is rendered as styled text.
        binding.loginButton.text = HtmlCompat.fromHtml(getString(R.string.onboarding_login), HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.loginButton.setOnClickListener {
            this.authStateViewModel.authenticationState = AuthenticationState.Login
            navigateFromFragment(OnBoardingFragmentDirections.actionOnBoardingToAuthentication())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            this@OnBoardingFragment.viewModel.selectionFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect {
                    it.dispatchFragment(this@OnBoardingFragment)
                }
        }
    }
}
