/*
 * Callbacks through which the presenter reports a reset request's outcome to the screen.
 */
package de.caldavan.dbmitfahrer.feature.passreset

import com.google.gson.JsonObject

import de.caldavan.dbmitfahrer.base.IBaseView

interface IResetPassView : IBaseView {
	fun didFailPasswordReset(response :JsonObject)
	fun didSucceedPasswordReset()
}
