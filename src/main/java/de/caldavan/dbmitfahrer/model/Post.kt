/*
 * Post flattens either a board with its posts or a single PostsItem into one row type with
 * all-nullable fields, and viewType tells the two kinds apart. The two factory methods in the
 * companion object are the two ways these rows are built.
 */
package de.caldavan.dbmitfahrer.model

/**
 * Data model for Posts which will represent more information compare to PostsItem
 */
data class Post(
        val id: Long? = null,
        val avatarUrl: String? = null,
        val userName: String? = null,
        val createdAt: String? = null,
        val postsCount: Int? = null,
        val lat: Double? = null,
        val lng: Double? = null,
        val text: String? = null,
        val ownerId: Long? = null,
        val viewType: Int = PostType.REGULAR.type
) {
    /**
     * Each constant's type is the Int stored in viewType: HEADER is 0 and REGULAR is 1.
     */
    enum class PostType(val type: Int) {
        HEADER(0),
        REGULAR(1),
    }

    companion object {
        /**
         * Board fields and the owner fill the row, and postsCount is the size of posts. The name
         * join uses listOfNotNull, so a first name "A" with a null last name gives "A", and a null
         * model gives an empty userName.
         */
        fun createHeader(boardExtended: BoardExtendedModel?): Post {
            return Post(
                    boardExtended?.board?.id,
                    boardExtended?.board?.owner?.pictureUrl,
                    listOfNotNull(boardExtended?.board?.owner?.firstName, boardExtended?.board?.owner?.lastName).joinToString(" "),
                    boardExtended?.board?.createdAt,
                    boardExtended?.posts?.size,
                    boardExtended?.board?.lat,
                    boardExtended?.board?.lng,
                    boardExtended?.board?.text,
                    boardExtended?.board?.owner?.id,
                    PostType.HEADER.type
            )
        }

        /**
         * postsCount, lat and lng stay null, and viewType falls back to its REGULAR default.
         */
        fun createPost(postsItem: PostsItem?): Post {
            return Post(
                    postsItem?.id,
                    postsItem?.owner?.pictureUrl,
                    listOfNotNull(postsItem?.owner?.firstName, postsItem?.owner?.lastName).joinToString(" "),
                    postsItem?.createdAt,
                    null,
                    null,
                    null,
                    postsItem?.text,
                    postsItem?.owner?.id,
            )
        }
    }
}
