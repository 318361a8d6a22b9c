/*
 * Declares the presenter call that starts a connection search from origin and destination ids and
 * a time string.
 */
package de.caldavan.dbmitfahrer.feature.group.choosetime

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface ITimePresenter : IBasePresenter {

    fun loadConnections(originId: String,
                              destId: String,
                              time: String)
}
