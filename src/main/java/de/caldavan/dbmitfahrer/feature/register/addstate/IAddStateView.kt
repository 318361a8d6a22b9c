/*
 * View callbacks for the outcome of the state and newsletter update.
 */
package de.caldavan.dbmitfahrer.feature.register.addstate

import com.google.gson.JsonObject
import de.caldavan.dbmitfahrer.base.IBaseView

interface IAddStateView : IBaseView {
    fun onUpdateSuccess()

    fun onUpdateFailure(response: JsonObject)
}
