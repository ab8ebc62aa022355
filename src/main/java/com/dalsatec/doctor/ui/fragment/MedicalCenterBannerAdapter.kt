/*
 * Builds, for each banner page, a plain ImageView that fills the page and is center-cropped. It
 * then loads that banner's imageUrl into the view, with a placeholder drawable shown while loading
 * or when nothing loads.
 */
package com.dalsatec.doctor.ui.fragment

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.BannerBean
import com.dalsatec.patient.util.ImageLoaderUtils
import com.youth.banner.adapter.BannerAdapter

/** The medical center banner: one image per banner. */
class MedicalCenterBannerAdapter(data: List<BannerBean>) : BannerAdapter<BannerBean, MedicalCenterBannerAdapter.Holder>(data) {
    /**
     * The item view is the image itself; there is no layout around it.
     */
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    /**
     * The context comes from the bound image view, and the other parameters are unused.
     */
    override fun onBindView(holder: Holder, data: BannerBean, position: Int, size: Int) =
        ImageLoaderUtils.loadImage(holder.image.context, data.imageUrl, holder.image, R.drawable.bg_banner_placeholder)
}
