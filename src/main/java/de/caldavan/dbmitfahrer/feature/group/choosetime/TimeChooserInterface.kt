/*
 * Callbacks a time chooser's host implements: toggling the chooser and receiving the chosen
 * connection.
 */
package de.caldavan.dbmitfahrer.feature.group.choosetime

import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel

interface TimeChooserInterface {
  fun toggleChooser()
  fun onTimeChosen(connection: ConnectionExtendedModel)
}
