/*
 * Wraps one Realm database opened by init, which must run before any other method because the
 * realm field is lateinit. The save methods write models with insertOrUpdate inside a transaction,
 * so a saved object with an existing primary key replaces the stored one. The load and find
 * methods read back through the same realm instance. createSimpleGroupList and filterStations turn
 * stored data into lists for display, and clear deletes everything.
 */
package de.caldavan.dbmitfahrer.manager

import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.GroupSimpleModel
import de.caldavan.dbmitfahrer.model.NonRegisteredMember
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.StationModel
import de.caldavan.dbmitfahrer.model.TicketModel
import de.caldavan.dbmitfahrer.model.UserModel
import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

class RealmManager {
    /**
     * Shared by every method; using any of them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var realm: Realm
    private lateinit var configuration: RealmConfiguration

    // Opens the app's named realm
    fun init() {
        configuration = RealmConfiguration.Builder()
            .name("db-realm.realm")
            .schemaVersion(1)
            .build()
        realm = Realm.getInstance(configuration)
    }

    fun saveUser(user: UserModel?) {
        user?.let { realm.executeTransaction { it.insertOrUpdate(user) } }
    }

    /**
     * Returns the first user whose id matches, or null if there is none.
     */
    fun loadUserById(userId: Long): UserModel? {
        return realm.where(UserModel::class.java).equalTo("id", userId).findFirst()
    }

    fun saveTickets(list: List<TicketModel>) {
        realm.executeTransaction {
            // Each ticket with a null type is given an empty type before the insert, so every
            // ticket in the list is stored with a non-null type. The list's own objects are
            // changed in place.
            list.forEach { ticketModel: TicketModel ->
                if (ticketModel.getType() == null) {
                    ticketModel.setType("")
                }
            }
            it.insertOrUpdate(list)
        }
    }

    fun saveExtendedConnections(connectionModels: List<ConnectionExtendedModel>) {
        realm.executeTransaction { it.insertOrUpdate(connectionModels) }
    }

    fun saveGroup(group: GroupModel) {
        realm.executeTransaction { it.insertOrUpdate(group) }
    }

    private fun findGroupById(groupId: Long): GroupModel? {
        return realm.where(GroupModel::class.java).equalTo("id", groupId).findFirst()
    }

    /**
     * Nothing happens if no group has this id. If members is null, the transaction runs but
     * changes nothing.
     */
    fun updateGroupNotRegisteredMembers(groupId: Long, members: RealmList<NonRegisteredMember>?) {
        findGroupById(groupId)?.let { group ->
            realm.executeTransaction { transactionRealm ->
                members?.let {
                    // Clearing before addAll replaces the whole member list instead of appending
                    // to it.
                    group.nonRegisteredMembers?.clear()
                    group.nonRegisteredMembers?.addAll(it)
                    transactionRealm.insertOrUpdate(group)
                }
            }
        }
    }

    /**
     * Sorts the groups newest first and puts a month header before each run of groups that share a
     * month. For example, two March groups and one February group give: March header, group,
     * group, February header, group. The list must not be empty, because groupList[0] throws on an
     * empty list.
     */
    fun createSimpleGroupList(groups: List<GroupModel>): List<GroupSimpleModel> {
        val groupList = groups.sortedByDescending { it.originTime }
        var month = DateTimeTools.toFormat(groupList[0].originTime, DateTimeTools.F_MONTH)
        val list = mutableListOf<GroupSimpleModel>()
        list.add(
            GroupSimpleModel(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                GroupSimpleModel.GroupType.HEADER.type,
                month
            )
        )
        // The first group matches the starting month, so the first header is not added twice.
        groupList.forEach {
            val groupMonth = DateTimeTools.toFormat(it.originTime, DateTimeTools.F_MONTH)
            if (groupMonth != month) {
                month = groupMonth
                list.add(
                    GroupSimpleModel(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        GroupSimpleModel.GroupType.HEADER.type,
                        groupMonth
                    )
                )
                list.add(GroupSimpleModel.create(it))
            } else
                list.add(GroupSimpleModel.create(it))
        }
        return list
    }

    fun saveRecentSearch(search: RecentSearchModel) {
        // Builds the id from the origin and destination, so "A" and "B" give "A_B". Saving the
        // same route again overwrites the stored entry, leaving one entry per pair.
        val newId = search.originId.plus("_").plus(search.destId)
        realm.executeTransaction {
            search.id = newId
            it.insertOrUpdate(search)
        }
    }

    fun loadRecentSearch(): RealmResults<RecentSearchModel> {
        // Most recently updated first.
        return realm.where(RecentSearchModel::class.java).findAllSorted("updatedAt", Sort.DESCENDING)
    }

    fun saveStations(list: List<StationModel>) {
        realm.executeTransaction { it.insertOrUpdate(list) }
    }

    fun getStationById(id: String): StationModel? {
        return realm.where(StationModel::class.java).equalTo("id", id).findFirst()
    }

    // Matches the query also with umlaut spellings; the last station containing "Hbf" is moved to the front
    fun filterStations(query: String): List<StationModel> {
        // Each variant replaces every occurrence in the query. For example, "Muenchen" becomes
        // "München" through the "ue" variant, and any one variant matching the start of a name is
        // enough.
        val results: RealmResults<StationModel> = realm.where(StationModel::class.java)
            .beginsWith("name", query, Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("ue", "ü"), Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("u", "ü"), Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("a", "ä"), Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("ae", "ä"), Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("o", "ö"), Case.INSENSITIVE)
            .or()
            .beginsWith("name", query.replace("oe", "ö"), Case.INSENSITIVE)
            .findAll()

        // Later matches overwrite earlier ones, so hbf ends up as the last station in result order
        // whose name contains "Hbf".
        var hbf: StationModel? = null
        results.forEach {
            it?.name?.let { name ->
                if (name.contains("Hbf")) {
                    hbf = it
                }
            }
        }
        // The copy is a detached list that can be reordered, unlike the live results. Its objects
        // are copies, so the match is moved by its place in the results.
        val list = realm.copyFromRealm(results)
        hbf?.let {
            // Takes the match out at its position in the results and puts it first, keeping the
            // order of the other stations.
            list.add(0, list.removeAt(results.indexOf(it)))
        }

        return list
    }

    /**
     * Deletes every object of every model class in this realm.
     */
    fun clear() {
        realm.executeTransaction { it.deleteAll() }
    }
}
