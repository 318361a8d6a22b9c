/*
 * Gathers the backend calls behind one singleton, and every method forwards its arguments
 * unchanged to the shared APIService from RetrofitClient, handing back that service's RxJava
 * Single as is. No method here subscribes, picks threads or maps results and errors, so callers do
 * all of that. @JvmStatic lets Java code call ApiManager.login(...) directly instead of going
 * through INSTANCE. The only state is the api reference.
 */
package de.caldavan.dbmitfahrer.manager

import de.caldavan.dbmitfahrer.api.APIService
import de.caldavan.dbmitfahrer.api.RetrofitClient
import de.caldavan.dbmitfahrer.model.BoardExtendedModel
import de.caldavan.dbmitfahrer.model.BoardModel
import de.caldavan.dbmitfahrer.model.BoardResponse
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
import de.caldavan.dbmitfahrer.model.FavoriteModel
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.GroupUpdateModel
import de.caldavan.dbmitfahrer.model.PeopleOnConnection
import de.caldavan.dbmitfahrer.model.PostBody
import de.caldavan.dbmitfahrer.model.RegisterBody
import de.caldavan.dbmitfahrer.model.SearchModel
import de.caldavan.dbmitfahrer.model.StateAndNewsletterUpdateModel
import de.caldavan.dbmitfahrer.model.StationModel
import de.caldavan.dbmitfahrer.model.TicketModel
import de.caldavan.dbmitfahrer.model.TravelInterestResponse
import de.caldavan.dbmitfahrer.model.UserModel
import de.caldavan.dbmitfahrer.model.UserSession
import io.reactivex.Single
import kotlin.jvm.JvmStatic
import okhttp3.MultipartBody

object ApiManager {

    /**
     * Read from RetrofitClient when the object is initialised; every call below goes through this
     * one instance.
     */
    private val api: APIService = RetrofitClient.apiService

    /**
     * Startup call: the notification and device identifiers, the client version and the
     * shouldUpdate flag go out in this order, and a UserModel comes back.
     */
    @JvmStatic
    fun launch(
        notificationId: String,
        clientVersion: String,
        notificationType: String,
        deviceId: String,
        shouldUpdate: Boolean
    ): Single<UserModel> = api.launch(notificationId, clientVersion, notificationType, deviceId, shouldUpdate)

    /**
     * Uses the five-argument api.login overload rather than the three-argument one used by login;
     * the nullable email, birthday and gender are passed through even when null.
     */
    @JvmStatic
    fun connectFacebook(
        token: String,
        deviceId: String,
        email: String?,
        birthday: String?,
        gender: String?
    ): Single<UserSession> = api.login(token, deviceId, email, birthday, gender)

    /**
     * Email-and-password sign-in through the three-argument api.login; both sign-in paths yield a
     * UserSession.
     */
    @JvmStatic
    fun login(
        email: String,
        password: String,
        clientVersion: String
    ): Single<UserSession> = api.login(email, password, clientVersion)

    /**
     * No validation or formatting happens here; station ids and times reach the service exactly as
     * the caller built them.
     */
    @JvmStatic
    fun loadTickets(
        originId: String,
        destId: String,
        originTime: String,
        destTime: String
    ): Single<List<TicketModel>> = api.loadTickets(
        originId,
        destId,
        originTime,
        destTime
    )

    @JvmStatic
    fun loadConnections(
        originId: String,
        destId: String,
        time: String
    ): Single<List<ConnectionExtendedModel>> = api.loadConnections(originId, destId, time)

    @JvmStatic
    fun loadGroup(
        groupId: Long
    ): Single<GroupModel> = api.loadGroup(groupId)

    @JvmStatic
    fun loadAllGroups(): Single<List<GroupModel>> = api.loadAllGroups()

    /**
     * hint and ticketId may be null and are forwarded as null; the Unit result signals only
     * completion or error.
     */
    @JvmStatic
    fun updateGroup(
        groupId: Long,
        hint: String?,
        ticketId: Long?
    ): Single<Unit> = api.updateGroup(groupId, hint, ticketId)

    @JvmStatic
    fun joinGroup(
        groupId: Long
    ): Single<GroupModel> = api.joinGroup(
        groupId
    )

    /**
     * Date and time travel as separate strings, and forceNewGroup is forwarded unchanged.
     */
    @JvmStatic
    fun addTravelInterest(
        originDate: String,
        originTime: String,
        originId: String,
        destId: String,
        forceNewGroup: Boolean
    ): Single<TravelInterestResponse> = api.addTravelInterest(
        originDate,
        originTime,
        originId,
        destId,
        forceNewGroup
    )

