/*
 * Loads a community board on an IO thread and turns it into a flat list of posts for the view,
 * with the board itself as the first entry. loadBoard stores the board id, and sendComment reuses
 * it, so loadBoard has to run before sendComment. After a successful send, the whole board is
 * fetched again. Results and errors arrive on the Android main thread and reach the view only
 * inside doWithView.
 */
package de.caldavan.dbmitfahrer.feature.community.details

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.BoardExtendedModel
import de.caldavan.dbmitfahrer.model.Post

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BoardDetailsPresenter : BasePresenterImpl<IBoardDetailsView>(), IBoardDetailsPresenter {

    /**
     * Stays -1 until loadBoard runs; sendComment posts against whatever id is stored here.
     */
    private var boardId: Long = -1

    override fun loadBoard(boardId: Long) {
        this.boardId = boardId

        view?.showProgress()

        val d = ApiManager.loadBoard(boardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                { result: BoardExtendedModel? ->
                    doWithView {
                        view?.hideProgress()
                        view?.showPosts(createPostsList(result))
                    }
                },
                { error: Throwable? ->
                    doWithView {
                        view?.hideProgress()
                        view?.showError(error?.message)
                    }
                })
        addSubscription(d)
    }

    override fun sendComment(text: String) {
        val d = ApiManager.sendPost(boardId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                {
                    // Reload the whole board so the new comment shows up; this also shows the
                    // progress indicator again.
                    loadBoard(boardId)
                },
                { error: Throwable? ->
                    doWithView {
                        view?.showError(error?.message)
                    }
                })
        addSubscription(d)
    }

    /**
     * Index 0 is always the header built from the board, even when boardExtended is null; after it
     * comes one regular post per board post, in order. For example, a board with 3 posts gives a
     * list of 4, and a null board gives a list of 1.
     */
    internal fun createPostsList(boardExtended: BoardExtendedModel?): List<Post> {
        val posts = ArrayList<Post>()

        //add first post - the board header
        posts.add(Post.createHeader(boardExtended))

        boardExtended?.posts?.forEach { posts.add(Post.createPost(it)) }

        return posts
    }

}
