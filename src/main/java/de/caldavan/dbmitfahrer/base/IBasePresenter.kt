/*
 * Presenter contract: views attach themselves, then detach when destroyed.
 */
package de.caldavan.dbmitfahrer.base

interface IBasePresenter {

    fun attachView(view: IBaseView)

    fun detachView()

}
