/*
 * Contract for submitting a state and newsletter opt-in choice.
 */
package de.caldavan.dbmitfahrer.feature.register.addstate

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IAddStatePresenter : IBasePresenter {
    fun updateStateAndNewsletterOption(state: String, isOptin: Boolean)
}
