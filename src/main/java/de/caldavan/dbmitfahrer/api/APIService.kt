/*
 * Declares the server's REST endpoints for Retrofit, which generates the implementation in
 * RetrofitClient and resolves each relative path against ApiSettings.SERVER. Each call returns an
 * RxJava Single that emits the Gson-parsed response or an error, and nothing is sent until it is
 * subscribed. @Field values go into a form body, @Query values into the URL, and @Path replaces
 * the {id} placeholder. Paths are joined from ApiSettings constants, so their slashes must line
 * up.
 */
package de.caldavan.dbmitfahrer.api

import de.caldavan.dbmitfahrer.api.ApiSettings.APP
import de.caldavan.dbmitfahrer.api.ApiSettings.AUTH
import de.caldavan.dbmitfahrer.api.ApiSettings.BOARD
import de.caldavan.dbmitfahrer.api.ApiSettings.COMMUNITY
import de.caldavan.dbmitfahrer.api.ApiSettings.CONNECTION
import de.caldavan.dbmitfahrer.api.ApiSettings.CONNECTIONS
import de.caldavan.dbmitfahrer.api.ApiSettings.DATA
import de.caldavan.dbmitfahrer.api.ApiSettings.FACEBOOK
import de.caldavan.dbmitfahrer.api.ApiSettings.FAVORITES
import de.caldavan.dbmitfahrer.api.ApiSettings.GROUPS
import de.caldavan.dbmitfahrer.api.ApiSettings.JOIN
import de.caldavan.dbmitfahrer.api.ApiSettings.LAUNCH
import de.caldavan.dbmitfahrer.api.ApiSettings.LEAVE
import de.caldavan.dbmitfahrer.api.ApiSettings.LOGIN
import de.caldavan.dbmitfahrer.api.ApiSettings.LOGOUT
import de.caldavan.dbmitfahrer.api.ApiSettings.ME
import de.caldavan.dbmitfahrer.api.ApiSettings.NEARBY
import de.caldavan.dbmitfahrer.api.ApiSettings.PERSONS
import de.caldavan.dbmitfahrer.api.ApiSettings.PICTURE
import de.caldavan.dbmitfahrer.api.ApiSettings.REGISTER
import de.caldavan.dbmitfahrer.api.ApiSettings.RELATED
import de.caldavan.dbmitfahrer.api.ApiSettings.REPORT
import de.caldavan.dbmitfahrer.api.ApiSettings.RESET_PASS
import de.caldavan.dbmitfahrer.api.ApiSettings.SEARCH
import de.caldavan.dbmitfahrer.api.ApiSettings.TICKETS
import de.caldavan.dbmitfahrer.api.ApiSettings.TRAIN_STATIONS
import de.caldavan.dbmitfahrer.api.ApiSettings.TRAVEL_INTEREST
import de.caldavan.dbmitfahrer.api.ApiSettings.USERS
import de.caldavan.dbmitfahrer.api.ApiSettings.USERS_ON_CONNECTION
import de.caldavan.dbmitfahrer.api.ApiSettings.V_2
import de.caldavan.dbmitfahrer.api.ApiSettings.V_3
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

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface APIService {

    /**
     * Form POST to auth/launch/; the Boolean tokenUpdate is sent as the text true or false, and
     * the reply is parsed as a UserModel.
     */
    @FormUrlEncoded
    @POST(AUTH + LAUNCH)
    fun launch(@Field("notificationId") notificationId: String,
               @Field("clientVersion") clientVersion: String,
               @Field("notificationType") notificationType: String,
               @Field("deviceId") deviceId: String,
               @Field("tokenUpdate") shouldTokenUpdate: Boolean): Single<UserModel>

    /**
     * Shares its name with the token-based overload below; the argument types pick which endpoint
     * is hit.
     */
    @FormUrlEncoded
    @POST(AUTH + LOGIN)
    fun login(@Field("email") email: String,
              @Field("password") password: String,
              @Field("clientVersion") clientVersion: String): Single<UserSession>

    @POST(AUTH + LOGOUT)
    fun logout(): Single<Unit>

    /**
     * Sign-in with an access token at auth/facebook/; Retrofit leaves out any null email, birthday
     * or gender field, so the form carries only the values that are known.
     */
    @FormUrlEncoded
    @POST(AUTH + FACEBOOK)
    fun login(@Field("facebook_access_token") token: String,
              @Field("deviceId") deviceId: String,
              @Field("email") email: String?,
              @Field("birthday") birthday: String?,
              @Field("gender") gender: String?): Single<UserSession>

    @FormUrlEncoded
    @POST(AUTH + RESET_PASS)
    fun resetPass(@Field("email") email: String): Single<Unit>

    /**
     * RegisterBody is written as a JSON body by the Gson converter, not as form fields.
     */
    @POST(AUTH + REGISTER)
    fun doRegister(@Body body: RegisterBody): Single<UserSession>

    @GET(ME)
    fun loadProfile(): Single<UserModel>

    /**
     * Sends the same request as updateStateAndNewsletterOption: a PUT to me/ with the same body
     * type.
     */
    @PUT(ME)
    fun updateProfile(@Body body: StateAndNewsletterUpdateModel): Single<Unit>

    @PUT(ME)
    fun updateStateAndNewsletterOption(@Body body: StateAndNewsletterUpdateModel): Single<Unit>

    /**
     * Multipart upload to me/picture/; the caller builds the Part, which carries its own form name
     * and content type.
     */
    @Multipart
    @POST(ME + PICTURE)
    fun uploadPicture(@Part file: MultipartBody.Part): Single<Unit>

    @DELETE(ME)
    fun deleteProfile(): Single<Unit>

    @GET(APP + GROUPS)
    fun loadAllGroups(): Single<List<GroupModel>>

    /**
     * Resolves to v3/app/groups/{id}/join/, e.g. id 42 gives v3/app/groups/42/join/; JOIN starts
     * with a slash because {id} has none after it.
     */
    @POST(V_3 + APP + GROUPS + "{id}" + JOIN)
    fun joinGroup(@Path("id") groupId: Long): Single<GroupModel>

    /**
     * Unlike join, this path has no version prefix: id 42 gives app/groups/42/leave/.
     */
    @POST(APP + GROUPS + "{id}" + LEAVE)
    fun leaveGroup(@Path("id") groupId: Long): Single<GroupModel>

    /**
     * Here the slash after {id} is written out and REPORT has none, giving
     * app/community/board/7/report/ for board 7.
     */
    @FormUrlEncoded
    @POST(APP + COMMUNITY + BOARD + "{id}/" + REPORT)
    fun reportBoard(@Path("id") boardId: Long, @Field("text") text: String): Single<Unit>

    /**
     * Posts the invitee's name as a form field to app/groups/{id}/persons/ and parses the reply as
     * a GroupModel.
     */
    @FormUrlEncoded
    @POST(APP + GROUPS + "{id}" + PERSONS)
    fun inviteUser(@Path("id") groupId: Long, @Field("name") name: String): Single<GroupModel>

    @GET(V_2 + DATA + TRAIN_STATIONS)
    fun loadAllStations(): Single<List<StationModel>>

    @GET(APP + COMMUNITY + BOARD + "{id}")
    fun loadBoard(@Path("id") boardId: Long): Single<BoardExtendedModel>

    /**
     * ApiSettings.POST is written in full because the bare name POST here means the imported
     * Retrofit annotation.
     */
    @FormUrlEncoded
    @POST(APP + COMMUNITY + BOARD + "{id}/" + ApiSettings.POST)
    fun sendPost(@Path("id") boardId: Long, @Field("text") text: String): Single<Unit>

    /**
     * Station ids are sent as strings here, while loadGroups takes them as Long.
     */
    @GET(APP + CONNECTIONS)
    fun loadConnections(@Query("originId") originId: String,
                        @Query("destId") destId: String,
                        @Query("time") time: String): Single<List<ConnectionExtendedModel>>

    /**
     * A null hint or ticketId is dropped from the form, so a call can send just one of the two.
     */
    @FormUrlEncoded
    @PUT(APP + GROUPS + "{id}")
    fun updateGroup(
            @Path("id") groupId: Long,
            @Field("meetingHint") hint: String?,
            @Field("ticketId") ticketId: Long?
    ): Single<Unit>

    /**
     * Path app/groups/{id}/connection/; a null time is left out of the form, as in updateGroup.
     */
    @FormUrlEncoded
    @PUT(APP + GROUPS + "{id}" + CONNECTION)
    fun updateGroupTime(
            @Path("id") groupId: Long,
            @Field("originTime") originTime: String?,
            @Field("destTime") destTime: String?
    ): Single<GroupUpdateModel>

    @FormUrlEncoded
    @POST(V_3 + APP + TRAVEL_INTEREST)
    fun addTravelInterest(
            @Field("originDate") originDate: String,
            @Field("originTime") originTime: String,
            @Field("originId") originId: String,
            @Field("destId") destId: String,
            @Field("forceNewGroup") forceNewGroup: Boolean): Single<TravelInterestResponse>

    @FormUrlEncoded
    @POST(APP + FAVORITES)
    fun addNewFavorite(@Field("favoree") favoree: Long): Single<Unit>

    @DELETE(APP + FAVORITES)
    fun removeFromFavorite(@Query("favoree") favoree: Long): Single<Unit>

    @GET(APP + FAVORITES)
    fun loadFavorites(): Single<List<FavoriteModel>>

    @GET(APP + GROUPS + "{id}")
    fun loadGroup(@Path("id") groupId: Long): Single<GroupModel>

    /**
     * A null page or limit leaves that query parameter out, so the request then carries only lat
     * and lng.
     */
    @GET(APP + COMMUNITY + BOARD + NEARBY)
    fun loadNearbyBoards(@Query("lat") lat: Double, @Query("lng") lng: Double, @Query("page") page: Int?, @Query("limit") limit: Int?): Single<List<BoardModel>>

    @GET(APP + COMMUNITY + BOARD + RELATED)
    fun loadRelatedBoards(@Query("page") page: Int?, @Query("limit") limit: Int?): Single<List<BoardModel>>

    @GET(APP + CONNECTIONS + TICKETS)
    fun loadTickets(@Query("originId") originId: String,
                    @Query("destId") destId: String,
                    @Query("originTime") originTime: String,
                    @Query("destTime") destTime: String): Single<List<TicketModel>>

    /**
     * Path users/{id}; the user comes back parsed as a FavoriteModel.
     */
    @GET(USERS + "{id}")
    fun loadUser(@Path("id") userId: Long): Single<FavoriteModel>

    /**
     * radius defaults to null, which drops it from the query, so Kotlin callers may omit it.
     */
    @GET(V_3 + APP + SEARCH)
    fun loadGroups(@Query("originId") originId: Long,
                   @Query("destId") destId: Long,
                   @Query("time") time: String,
                   @Query("radius") radius: Int? = null): Single<SearchModel>

    @GET(V_3 + APP + USERS_ON_CONNECTION)
    fun loadUsersOnConnection(@Query("originId") originId: Long,
                              @Query("destId") destId: Long,
                              @Query("time") time: String,
                              @Query("radius") radius: Int? = null): Single<PeopleOnConnection>

    /**
     * PostBody is sent as JSON and the answer is parsed as a BoardResponse.
     */
    @POST(APP + COMMUNITY + BOARD)
    fun createBoard(@Body body: PostBody): Single<BoardResponse>

}
