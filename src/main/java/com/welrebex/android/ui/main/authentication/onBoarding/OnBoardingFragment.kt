/*
 * Shows a pager of full-screen images whose selected page fills an overlay of icon, logo, title
 * and subtitle, and routes to login, registration or a server chooser. Each emission of the view
 * model's pages builds a fresh PagerAdapter. The page-change callback then reads that adapter's
 * list to fill the overlay and releases the postponed enter transition. A drag hides the overlay,
 * and once the pager is idle again the overlay fades back in with staggered delays. The fragment
 * is its own page transformer, and a random request key ties the chooser's reply to selectServer.
 */
package com.welrebex.android.ui.main.authentication.onBoarding

import io.reactivex.rxjava3.disposables.Disposable
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentAuthenticationOnBoardingBinding
import com.welrebex.android.ui.main.authentication.onBoarding.OnBoardingViewModel.PagerItem
import com.welrebex.android.ui.main.authentication.sign.SignViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter
import kotlin.random.Random
import app.ui.map.setItemListener
import app.util.observeMultipleOf
import com.google.android.material.transition.MaterialFade
import androidx.transition.Slide
import util.MapFragmentUtils
import app.util.setFragmentLightBars
import util.defaultAnimationDuration
import app.util.viewBinding
import app.loadstate.doOnState as handle

