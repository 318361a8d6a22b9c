/*
 * Declares what a login view can ask of its presenter: email and password login, wiring a Facebook
 * login button, the onboarding-shown flag and a device id.
 */
package de.caldavan.dbmitfahrer.feature.login

import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface ILoginPresenter : IBasePresenter {

    fun makeRegularLogin(email: String, password: String, clientVersion: String, deviceId: String)

    fun makeFacebookLogin(button: LoginButton, callbackManager: CallbackManager)

    fun wasOnboardingShown(): Boolean

    fun setOnBoardingWasShown(wasShown: Boolean)

    fun getOrMakeDeviceId(): String
}
