package de.caldavan.dbmitfahrer.base

import android.support.annotation.StringRes

import de.caldavan.dbmitfahrer.App
import de.caldavan.dbmitfahrer.manager.RealmManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base class for presenters in this application using MVP pattern.
 *
 * @param <V> view's type
 */
abstract class BasePresenterImpl<V : IBaseView> : IBasePresenter {

    var view: V? = null
        protected set
    private val subscriptionList = CompositeDisposable()

    /**
     * Use this getter for performing all business logic of this application.
     *
     */
    val realmManager: RealmManager

    init {
        // Every presenter takes the shared RealmManager from App when constructed.
        this.realmManager = App.realmManager
    }

    override fun attachView(view: IBaseView) {
        this.view = view as V
    }

    /**
     * Method for adding an item to the disposable list.
     *
     * @param subscription the subscription is appended to the disposable list
     */
    protected fun addSubscription(subscription: Disposable) {
        // Held until detachView clears them.
        subscriptionList.add(subscription)
    }

    /**
     * Method for getting a string associated with a resource id.
     *
     * @param strResId resource id
     * @return the string associated with strResId
     */
    protected fun getString(@StringRes strResId: Int): String? {
        // Returns null when no view or context is attached, so callers must handle null.
        return if (view != null && view?.context != null) {
            view?.context?.getString(strResId)
        } else null
    }

    /**
     * Method for getting a formatted string associated with a resource id.
     *
     * @param strResId resource id
     * @param formatArgs placeholders for "%s" tokens
     * @return the formatted string associated with strResId
     */
    protected fun getString(
        @StringRes strResId: Int,
        vararg formatArgs: Any
    ): String? {
        return if (view != null && view?.context != null) {
            view?.context?.getString(strResId, *formatArgs)
        } else null
    }

    /**
     * Runs the given work on the UI thread while a view is attached.
     *
     * @param runnable the operation to be executed
     */
    fun doWithView(runnable: Runnable) {
        // Nothing runs if no view is attached at the time of this call.
        UIThread.doWithView(view, runnable)
    }

    /**
     * The same, with the attached view as the receiver of the given work.
     */
    fun doWithView(action: V.() -> Unit) {
        doWithView(Runnable { view?.action() })
    }

    override fun detachView() {
        // clear() disposes every subscription but keeps the container usable. A presenter can then
        // be attached again and add new ones.
        subscriptionList.clear()
        this.view = null
    }

}