@AndroidEntryPoint
class OnBoardingFragment : Hilt_OnBoardingFragment(R.layout.fragment_authentication_on_boarding),
    ViewPager2.PageTransformer {

    companion object {
        /**
         * Drawn once per process, so the chooser launched below and the setItemListener
         * registration share the same value; it is not stable across process restarts.
         */
        private val REQUEST_KEY: Int = Random.nextInt()
    }

    /**
     * Created in onViewCreated and disposed in onDestroyView, so each view instance holds its own
     * tap subscription.
     */
    private var serverDisposable: Disposable? = null

    private val binding by viewBinding { FragmentAuthenticationOnBoardingBinding.bind(it) }

    private val viewModel: OnBoardingViewModel by viewModels()

    /**
     * Enabled from construction and registered against the view lifecycle, so Back on this screen
     * finishes the hosting activity instead of popping the back stack.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = Slide().setDuration(defaultAnimationDuration)
        returnTransition = MaterialFade().setDuration(defaultAnimationDuration)
        reenterTransition = MaterialFade().setDuration(defaultAnimationDuration)
        // Wait for the first page before running the enter transition
        postponeEnterTransition()

        backCallback.let { cb ->
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, cb)
        }

        // The index is passed straight to selectServer; it lines up with viewModel.servers because
        // the chooser is given their names in that same order.
        setItemListener(REQUEST_KEY) { index, _ ->
            viewModel.selectServer(index)
        }

        binding.version.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        // Produces the fixed text "v1.19.14 build 3842974".
        binding.version.text = String.format("v%s build %s", "1.19.14", 3842974)

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                // The offset is zero only when a page sits exactly in place, so any drag movement,
                // e.g. an offset of 0.3 between pages 0 and 1, hides the overlay.
                if (positionOffset != 0f) hideContent()
            }

            override fun onPageSelected(position: Int) {
                // The adapter here is the one installed by the pages observer below.
                val adapter = (binding.pager.adapter as PagerAdapter)

                (adapter.currentList[position] as OnBoardingViewModel.PagerItem).also { item ->
                    binding.icon.setImageResource(item.icon)
                    binding.logo.setImageResource(item.logo)
                    // An id of zero or less means the page has no text, so the field is cleared
                    // instead of calling getString.
                    binding.title.text = if (item.title > 0) getString(item.title) else ""
                    binding.subtitle.text = if (item.subtitle > 0) getString(item.subtitle) else ""
                }

                // Releases the postponeEnterTransition above once the overlay has been filled for
                // a page.
                startPostponedEnterTransition()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Replays the intro only after a scroll has settled and hideContent had removed
                // the overlay, so idle events with the content already showing do not restart it.
                if (state == ViewPager2.SCROLL_STATE_IDLE && !binding.content.isVisible) {
                    animateIntro()
                }
            }

        })

        // transformPage below runs for each visible page on every scroll frame.
        binding.pager.setPageTransformer(this@OnBoardingFragment)

        binding.login.setOnClickListener(this@OnBoardingFragment::onLoginClick)
        binding.register.setOnClickListener(this@OnBoardingFragment::onRegisterClick)

        // Tapping the icon seven times opens the server chooser
        serverDisposable = binding.icon.observeMultipleOf(7).subscribe {
            // The chooser gets the server names and the current index, and its reply comes back
            // through the REQUEST_KEY listener above.
            MapFragmentUtils.navigate(
                fragment = this@OnBoardingFragment,
                direction = OnBoardingFragmentDirections.actionSignFragmentChooseType(
                    title = "Server",
                    items = viewModel.servers.map { it.name }.toTypedArray(),
                    selected = viewModel.selectedServerIndex,
                    requestKey = REQUEST_KEY,
                )
            )
        }

        // Each emission replaces the adapter and rebinds the indicator to the new pager contents.
        viewModel.pages.observe(viewLifecycleOwner) { list ->
            binding.pager.adapter = PagerAdapter(list.toMutableList())
            binding.indicator.setViewPager2(binding.pager)
        }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            state.handle(this@OnBoardingFragment)
        }
    }

    /**
     * Pages on the left keep the normal slide. The incoming page on the right is pinned in place,
     * placed behind the left page and shrunk from 1.25x toward 1x, so it is revealed from beneath.
     */
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Float = page.width.toFloat()

        page.apply {
            when {
                position < -1F -> { // [-Infinity,-1)
                    // This page is way off-screen to the left
                    alpha = 0F
                }
                position <= 0F -> { // [-1, 0]
                    // use the default slide transition
                    alpha = 1F
                    translationX = 0F
                    translationZ = 0f
                    scaleX = 1F
                    scaleY = 1F
                }
                position <= 1F -> { // (0,1]
                    // translationX = pageWidth * -position cancels the pager's own offset, e.g. a
                    // 1080px page at position 0.5 is shifted by -540px, so it stays put while the
                    // left page slides off above it.
                    alpha = 1F

                    // Counteract the default swipe
                    translationX = pageWidth * -position

                    // Move it behind the left page
                    translationZ = -1F

                    // Scale the page between 1.25 and 1
                    scaleX =
                        1.25F + (1F - 1.25F) * (1F - Math.abs(position))

                    // Same as scaleX: 1.25 at position 1, 1.25 - 0.25 * 0.5 = 1.125 at position
                    // 0.5, reaching 1 as position nears 0.
                    scaleY =
                        1.25F + (1F - 1.25F) * (1F - Math.abs(position))
                }
                else -> { // (1,+Infinity]
                    // This page is way off-screen to the right
                    alpha = 0F
                }
            }
        }
    }


    /**
     * The superclass tears down the view first and the tap subscription is then disposed; the next
     * onViewCreated creates a new one.
     */
    override fun onDestroyView(): Unit = super.onDestroyView().also {
        serverDisposable?.dispose()
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart so the bar style is applied again each time the fragment is started.
        setFragmentLightBars(false)
    }

    /**
     * Login and register open the same sign destination and differ only in SignType and the title
     * string.
     */
    private fun onLoginClick(view: View): Unit = MapFragmentUtils.navigate(
        fragment = this,
        direction = OnBoardingFragmentDirections.actionSignFragment(
            signType = SignViewModel.SignType.LOGIN,
            title = getString(R.string.signing_connexion),
        ),
    )

    private fun onRegisterClick(view: View): Unit = MapFragmentUtils.navigate(
        fragment = this,
        direction = OnBoardingFragmentDirections.actionSignFragment(
            signType = SignViewModel.SignType.REGISTER,
            title = getString(R.string.signing_create_account),
        ),
    )

    /**
     * Shows the overlay, then fades in icon, logo, title and subtitle with start delays of 0, 25,
     * 50 and 75 ms. The icon also shrinks from 1.5x to 1.2x and the subtitle rises 50px into
     * place.
     */
    private fun animateIntro() {
        binding.apply {
            content.isVisible = true

            icon.apply {
                scaleX = 1.5f
                scaleY = 1.5f
                alpha = 0f
                animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .alpha(1f)
                    .setDuration(defaultAnimationDuration)
            }

            logo.apply {
                alpha = 0f
                animate()
                    .alpha(1f)
                    .setDuration(defaultAnimationDuration)
                    .startDelay = 25
            }

            title.apply {
                alpha = 0f
                animate()
                    .alpha(1f)
                    .setDuration(defaultAnimationDuration)
                    .startDelay = 50
            }

            subtitle.apply {
                alpha = 0f
                translationY = 50f
                animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(defaultAnimationDuration)
                    .startDelay = 75
            }

        }
    }

    private fun hideContent() {
        binding.apply {
            // isGone also drops the overlay from layout, and the idle check in
            // onPageScrollStateChanged uses its visibility to decide whether to replay the intro.
            content.isGone = true
        }
    }

    /**
     * The observer passes a copy made with toMutableList, so the adapter does not hold the
     * LiveData's own list object.
     */
    private class PagerAdapter(items: List<PagerItem>) :
        BaseListAdapter<PagerItem>(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            // Each page is a bare ImageView that fills the pager and is center-cropped; no layout
            // is inflated.
            return PagerViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }
    }

    private class PagerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind() {
            (itemView as ImageView).run {
                // When getItem returns null the drawable is cleared, so a recycled view does not
                // keep the previous page's image.
                setImageDrawable(getItem<PagerItem>()?.let {
                    ContextCompat.getDrawable(context, it.image)
                })
            }
        }
    }


}
