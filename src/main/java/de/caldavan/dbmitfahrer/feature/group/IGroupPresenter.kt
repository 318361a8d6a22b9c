/*
 * Declares the actions the group screen can request. Each one takes a group id and reports its
 * result through IGroupView callbacks.
 */
package de.caldavan.dbmitfahrer.feature.group

import de.caldavan.dbmitfahrer.base.IBasePresenter
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel

interface IGroupPresenter : IBasePresenter {
    fun joinGroup(groupId: Long)
    fun loadGroup(groupId: Long)
    fun updateConnection(groupId: Long, connection: ConnectionExtendedModel)
    fun leaveGroup(groupId: Long)
    fun inviteUser(groupId: Long, personName: String)
}
