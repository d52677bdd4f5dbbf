package ir.dalsania.app

import androidx.core.view.isVisible

/** یک تایمر چرخشی برای نوار خبرِ صفحهٔ اصلی. */
private class NewsTick(private val f: DashboardFragment) : Runnable {
    override fun run() {
        val b = f._binding ?: return // فرگمنت جمع شده
        if (f.newsItems.isEmpty() || !b.dashboardEmpty.isVisible) return
        // Wraps around, so with 3 items index 2 advances to 0.
        f.newsIndex = (f.newsIndex + 1) % f.newsItems.size
        val next = f.newsItems[f.newsIndex]
        b.dashboardNewsText.animate().cancel()
        b.dashboardNewsText.animate().alpha(0f).setDuration(180).withEndAction {
            // Rechecked because the view can be destroyed during the fade.
            val binding = f._binding ?: return@withEndAction
            binding.dashboardNewsText.text = next
            binding.dashboardNewsText.animate().alpha(1f).setDuration(220).start()
        }.start()
        // Repeats every 4 s until binding is null, the list is empty or the empty view is hidden.
        f.newsHandler.postDelayed(this, 4000)
    }
}
