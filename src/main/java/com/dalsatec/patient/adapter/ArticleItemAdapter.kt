/*
 * Binds one ArticleData per item_article row, with load-more paging from LoadMoreModule. Rows are
 * recycled, so every view is set on each bind, including showing or hiding the optional sections.
 */
package com.dalsatec.patient.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsatec.doctor.R
import com.dalsatec.patient.bean.ArticleData
import com.dalsatec.patient.bean.enumeration.FollowEnum
import com.dalsatec.patient.util.ImageLoaderUtils

/** Feed rows: author, text, forwarded article, circle, and the like, favourite and comment counts. */
class ArticleItemAdapter : BaseQuickAdapter<ArticleData, BaseViewHolder>(R.layout.item_article), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ArticleData) {
        // Falls back to the doctor placeholder when there is no author or avatar URL.
        ImageLoaderUtils.loadImage(context, item.author?.avatarUrl, holder.getView(R.id.img_avatar), R.mipmap.ic_avatar_doctor)
        // The follow label reads "已关注" only for Followed; a null followEnum shows "关注". The
        // forward section is hidden when articleSimpleInfo is null, and the circle section is
        // hidden when circleId is null.
        holder.setText(R.id.tv_name, item.author?.name)
            .setText(R.id.follow_bg, if (item.followEnum == FollowEnum.Followed) "已关注" else "关注")
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.content)
            .setGone(R.id.layout_forward, item.articleSimpleInfo == null)
            .setText(R.id.tv_forward_title, item.articleSimpleInfo?.title)
            .setGone(R.id.quanzi_layout, item.circleId == null)
            .setText(R.id.tv_circle, item.circleName)
            .setText(R.id.tv_like_count, item.likeCount.toString())
            .setText(R.id.tv_star_count, item.favoriteCount.toString())
            .setText(R.id.tv_comment_count, item.commentCount.toString())
        // The heart and star icons take their liked and favourite look from isSelected.
        holder.getView<View>(R.id.img_heart).isSelected = item.isLike
        holder.getView<View>(R.id.img_star).isSelected = item.isFavorite
    }
}
