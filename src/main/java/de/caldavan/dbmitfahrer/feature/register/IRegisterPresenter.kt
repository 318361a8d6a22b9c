/*
 * Presenter contract for registration: submit a RegisterBody and supply a device identifier.
 */
package de.caldavan.dbmitfahrer.feature.register

import de.caldavan.dbmitfahrer.base.IBasePresenter
import de.caldavan.dbmitfahrer.model.RegisterBody

interface IRegisterPresenter : IBasePresenter {
    fun doRegister(body: RegisterBody)
    fun getDeviceId(): String
}
