/*
 * Extends the base view contract with one callback that receives the loaded groups, possibly null.
 */
package de.caldavan.dbmitfahrer.feature.groupslist

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.GroupSimpleModel

interface IGroupsListView : IBaseView {
    fun showGroups(groups: List<GroupSimpleModel>?)
}
