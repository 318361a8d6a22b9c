/*
 * View callbacks for registration: success with a token, or a JSON error body.
 */
package de.caldavan.dbmitfahrer.feature.register

import com.google.gson.JsonObject
import de.caldavan.dbmitfahrer.base.IBaseView

interface IRegisterView : IBaseView {
    fun onRegisterSuccess(token: String)
    fun onRegisterFailure(response: JsonObject?)
}
