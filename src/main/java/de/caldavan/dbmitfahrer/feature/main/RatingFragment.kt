/*
 * Fragment that fetches the rating list from the server when its view is created and shows it in a
 * ListView. The view is returned at once and filled later in the JSON callback. That callback
 * turns each array entry into a ModelRating, binds the entries through MyRatingListAdapter, and
 * opens the tapped user's profile. Failures are only logged.
 */
package de.caldavan.dbmitfahrer.feature.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.loopj.android.http.JsonHttpResponseHandler
import cz.msebera.android.httpclient.Header
import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.legacy.Models.ModelRating
import org.json.JSONArray
import org.json.JSONObject

class RatingFragment(): Fragment() {

    companion object{

        private val ARG_SECTION_NUMBER: String  = "section_number"

        /**
         * Stores the section number in the arguments bundle, which Android keeps when it
         * re-creates the fragment.
         */
        fun newInstance(sectionNumber: Int): RatingFragment {
            val fragment: RatingFragment = RatingFragment()
            val args: Bundle = Bundle()
            args.putInt(ARG_SECTION_NUMBER, sectionNumber)
            fragment.setArguments(args)
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?{

        val view = inflater!!.inflate(R.layout.activity_myratings, container, false)
        // Filled inside the success callback, after this method has already returned.
        var ratingList = ArrayList<ModelRating>()

        RestClient.get("app/ratings", null, object: JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?){

                // The screen may have been left before the answer arrived; it then has no activity.
                if (this@RatingFragment.activity == null) return
                // The !! throws when the response is null.
                val json_length = response!!.length()
                var count=0
                while (count<json_length){
                    // Each entry is parsed on its own, so a bad entry is logged and skipped while
                    // the rest still show.
                    try {
                        val json_user_rating = response.getJSONObject(count)
                        // Stays -1 when ratingAggregated is JSON null; for example
                        // {"ratingAggregated": null} gives -1f, which the adapter hides.
                        var userRating = -1
                        if(json_user_rating.getJSONObject("user").getString("ratingAggregated").toString() != "null"){
                            userRating = json_user_rating.getJSONObject("user").getInt("ratingAggregated")
                        }
                        // pictureUrl is optional; a missing key leaves the URL null.
                        var userURL: String? = null
                        if(json_user_rating.getJSONObject("user").has("pictureUrl")){
                            userURL = json_user_rating.getJSONObject("user").getString("pictureUrl")
                        }
                        // firstName, lastName and id are required; a missing one throws and drops
                        // only this entry.
                        val username = json_user_rating.getJSONObject("user").getString("firstName") + " " + json_user_rating.getJSONObject("user").getString("lastName")
                        val userId = json_user_rating.getJSONObject("user").getString("id")

                        val rating =  ModelRating(
                                username,
                                userRating.toFloat(),
                                userId,
                                userURL
                        )

                        ratingList.add(rating)
                    }
                    catch (e: Exception){
                        Log.d(Config.DEBUG_TAG, "execption json ratings" + e.toString())
                    }
                    count++
                }

                // The adapter is built only after the whole array is read, so the list appears in
                // one step.
                val adapter = MyRatingListAdapter(this@RatingFragment.activity, ratingList)
                var listView = view.findViewById<ListView>(R.id.listView)
                listView.adapter = adapter

                listView.onItemClickListener = object: AdapterView.OnItemClickListener{
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
                        // getItem reads the same list the adapter shows, so the position maps to
                        // the tapped entry; toLong below throws if the id is not numeric.
                        val selectedItem = adapter.getItem(position)
                        // The tapped user's profile, opened with the id as a number.
                        startActivity(ProfileActivity.newIntent(this@RatingFragment.activity, selectedItem!!.userId.toLong()))

                    }
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?){

                // When errorResponse is null, the !! throws and the catch logs the second message
                // instead.
                try {
                    Log.d(Config.DEBUG_TAG, "dbapp: Failed at getting connections")
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + errorResponse!!.toString())

                }
                catch (e:Exception){
                    Log.d(Config.DEBUG_TAG, "dbapp: error: JSON ERROR IS NULL")
                }

            }

        }, this@RatingFragment.activity, true)

        // Returned before the request finishes, so the list starts empty.
        return view
    }

}
