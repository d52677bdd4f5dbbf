package ir.dalsania.app

import android.view.View
import android.widget.ImageView

/**
 * Returns null when the view has no homeAdImage child.
 */
private object HomeAdImageFinder : (View) -> ImageView? {
    override fun invoke(it: View): ImageView? = it.findViewById(R.id.homeAdImage)
}