    @JvmStatic
    fun leaveGroup(
        groupId: Long
    ): Single<GroupModel> = api.leaveGroup(
        groupId
    )

    /**
     * Forwards to api.inviteUser with both arguments unchanged.
     */
    @JvmStatic
    fun inviteUser(
        groupId: Long,
        userName: String
    ): Single<GroupModel> = api.inviteUser(
        groupId,
        userName
    )

    /**
     * Either time may be null and is forwarded as null; the reply is a GroupUpdateModel rather
     * than a GroupModel.
     */
    @JvmStatic
    fun updateGroupTime(
        groupId: Long,
        originTime: String?,
        destTime: String?
    ): Single<GroupUpdateModel> = api.updateGroupTime(
        groupId,
        originTime,
        destTime
    )

    @JvmStatic
    fun searchGroups(
        originId: Long,
        destId: Long,
        time: String,
        radius: Int? = null
    ): Single<SearchModel> = api.loadGroups(
        originId,
        destId,
        time,
        radius
    )

    /**
     * Forwards to api.loadUsersOnConnection in the same argument order, with the same nullable,
     * defaulted radius as searchGroups.
     */
    @JvmStatic
    fun loadPeopleOnConnection(
        originId: Long,
        destId: Long,
        time: String,
        radius: Int? = null
    ): Single<PeopleOnConnection> = api.loadUsersOnConnection(
        originId,
        destId,
        time,
        radius
    )

    @JvmStatic
    fun loadAllStations(): Single<List<StationModel>> = api.loadAllStations()

    /**
     * page and limit are nullable and are forwarded as null when the caller gives none.
     */
    @JvmStatic
    fun loadNearbyBoards(
        lat: Double,
        lng: Double,
        page: Int?,
        limit: Int?
    ): Single<List<BoardModel>> = api.loadNearbyBoards(
        lat,
        lng,
        page,
        limit
    )

    @JvmStatic
    fun loadRelatedBoards(
        page: Int?,
        limit: Int?
    ): Single<List<BoardModel>> = api.loadRelatedBoards(
        page,
        limit
    )

    @JvmStatic
    fun createBoard(body: PostBody): Single<BoardResponse> = api.createBoard(body)

    @JvmStatic
    fun loadBoard(boardId: Long): Single<BoardExtendedModel> = api.loadBoard(boardId)

    /**
     * Same shape as sendPost, a board id plus free text completing with Unit; only the endpoint
     * called differs.
     */
    @JvmStatic
    fun reportBoard(
        boardId: Long,
        text: String
    ): Single<Unit> = api.reportBoard(
        boardId,
        text
    )

    @JvmStatic
    fun sendPost(
        boardId: Long,
        text: String
    ): Single<Unit> = api.sendPost(
        boardId,
        text
    )

    @JvmStatic
    fun resetPass(email: String): Single<Unit> = api.resetPass(email)

    @JvmStatic
    fun doRegister(body: RegisterBody): Single<UserSession> = api.doRegister(body)

    @JvmStatic
    fun uploadPicture(file: MultipartBody.Part): Single<Unit> = api.uploadPicture(file)

    /**
     * Takes the same StateAndNewsletterUpdateModel as updateProfile but calls a separate endpoint,
     * so the two are not interchangeable.
     */
    @JvmStatic
    fun updateStateAndNewsletterOption(body: StateAndNewsletterUpdateModel): Single<Unit> =
        api.updateStateAndNewsletterOption(body)

    /**
     * Named deleteAcc here but calls api.deleteProfile; it takes no id.
     */
    @JvmStatic
    fun deleteAcc(): Single<Unit> = api.deleteProfile()

    @JvmStatic
    fun logout(): Single<Unit> = api.logout()

    @JvmStatic
    fun loadFavorites(): Single<List<FavoriteModel>> = api.loadFavorites()

    /**
     * addNewFavorite and removeFromFavorite both take the favoree as a Long and complete with
     * Unit.
     */
    @JvmStatic
    fun addNewFavorite(favoree: Long): Single<Unit> = api.addNewFavorite(favoree)

    @JvmStatic
    fun removeFromFavorite(favoree: Long): Single<Unit> = api.removeFromFavorite(favoree)

    @JvmStatic
    fun updateProfile(body: StateAndNewsletterUpdateModel): Single<Unit> = api.updateProfile(body)

    @JvmStatic
    fun loadProfile(): Single<UserModel> = api.loadProfile()

    /**
     * Returns a FavoriteModel, not a UserModel, for the given user id.
     */
    @JvmStatic
    fun loadUser(userId: Long): Single<FavoriteModel> = api.loadUser(userId)


}
