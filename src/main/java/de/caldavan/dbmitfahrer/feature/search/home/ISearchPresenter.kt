/*
 * Declares the station search presenter's requests: load recent searches, filter stations by a
 * query, and save a recent search.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import de.caldavan.dbmitfahrer.base.IBasePresenter
import de.caldavan.dbmitfahrer.model.RecentSearchModel

interface ISearchPresenter : IBasePresenter {

    fun loadRecentSearch()
    fun filterList(query : String)
    fun saveRecentSearch(search: RecentSearchModel)
}
