/*
 * View contract that adds showing a board's list of posts.
 */
package de.caldavan.dbmitfahrer.feature.community.details

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.Post

interface IBoardDetailsView : IBaseView {

    fun showPosts(posts: List<Post>)

}
