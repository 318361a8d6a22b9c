/*
 * Connects the station search view to stored data through realmManager: recent searches are loaded
 * and saved, and station queries are filtered and capped before display.
 */
package de.caldavan.dbmitfahrer.feature.search.home

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.StationModel

class SearchPresenter : BasePresenterImpl<ISearchView>(), ISearchPresenter {

    override fun loadRecentSearch() {
        doWithView {
            view?.showRecentSearch(realmManager.loadRecentSearch())
        }
    }

    override fun filterList(query: String) {
        val list: List<StationModel> = realmManager.filterStations(query)
        // Results are capped at 50: for example, 120 matches show only the first 50, while 30
        // matches are all shown.
        if (list.size > 50) {
            view?.showResult(list.subList(0, 50))
        } else {
            view?.showResult(list)
        }
    }

    override fun saveRecentSearch(search: RecentSearchModel) {
        realmManager.saveRecentSearch(search)
    }
}
