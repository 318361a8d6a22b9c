/*
 * Adds to the base view the callback that receives the connections found by a search.
 */
package de.caldavan.dbmitfahrer.feature.group.choosetime

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel

interface ITimeView : IBaseView {

    fun showConnections(connections: List<ConnectionExtendedModel>)
}
