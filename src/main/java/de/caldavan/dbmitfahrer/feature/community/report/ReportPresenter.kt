/*
 * Sends a board report through ApiManager on an IO thread and switches to the main thread for the
 * result. On success it calls onReported; on failure it calls showError with the throwable's
 * message.
 */
package de.caldavan.dbmitfahrer.feature.community.report

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReportPresenter : BasePresenterImpl<IReportView>(), IReportPresenter {

    override fun reportBoard(boardId: Long, text: String) {
        val disposable: Disposable = ApiManager.reportBoard(boardId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // The view is nullable, so a detached view simply gets no callback.
                            doWithView(Runnable { view?.onReported() })
                        },
                        { throwable ->
                            doWithView(Runnable { view?.showError(throwable.message) })
                        }
                )

        // Gives the disposable to the base presenter's subscription tracking, together with its
        // other requests.
        addSubscription(disposable)
    }
}
