/*
 * Presenter contract for the groups list: one call that loads all groups.
 */
package de.caldavan.dbmitfahrer.feature.groupslist

import de.caldavan.dbmitfahrer.base.IBasePresenter

interface IGroupsListPresenter : IBasePresenter {
    fun loadAllGroups()
}
