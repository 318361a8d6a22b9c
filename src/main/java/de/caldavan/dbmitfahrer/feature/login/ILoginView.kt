/*
 * Receives login outcomes: a nullable session, an error body, or a Facebook error body with its
 * token and user id.
 */
package de.caldavan.dbmitfahrer.feature.login

import com.google.gson.JsonObject

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.UserSession

interface ILoginView : IBaseView {

    fun didSucceedLogin(session: UserSession?)

    fun didFailLogin(jsonObject: JsonObject)

    fun didFailAfterFacebook(jsonObject: JsonObject, token: String, id: String)
}
