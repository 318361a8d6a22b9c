/*
 * Declares the callbacks GroupPresenter calls when group requests finish. They carry the group id,
 * the loaded group, the merged member list or the invited name.
 */
package de.caldavan.dbmitfahrer.feature.group

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.MemberDTO

interface IGroupView : IBaseView {
    fun didSucceedJoin(groupId: Long)
    fun onGroupLoaded(group: GroupModel)
    fun didSucceedUpdate(groupId: Long)
    fun closeScreen()
    fun showMembers(members: List<MemberDTO>?)
    fun onUserAdded(userName: String)
}
