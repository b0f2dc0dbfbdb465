package com.valdevik.hsjt.core.glide

import android.content.res.Resources
import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds the corners of the loaded bitmap with a radius of radius dp. A radius of 0 or less
 * leaves the bitmap as it is. Put it after a crop so the corners are cut from the cropped bitmap.
 */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {

    /**
     * dp to px, rounded to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px. The
     * system density is used, not the app's resources.
     */
    private val radiusPx = (radius * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (radiusPx <= 0) {
            return toTransform
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx)
    }

    /**
     * Two transforms with the same radius are equal, so Glide's memory cache can reuse results.
     */
    override fun equals(other: Any?): Boolean {
        // Compared by radius in dp, matching hashCode and the disk key.
        return other is GlideRoundTransform && other.radius == radius
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius))
    }

    /**
     * The disk cache key holds the class id and the radius.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Four big-endian bytes of radius, so different radii get different disk cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    companion object {
        private const val ID = "com.valdevik.hsjt.core.glide.GlideRoundTransform"
        /**
         * Key.CHARSET is UTF-8, as Glide expects for cache keys.
         */
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
