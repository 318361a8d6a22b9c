/*
 * Declares the station search view's display calls: matching stations, and recent searches, whose
 * list may be null.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.StationModel

interface ISearchView : IBaseView {

    fun showResult(list : List<StationModel>)
    fun showRecentSearch(list: List<RecentSearchModel>?)
}
