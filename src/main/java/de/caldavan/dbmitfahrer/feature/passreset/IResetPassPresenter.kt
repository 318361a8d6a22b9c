/*
 * Presenter contract for the password-reset screen: one request per email.
 */
package de.caldavan.dbmitfahrer.feature.passreset

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IResetPassPresenter : IBasePresenter {
	fun resetPassword(email : String)
}
