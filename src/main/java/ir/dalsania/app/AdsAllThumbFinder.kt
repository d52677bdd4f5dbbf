package ir.dalsania.app

import android.view.View
import android.widget.ImageView

/**
 * Returns null when the view has no adsAllThumb child.
 */
private object AdsAllThumbFinder : (View) -> ImageView? {
    override fun invoke(it: View): ImageView? = it.findViewById(R.id.adsAllThumb)
}
