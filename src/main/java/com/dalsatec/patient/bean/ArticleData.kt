/*
 * Data holders for a feed item, plus the two request bodies that toggle its like and favourite.
 * Every parameter has a default, so ArticleData() builds an empty item. The like, favourite and
 * follow fields are var so a row's item can be changed in place.
 */
package com.dalsatec.patient.bean

import com.dalsatec.patient.bean.enumeration.FollowEnum

/** A feed item: an article or a circle post, with the signed-in doctor's like and favourite state. */
class ArticleData(
    val id: Int = 0,
    val type: ArticleType? = null,
    val title: String? = null,
    val content: String? = null,
    val authorId: Int = 0,
    val author: Author? = null,
    val articleSimpleInfo: ArticleSimpleInfo? = null,
    val circleId: String? = null,
    val circleName: String? = null,
    var isLike: Boolean = false,
    var likeCount: Int = 0,
    var followEnum: FollowEnum? = null,
    var isFavorite: Boolean = false,
    var favoriteCount: Int = 0,
    val commentCount: Int = 0,
) {
    /**
     * The author as shown on a row; name and avatarUrl may be null.
     */
    class Author(val name: String? = null, val avatarUrl: String? = null, val status: String? = null)

    /** The forwarded article. */
    class ArticleSimpleInfo(val id: Int = 0, val title: String? = null)
}

/**
 * Whether a feed item is an article or a forum post; ArticleData.type stays null when not given.
 */
enum class ArticleType { Article, Forum }

/**
 * Request body: like true sets the like on articleId, and false removes it.
 */
class ReqArticleLike(val articleId: Int, val like: Boolean)

class ReqFavoriteArticle(val favorite: Boolean, val articleId: Int)
