/*
 * A NineGridView adapter that makes one center-cropped ImageView per URL, loading the image as
 * soon as the view is made.
 */
package com.dalsatec.patient.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalsatec.doctor.R
import com.dalsatec.patient.util.ImageLoaderUtils
import me.simple.view.NineGridView

/** The images of a nine-grid, loaded from their URLs. */
class MyImageAdapter2(private val context: Context, private val urls: List<String>) : NineGridView.Adapter() {
    override fun getItemCount() = urls.size

    /**
     * position indexes urls directly, and the placeholder shows while the image loads.
     */
    override fun onCreateView(parent: ViewGroup, position: Int): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderUtils.loadImage(context, urls[position], this, R.mipmap.ic_image_placeholder)
    }
}
