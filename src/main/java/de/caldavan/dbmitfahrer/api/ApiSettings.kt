/*
 * Holds the base address and the path fragments that APIService joins into its endpoint paths at
 * compile time, since annotation arguments must be constants. Most fragments end in a slash so
 * they chain, e.g. APP + GROUPS gives app/groups/.
 */
package de.caldavan.dbmitfahrer.api

object ApiSettings {

    /**
     * Retrofit resolves every relative path in APIService against this base, so it must keep its
     * trailing slash. The system property dbmitfahrer.server points it at another server.
     */
    val SERVER: String = System.getProperty("dbmitfahrer.server", "https://api.carpool-service.example/")

    const val APP = "app/"
    const val AUTH = "auth/"

    const val CONNECTIONS = "connections/"
    const val DATA = "data/"
    const val USERS_ON_CONNECTION = "usersOnConnection/"
    const val PICTURE = "picture/"
    const val GROUPS = "groups/"
    const val FAVORITES = "favorites/"
    const val FACEBOOK = "facebook/"
    const val RATINGS = "ratings/"
    /**
     * LEAVE, JOIN, PERSONS and CONNECTION also start with a slash, as they follow a bare {id}:
     * GROUPS + "{id}" + LEAVE yields groups/{id}/leave/.
     */
    const val LEAVE = "/leave/"
    const val JOIN = "/join/"
    const val USERS = "users/"
    const val COMMUNITY = "community/"
    const val BOARD = "board/"
    const val NEARBY = "nearby/"
    const val RELATED = "related/"
    const val REPORT = "report/"
    const val POST = "post/"
    const val PERSONS = "/persons/"
    const val TRAIN_STATIONS = "trainstations/"
    const val TICKETS = "tickets/"
    const val TRAVEL_INTEREST = "travelinterest/"
    const val CONNECTION = "/connection/"
    const val SEARCH = "search/"

    const val REGISTER = "register/"
    const val RESET_PASS = "resetPassword/"

    const val LOGIN = "login/"
    const val LOGOUT = "logout/"
    const val ME = "me/"
    const val LAUNCH = "launch/"

    const val V_2 = "v2/"
    const val V_3 = "v3/"
}
