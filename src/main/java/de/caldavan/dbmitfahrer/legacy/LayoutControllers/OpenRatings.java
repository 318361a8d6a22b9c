/*
 * Lists the users returned by app/ratings and lets the user rate each one top or flop. loadRatings
 * turns the response into ModelRating entries, picks a layout by whether the response is empty,
 * and hands the entries to MyRatingListAdapter. The adapter posts each rating, removes the rated
 * user's row on success, and then offers a follow-up: adding a favourite through addFav after top,
 * or opening the profile after flop. A loading layout shows until the response arrives.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform;
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder;
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser;
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Models.ModelRating;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenRatings extends AppCompatActivity {

    /**
     * Fetches the ratable users and builds one ModelRating per entry that parses.
     */
    public void loadRatings(){
        final ArrayList<ModelRating> ratingList = new ArrayList<>();
        RestClient.get("app/ratings", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The layout is picked by the raw response length, before any entry is parsed.
                if (response.length() != 0) {
                    setContentView(R.layout.activity_myratings);
                } else {
                    setContentView(R.layout.activity_myratings_none);
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject entry = response.getJSONObject(i);
                        // -1 marks a missing aggregate; a JSON null reads back here as the string
                        // "null". Otherwise the value is scaled by 100, so 0.85 becomes 85.
                        float ratingAggregated = -1;
                        if (!entry.getJSONObject("user").getString("ratingAggregated").equals("null")) {
                            ratingAggregated = (float) entry.getJSONObject("user").getDouble("ratingAggregated") * 100f;
                        }
                        // Stays null when the key is absent; getView then draws initials instead.
                        String pictureUrl = null;
                        if (entry.getJSONObject("user").has("pictureUrl")) {
                            pictureUrl = entry.getJSONObject("user").getString("pictureUrl");
                        }
                        // The display name is first name, a space, then last name; a missing key
                        // throws and skips the entry.
                        ModelRating modRating = new ModelRating(entry.getJSONObject("user").getString("firstName") + " " + entry.getJSONObject("user").getString("lastName"), ratingAggregated, entry.getJSONObject("user").getString("id"), pictureUrl);
                        ratingList.add(modRating);
                    } catch (Exception e) {
                        // Skipped entries make the list shorter than the response.
                        Log.d(Config.DEBUG_TAG, "execption json ratings" + e.toString());
                    }
                }
                // An empty response gets no adapter.
                if (OpenRatings.this != null && response.length() != 0) {
                    MyRatingListAdapter adapter = new MyRatingListAdapter(OpenRatings.this, ratingList);
                    ListView listView = (ListView) findViewById(R.id.listView);
                    listView.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] header, Throwable t, JSONObject errorResponse) {
                // On failure the loading layout stays and ErrorParser reports the error with its
                // status code.
                ErrorParser.parseError(OpenRatings.this, "Fehler.", errorResponse, statusCode);
                // errorResponse may be null, which makes toString throw; the catch then logs a
                // fixed line instead.
                try {
                    Log.d(Config.DEBUG_TAG, "dbapp: Failed at getting connections");
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + errorResponse.toString());
                } catch (Exception E) {
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + "JSON ERROR IS NULL");
                }
            }
        }, this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ratings load once per activity creation.
        loadRatings();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_open_ratings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one row per user with top and flop buttons and handles the requests those buttons
     * send.
     */
    public static class MyRatingListAdapter extends ArrayAdapter<ModelRating> {

        private final Activity context;
        final ArrayList<ModelRating> listItems;

        public MyRatingListAdapter(Activity context, ArrayList<ModelRating> ratings) {
            super(context, R.layout.list_item_rating, ratings);
            this.context = context;
            // ArrayList.clone is a shallow copy, so removals in rate change only this adapter's
            // own list; getCount and getView both read it, which keeps them consistent.
            this.listItems = (ArrayList<ModelRating>) ratings.clone();
        }


        /**
         * Sends "1" for top and "0" for flop. Both buttons are disabled until the request ends and
         * re-enabled then, whatever the answer.
         */
        public void rate(final boolean positive, final ImageButton top, final ImageButton flop, final String userId, final int position) {
            RequestParams params = new RequestParams();
            String rating = "0";
            if (positive) {
                rating = "1";
            }
            params.add("rating", rating);
            top.setEnabled(false);
            flop.setEnabled(false);
            // The rating is posted under the rated user's id.
            RestClient.post("app/ratings/" + userId, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d(Config.DEBUG_TAG, "dbapp: data: " + response.toString());
                    Toast toastNotification = Toast.makeText(context, "Nutzer wurde bewertet!", Toast.LENGTH_LONG);
                    toastNotification.show();

                    try {
                        // Removes the rated user's row, wherever earlier removals have moved it.
                        // A removal failure is logged, and the follow-up dialog still appears.
                        for (ModelRating r : listItems) {
                            if (r.userId.equals(userId)) {
                                // The break right after remove stops the enhanced for loop before
                                // its next step, which would otherwise fail with
                                // ConcurrentModificationException.
                                listItems.remove(r);
                                break;
                            }
                        }
                        // Redraws the list from the shortened copy.
                        notifyDataSetChanged();
                    } catch (Exception E) {
                        Log.d(Config.DEBUG_TAG, "dbapp: exception while removing item: " + E.toString());
                    }
                    top.setEnabled(true);
                    flop.setEnabled(true);
                    // After a top rating, the user is offered adding a favourite. After a flop,
                    // the user is offered opening the profile to complain. Neither dialog can be
                    // cancelled, so a button must be pressed.
                    if (positive) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Favoire
                                        addFav(userId);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No
                                        break;
                                }
                            }
                        };
                        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(context);
                        builder.setMessage("Möchtest du den Nutzer zu deinen Favoriten hinzufügen?").setPositiveButton("Ja", dialogClickListener)
                                .setNegativeButton("Nein", dialogClickListener).setCancelable(false).show();
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The profile is opened by numeric id; a non-numeric user
                                        // id throws here.
                                        Intent i = ProfileActivity.Companion.newIntent(context, Long.valueOf(userId));

                                        context.startActivity(i);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No
                                        break;
                                }
                            }
                        };

                        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(context);
                        builder.setMessage("Möchtest du dich über den Nutzer beschweren?").setCancelable(false).setPositiveButton("Ja", dialogClickListener)
                                .setNegativeButton("Nein", dialogClickListener).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    top.setEnabled(true);
                    flop.setEnabled(true);
                    ErrorParser.parseError(context, "Fehler beim Rating. Keine Internetverbindung?", errorResponse, statusCode);
                }

                @Override
                public void onFinish() {
                    top.setEnabled(true);
                    flop.setEnabled(true);
                }
            }, context);
        }

        /**
         * Posts the user id as the favoree; success shows a toast, failure goes to ErrorParser,
         * and the list is left unchanged.
         */
        public void addFav(String userId) {
            RequestParams params = new RequestParams();
            params.add("favoree", userId);
            RestClient.post("app/favorites", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Toast toastNotification = Toast.makeText(context, "Die Person wurde hinzugefügt.", Toast.LENGTH_LONG);
                    toastNotification.show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    ErrorParser.parseError(context, "Fehler beim Favorisieren.", errorResponse, statusCode);
                }
            }, context);
        }

        /**
         * Counts the adapter's copy, which shrinks as users are rated.
         */
        public int getCount() {
            return listItems.size();
        }

        /**
         * Reuses a recycled row when given one, but sets its click listeners on every call so the
         * buttons rate the item now in that row.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflator = context.getLayoutInflater();
                view = inflator.inflate(R.layout.list_item_rating, null);
            }
            final ModelRating item = listItems.get(position);
            final TextView username = (TextView) view.findViewById(R.id.username);
            final TextView comment = (TextView) view.findViewById(R.id.ratingTextView);
            final ImageButton butTop = (ImageButton) view.findViewById(R.id.buttonTop);
            final ImageButton butFlop = (ImageButton) view.findViewById(R.id.buttonFlop);
            butTop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listeners capture this row's item, so the request names the user shown
                    // in it.
                    rate(true, butTop, butFlop, item.userId, position);

                }
            });
            butFlop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    rate(false, butTop, butFlop, item.userId, position);

                }
            });
            // A null, "null" or empty URL gives an initials bitmap; otherwise Picasso loads the
            // picture at 100 by 100, centre-cropped to a circle.
            if (item.imageURL == null || item.imageURL.equals("null") || item.imageURL.equals("")) {
                ImageView image = (ImageView) view.findViewById(R.id.list_image);
                image.setImageBitmap(Initials.getBitmap(item.username, context));
            } else {
                ImageView image = (ImageView) view.findViewById(R.id.list_image);
                Picasso.with(context).load(item.imageURL).resize(100, 100).centerCrop().transform(new CircleTransform()).into(image);
            }
            username.setText(item.username);
            return view;
        }


    }

}
