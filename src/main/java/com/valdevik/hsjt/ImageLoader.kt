package com.valdevik.hsjt

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.glide.GlideApp

/**
 * Image loading through Glide, the address of stored images, and a few small helpers for text and
 * lists that screens share.
 */
object ImageLoader {

    /**
     * Stored images (course covers, teacher photos, question pictures) are named by file stem on
     * this host.
     */
    private const val IMAGE_URL = "http://media.example/%s.jpg"

    /**
     * Loads url into view. The request follows the life of the screen that holds view.
     */
    fun loadImage(view: ImageView, url: String) {
        GlideApp.with(view).load(url).into(view)
    }

    /**
     * Sets the view's width to width pixels, then loads url into it.
     */
    fun loadImageWithWidth(view: ImageView, url: String, width: Int) {
        // The params are assigned back so the view lays out again at the new width. The view must
        // already have layout params.
        view.layoutParams = view.layoutParams.also { it.width = width }
        loadImage(view, url)
    }

    /**
     * Loads a verification picture. The same URL gives a new picture on each request, so neither
     * cache is used.
     */
    fun loadCodeImage(view: ImageView, url: String) {
        GlideApp.with(view).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view)
    }

    /**
     * The address of the stored image named path. owner is the caller and does not change the
     * address.
     */
    @Suppress("UNUSED_PARAMETER")
    fun imageUrl(owner: Any, path: String?): String = String.format(IMAGE_URL, path)

    /**
     * text followed by the pictures named in pics (comma separated names of stored images), each on
     * a line of its own. A picture fetched later is shown by refreshing owner when owner is the
     * list adapter that binds the text; one already in memory is shown at once.
     */
    fun buildRichText(owner: Any, text: String, pics: String): CharSequence {
        val builder = SpannableStringBuilder(text)
        // Blank names are dropped, so "a, ,b" gives two pictures and an empty pics adds nothing.
        pics.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            builder.append("\n")
            val start = builder.length
            // The object replacement character is the one character the ImageSpan covers.
            builder.append("\uFFFC")
            builder.setSpan(ImageSpan(picture(owner, imageUrl(owner, it))), start, builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * A drawable that shows the picture at url once Glide has it, no wider than 80% of the screen.
     * Glide answers at once from memory, before this returns; only a later answer refreshes owner.
     */
    private fun picture(owner: Any, url: String): Drawable {
        val holder = LevelListDrawable()
        // The holder takes 1x1 pixel in the text until the picture arrives.
        holder.setBounds(0, 0, 1, 1)
        // When Glide answers from memory it does so before this returns. The text is not bound yet
        // then, so no refresh is needed.
        var returned = false
        GlideApp.with(Initial.context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // On a 1080 px screen the limit is 864 px, so a 1200x900 picture scales by 0.72 to
                // 864x648. Narrower pictures keep their size.
                val scale = minOf(1f, ScreenUtils.getScreenWidth() * 0.8f / resource.intrinsicWidth)
                holder.addLevel(1, 1, resource)
                holder.setBounds(0, 0, (resource.intrinsicWidth * scale).toInt(),
                        (resource.intrinsicHeight * scale).toInt())
                // Selecting the level gives the picture the bounds set above.
                holder.level = 1
                if (returned) (owner as? RecyclerView.Adapter<*>)?.notifyDataSetChanged()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        returned = true
        return holder
    }

    /**
     * text, or def when text is null or empty.
     */
    fun orDefault(text: String?, def: String): String = if (text.isNullOrEmpty()) def else text

    /**
     * The same divider as RecyclerView.addDivider: a line dp high under each row of view.
     */
    fun addDivider(view: RecyclerView, context: Context, dp: Float) = view.addDivider(context, dp)
}
