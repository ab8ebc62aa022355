/*
 * Starts one Glide request, tied to the given context's lifecycle, that replaces whatever the
 * ImageView currently shows.
 */
package com.dalsatec.patient.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoaderUtils {
    /** Loads [url] into [imageView]; [placeholder] shows while loading and when it fails. */
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeholder: Int = 0) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
