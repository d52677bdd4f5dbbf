/*
 * Runs a six-page swipeable introduction, then hands over to MainActivity. onCreate fills a
 * ViewPager2 with PageAdapter over the fixed pages list and builds one dot view per page. It calls
 * syncChrome on every page change, so the dots, the skip button and the next button's label follow
 * the current position. Back steps one page back and closes the activity only from the first page.
 * finishOnboarding records completion through DalsaniaOnboardingStore and starts MainActivity in a
 * fresh task; within this class it is reached only from the companion's onSkipClicked and
 * onNextClicked.
 */
package ir.dalsania.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ir.dalsania.app.databinding.ActivityOnboardingBinding
import ir.dalsania.app.databinding.ItemOnboardingPageBinding

class OnboardingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOnboardingBinding

    /**
     * List order is the swipe order, and the last entry is the page where syncChrome hides skip
     * and shows the start label. Only the first page turns tint off.
     */
    private val pages = listOf(
        Page(
            R.drawable.dalsania_splash_mark,
            R.drawable.bg_onboard_icon_brand,
            R.string.onboard_title_1,
            R.string.onboard_body_1,
            tint = false,
        ),
        Page(
            R.drawable.ic_sparkle,
            R.drawable.bg_onboard_icon_chat,
            R.string.onboard_title_2,
            R.string.onboard_body_2,
        ),
        Page(
            R.drawable.ic_home,
            R.drawable.bg_onboard_icon_home,
            R.string.onboard_title_home,
            R.string.onboard_body_home,
        ),
        Page(
            R.drawable.ic_building,
            R.drawable.bg_onboard_icon_sale,
            R.string.onboard_title_3,
            R.string.onboard_body_3,
        ),
        Page(
            R.drawable.ic_wallet,
            R.drawable.bg_onboard_icon_wallet,
            R.string.onboard_title_4,
            R.string.onboard_body_4,
        ),
        Page(
            R.drawable.ic_graduation,
            R.drawable.bg_onboard_icon_learn,
            R.string.onboard_title_5,
            R.string.onboard_body_5,
        ),
    )

    /**
     * Fields hold resource ids, not loaded values; tint defaults to true, so only pages that pass
     * false skip the white filter and wider padding in Holder.bind.
     */
    data class Page(
        val icon: Int,
        val iconBg: Int,
        val title: Int,
        val body: Int,
        val tint: Boolean = true,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode is forced before super.onCreate so the theme is resolved as dark when this
        // activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        super.onCreate(savedInstanceState)
        SystemUi.apply(this)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.onboardPager.adapter = PageAdapter(pages)
        binding.onboardPager.offscreenPageLimit = 1
        // The dots must exist before syncChrome(0), because syncChrome only resizes children
        // already in onboardDots; the first page's state is set here directly.
        buildDots()
        syncChrome(0)

        binding.onboardPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    syncChrome(position)
                }
            },
        )

        binding.onboardSkip.setOnClickListener(OnboardingClickListener(this, 0))
        binding.onboardNext.setOnClickListener(OnboardingClickListener(this, 1))

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Going back from page 0 finishes without calling finishOnboarding, so
                    // completion is not recorded.
                    val current = binding.onboardPager.currentItem
                    if (current > 0) {
                        binding.onboardPager.setCurrentItem(current - 1)
                    } else {
                        finish()
                    }
                }
            },
        )
    }

    private fun buildDots() {
        // Clearing first keeps the dot count equal to pages.size if this runs again.
        binding.onboardDots.removeAllViews()
        val size = dp(7)
        // Each dot captures its own index i, so tapping it jumps the pager to that page.
        pages.indices.forEach { i ->
            val dot = View(this).apply {
                background = getDrawable(R.drawable.bg_onboard_dot)
                setOnClickListener { binding.onboardPager.setCurrentItem(i) }
            }
            val lp = LinearLayout.LayoutParams(size, size).apply {
                marginStart = dp(3)
                marginEnd = dp(3)
            }
            binding.onboardDots.addView(dot, lp)
        }
    }

    private fun syncChrome(position: Int) {
        // With six pages lastIndex is 5, so only position 5 hides skip and switches to the start
        // label.
        val last = position == pages.lastIndex
        binding.onboardSkip.visibility = if (last) View.GONE else View.VISIBLE
        binding.onboardNext.text = getString(if (last) R.string.onboard_start else R.string.onboard_next)

        // The active dot stretches to 18dp wide but stays 7dp tall; at density 2.0 that is 36 by
        // 14 pixels, against 14 by 14 for the rest.
        val activeW = dp(18)
        val dotW = dp(7)
        for (i in 0 until binding.onboardDots.childCount) {
            val dot = binding.onboardDots.getChildAt(i)
            val active = i == position
            val lp = dot.layoutParams as LinearLayout.LayoutParams
            lp.width = if (active) activeW else dotW
            lp.height = dotW
            // Reassigning layoutParams requests a new layout so the changed width is applied.
            dot.layoutParams = lp
            dot.setBackgroundResource(
                if (active) R.drawable.bg_onboard_dot_on else R.drawable.bg_onboard_dot,
            )
        }
    }

    /**
     * The result is truncated toward zero: 7dp at density 1.5 gives 10.5, returned as 10.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun finishOnboarding() {
        DalsaniaOnboardingStore.markDone(this)
        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK replaces this task, so back from MainActivity does not
            // return to onboarding.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra(EXTRA_FROM_ONBOARDING, true)
        }
        startActivity(intent)
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before attachment, so resources, including the page strings,
        // load through the context DalsaniaLocale.wrap returns.
        super.attachBaseContext(DalsaniaLocale.wrap(newBase))
    }

    class PageAdapter(
        private val pages: List<Page>,
    ) : RecyclerView.Adapter<PageAdapter.Holder>() {

        override fun getItemCount(): Int = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflater = LayoutInflater.from(parent.context)
            return Holder(ItemOnboardingPageBinding.inflate(inflater, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(pages[position])
        }

        class Holder(
            private val binding: ItemOnboardingPageBinding,
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(page: Page) {
                binding.onboardIconBg.setBackgroundResource(page.iconBg)
                binding.onboardIcon.setImageResource(page.icon)
                // Holders are recycled, so both branches set the filter and padding; without the
                // else branch, a tinted page's white filter could carry over onto the brand page.
                if (page.tint) {
                    binding.onboardIcon.setColorFilter(Color.WHITE)
                    binding.onboardIcon.setPadding(dp(20), dp(20), dp(20), dp(20))
                } else {
                    binding.onboardIcon.clearColorFilter()
                    binding.onboardIcon.setPadding(dp(12), dp(12), dp(12), dp(12))
                }
                binding.onboardTitle.setText(page.title)
                binding.onboardBody.setText(page.body)
            }

            /**
             * Same conversion as the activity's dp, but through itemView, since this nested class
             * has no activity instance.
             */
            private fun dp(value: Int): Int =
                (value * itemView.resources.displayMetrics.density).toInt()
        }
    }

    companion object {
        const val EXTRA_FROM_ONBOARDING = "from_onboarding"

        @JvmStatic fun onSkipClicked(self: OnboardingActivity, v: View) = self.finishOnboarding()

        @JvmStatic fun onNextClicked(self: OnboardingActivity, v: View) {
            // On the last page next equals pages.size, 6, so this path finishes onboarding instead
            // of paging.
            val next = self.binding.onboardPager.currentItem + 1
            if (next < self.pages.size) {
                self.binding.onboardPager.setCurrentItem(next)
            } else {
                self.finishOnboarding()
            }
        }
    }
}
