package flags

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Flags are the drawables named flag_<code>, with the lower-case ISO code. An unknown code throws
 * Resources.NotFoundException.
 */
object CountryFlags {
    fun getFlag(context: Context, code: String): Drawable? {
        // Example: "de" looks up flag_de. A code with no such drawable gives id 0.
        val id = context.resources.getIdentifier("flag_$code", "drawable", context.packageName)
        return ContextCompat.getDrawable(context, id)
    }
}
