/*
 * Shows one group's trip details and members, and lets the user join or leave, add or remove
 * people, manage favourites, share the group and read ticket info. onCreate calls loadGroup, which
 * fetches the group as JSON, inflates the details layout, fills the trip labels and then hands the
 * same JSON to refreshGroupDataWithJSON. That method rebuilds the shared member list, works out
 * isJoined and the owner, redraws the status area and re-creates the list adapter. Join, leave,
 * add and remove requests all feed their JSON response back through refreshGroupDataWithJSON, and
 * a local broadcast naming this group triggers a full reload. The travelPrice value 1000000000
 * marks the price as unknown.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform;
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder;
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser;
import de.caldavan.dbmitfahrer.legacy.Helpers.Feedback;
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials;
import de.caldavan.dbmitfahrer.legacy.Helpers.PriceFormatter;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Helpers.TrainStationDBHandler;
import de.caldavan.dbmitfahrer.legacy.Models.ModelPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends AppCompatActivity {

    /**
     * Filled by loadGroup from the intent extra, or from the link path when the intent carries a
     * URI; every REST path below is built from it.
     */
    String groupId;
    /**
     * The same list instance is handed to each new PeopleListAdapter, so refreshes change it in
     * place rather than replacing it, and the adapter always sees the current members.
     */
    final ArrayList<ModelPerson> peopleInThisGroup = new ArrayList<ModelPerson>();
    PeopleListAdapter listAdapter;
    ImageView sameTicketImage;
    boolean isOwner = false;
    /**
     * Passed to the adapter, which marks the row whose id equals it with a red border; stays empty
     * until a full refresh reads the owner field.
     */
    public String ownerId = "";
    private LinearLayout mEnterGroupLayout;
    private LinearLayout mMultiActionsLayout;
    private TrainStationDBHandler mTrainStationDBHandler;
    /**
     * Keys are string resource ids of the "More..." sheet entries and values say whether each is
     * listed. Both keys must always be present, because setupMoreButton unboxes the looked-up
     * Boolean directly.
     */
    private Map<Integer, Boolean> mMoreActionsItems = new HashMap<Integer, Boolean>();
    String originName = "";
    String destName = "";
    String ticketDescription;
    /**
     * 1000000000 means no price is known; updateStatusView blanks the price text when it sees
     * exactly this value, and the error path of refreshGroupDataWithJSON sets it back.
     */
    double travelPrice = 1000000000;
    /**
     * Reloads the screen only when the broadcast's groupId equals the one shown. A null groupId or
     * any other failure throws inside the try and is silently dropped.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // our handler here

            try {
                String gid = intent.getStringExtra("groupId");

                if (groupId.equals(gid)) {
                    loadGroup();
                }

            } catch (Exception ex) {

            }
        }
    };


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver cannot call loadGroup on a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //prevent on resume
    boolean preventShare = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // onCreate only checks whether the bundle is non-null, so the stored value is never read
        // back; any saved state turns preventShare on.
        savedInstanceState.putBoolean("ShareShown", true);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar.initActionBar(this);

        // list of "More..." actions. items are added to this map during different states in the controller
        // as soon a group joined the "leave group" button can be set
        mMoreActionsItems.put(R.string.details_leave_group, true);
        // Both entries start visible; groupChangeStatus and setupMoreButton change the leave entry
        // later.
        mMoreActionsItems.put(R.string.details_add_person, true);


        findViewById(R.id.shareButton).setVisibility(View.VISIBLE);
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });


        // Runs before the receiver is registered, so a broadcast cannot trigger a second load
        // while this first request is being set up.
        loadGroup();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("de.caldavan.groupmemberbroadcast"));

        if (savedInstanceState != null) //refresh happened
        {
            preventShare = true;
        }


    }

    /**
     * True only when the stored userId appears among registeredMembers during a full refresh. It
     * decides which bottom layout updateStatusView shows and whether groupChangeStatus joins or
     * leaves.
     */
    boolean isJoined = false;

    /**
     * keepRegistered=false rebuilds everything from obj: owner, registered members, isJoined and
     * guest members. keepRegistered=true keeps the registered people already listed and replaces
     * only the guest members, leaving isJoined, isOwner and ownerId unchanged. Any missing key
     * sends control to the catch block at the end.
     */
    public void refreshGroupDataWithJSON(JSONObject obj, boolean keepRegistered) {


        System.out.println(obj);

        // Removing through the iterator is what allows filtering the list while walking it; a
        // plain for-each with list.remove would throw ConcurrentModificationException.
        if (keepRegistered) {
            //Keep only registered users in the list
            Iterator<ModelPerson> iterator = peopleInThisGroup.iterator();
            while (iterator.hasNext()) {
                ModelPerson person = iterator.next();
                if (!person.isRegistredUser()) {
                    iterator.remove();
                }
            }
        } else {
            peopleInThisGroup.clear();
        }

        try {
            // The list is already cleared or filtered at this point, and the screen switches to
            // the group-missing layout before any price or member data is read.
            if (obj.has("message") && obj.getString("message").equals("LAST_GROUP_MEMBER")) {

                setContentView(R.layout.activity_group_notexists);
                return;
            }

            travelPrice = obj.getDouble("travelPrice");

            ((TextView) findViewById(R.id.textViewMeetingPointTime)).setText(getString(R.string.meeting_at) + " " + DateTimeTools.toFormat(obj.getString("meetingTime"), DateTimeTools.F_TIME) + " Uhr bei:");

            try {
                // Builds the text for the ticket dialog. For example, groupSize 5 gives "(max.
                // 4)", because the count shown excludes one group member. Any missing price key
                // throws into the empty catch, and ticketDescription keeps its previous value.
                if (obj.has("ticketDescription")) {

                    ticketDescription = " Grundpreis: " +
                            PriceFormatter.formatDefault(obj.getDouble("priceBase")) + "\n" +
                            "Jeder Mitfahrer: " + PriceFormatter.formatDefault(obj.getDouble("pricePerPerson")) + " (max. " + String.valueOf(obj.getInt("groupSize") - 1) + ") " + "\n\n" +
                            obj.getString("ticketDescription");

                }
            } catch (Exception e1) {

            }

            // fails when the meeting hint is missing
            obj.getString("meetingHint");

            // The same preferences file supplies userId for the owner check, the joined check and
            // the guest owner check below.
            SharedPreferences prefs;
            prefs = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, MODE_PRIVATE);
            String userId = prefs.getString("userId", "alskdjasndlkajdasnlkdjasndlkjasdnlkn");


            if (!keepRegistered) {
                isJoined = false;

                // isOwner is only ever set to true here, never back to false in this method.
                if (obj.getString("owner").equals(userId)) {
                    isOwner = true;
                }
                ownerId = obj.getString("owner");


                // The member array is looked up again on every pass; each entry wraps the person
                // in a "user" object.
                for (int i = 0; i < obj.getJSONArray("registeredMembers").length(); i++) {
                    JSONObject person = obj.getJSONArray("registeredMembers").getJSONObject(i).getJSONObject("user");

                    // -1 means no rating, and getView hides the rating views for it. A
                    // ratingAggregated of 0.87 becomes 87.0, which getView rounds and shows as
                    // "87%". A literal "null" string or an unparsable value keeps -1.
                    float rating = -1;
                    try {
                        if (person.has("ratingAggregated") && !"null".equals(person.getString("ratingAggregated")))
                            rating = Float.valueOf(person.getString("ratingAggregated")) * 100;
                    } catch (Exception ex) {
                    }
                    // A firstName "A" and lastName "B" show as "A B.". The pictureUrl string may
                    // be "null" or empty, and getView then draws initials instead of loading an
                    // image.
                    ModelPerson p = new ModelPerson(
                            person.getString("firstName") + " " + person.getString("lastName") + ".",
                            person.getString("id"),
                            rating,
                            person.getString("pictureUrl")
                    );
                    p.isFavorite = person.getBoolean("isFavorite");
                    peopleInThisGroup.add(p);
                    // A match marks the current user as a member, which switches updateStatusView
                    // to the member actions.
                    if (person.getString("id").equals(prefs.getString("userId", "alskdjasndlkajdasnlkdjasndlkjasdnlkn"))) {
                        isJoined = true;
                    }


                }
            }

            // Guest members are re-added on both refresh kinds, because the list was emptied of
            // guests above.
            for (int i = 0; i < obj.getJSONArray("nonRegisteredMembers").length(); i++) {
                JSONObject person = obj.getJSONArray("nonRegisteredMembers").getJSONObject(i);

                // This local is separate from the isOwner field; it only tells the ModelPerson
                // constructor whether the current user added this guest.
                boolean isOwner = false;

                // userId comes from preferences as a string and is compared as one.
                isOwner = person.getString("ownerId").equals(userId);


                peopleInThisGroup.add(new ModelPerson(
                        person.getString("name"),
                        person.getString("id"),
                        isOwner


                ));

            }

            // Relies on mEnterGroupLayout and mMultiActionsLayout, which loadGroup looks up before
            // its first call to this method.
            updateStatusView();

            ListView listViewRequestedResults = (ListView) findViewById(R.id.listViewPeople);
            // A fresh adapter is bound on every refresh so it picks up the current ownerId, but it
            // still wraps the same list instance.
            listAdapter = new PeopleListAdapter(this, peopleInThisGroup, this.ownerId);
            listViewRequestedResults.setAdapter(listAdapter);

            listAdapter.notifyDataSetChanged();
            // Row heights are measured again because the member count may have changed.
            setListViewHeightBasedOnChildren(listViewRequestedResults);
        } catch (Exception e) {
            Toast.makeText(GroupDetailsActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            travelPrice = 1000000000;
            ticketDescription = "";

            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();

            updateStatusView();
            Crashlytics.logException(e);
        }
    }

    /**
     * Binds the long-press remove action to the list currently in the layout; loadGroup calls it
     * after each inflate because the old ListView is gone.
     */
    void setupListAdapter() {
        final ListView listview = (ListView) findViewById(R.id.listViewPeople);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> av, View view, final int position, long id) {

                // Returning false leaves the long press unconsumed, so rows that cannot be removed
                // show no dialog.
                if (!peopleInThisGroup.get(position).canRemove) {
                    return false;
                }

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked

                                findViewById(R.id.progressBarGroupMembers).setVisibility(View.VISIBLE);
                                // The request path is built from the person's id at the position
                                // captured when the long press happened.
                                RestClient.delete("app/groups/" + groupId + "/persons/" + peopleInThisGroup.get(position).id,
                                        new JsonHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                                                // ArrayAdapter.remove edits the list it was built
                                                // with, which is peopleInThisGroup itself. The
                                                // refresh below then rebuilds the guests from the
                                                // server's answer.
                                                listAdapter.remove(peopleInThisGroup.get(position));
                                                listAdapter.notifyDataSetChanged();

                                                // Called after the removal so the ListView shrinks
                                                // by one row height.
                                                setListViewHeightBasedOnChildren(listview);

                                                findViewById(R.id.progressBarGroupMembers).setVisibility(View.INVISIBLE);

                                                Toast.makeText(GroupDetailsActivity.this, "Die Person wurde entfernt.", Toast.LENGTH_LONG).show();
                                                // keepRegistered=true, so a person removal does not
                                                // recompute isJoined or the owner.
                                                refreshGroupDataWithJSON(obj, true);
                                                updateStatusView();

                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                ErrorParser.parseError(GroupDetailsActivity.this, "Fehler", errorResponse, statusCode);
                                                findViewById(R.id.progressBarGroupMembers).setVisibility(View.INVISIBLE);
                                            }
                                        }, GroupDetailsActivity.this);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                new DefaultAlertDialogBuilder(GroupDetailsActivity.this).setMessage("Person entfernen?").setPositiveButton("Ja", dialogClickListener)
                        .setNegativeButton("Nein", dialogClickListener).show();

                return true;
            }
        });
        // Enables the long-press path above; the short-click listener below does nothing.
        listview.setLongClickable(true);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {


            }


        });
    }

    /**
     * Fired by the share button or by loadGroup for the askShare extra; origin and destination
     * stay empty until a group has loaded.
     */
    public void share(View v) {
        Intent i = new Intent(getApplicationContext(), ShareActivity.class);
        i.putExtra("origin", originName);
        i.putExtra("destination", destName);
        i.putExtra("groupId", groupId);
        startActivity(i);
    }

    public void loadGroup() {
        // The loading layout replaces the whole screen, so every view looked up earlier is dropped
        // until onSuccess inflates the details layout again.
        setContentView(R.layout.activity_loading);

        groupId = getIntent().getStringExtra("groupId");
        Uri data = getIntent().getData();
        Log.d("URI", "URI IS: " + data);
        // A link URI takes precedence over the groupId extra.
        if (data != null) {
            String path = data.getPath();

            if (path != null) {
                // The longest prefix is removed first. "/v2/share/groups/abc" becomes "abc". If
                // "/groups/" were stripped first, the same path would turn into "/v2/shareabc" and
                // then "v2shareabc". The last replace drops stray slashes, so "/groups/abc/" also
                // gives "abc".
                path = path.replace("/v2/share/groups/", "");
                path = path.replace("/groups/", "");
                path = path.replace("groups/", "");
                path = path.replace("/", "");

                groupId = path;
            }
        }

        System.out.println("groupidis" + groupId);

        RestClient.get("app/groups/" + groupId, null, new JsonHttpResponseHandler() {

            // Array responses are ignored, so the loading layout simply stays up.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                // Each success inflates a new view tree, so the layouts, image, station handler
                // and button listeners are looked up or bound again here before
                // refreshGroupDataWithJSON needs them.
                GroupDetailsActivity.this.setContentView(R.layout.activity_group_details);
                mEnterGroupLayout = (LinearLayout) GroupDetailsActivity.this.findViewById(R.id.layoutEnterGroup);
                mMultiActionsLayout = (LinearLayout) GroupDetailsActivity.this.findViewById(R.id.layoutMultiActions);
                sameTicketImage = (ImageView) findViewById(R.id.same_ticket_image);
                mTrainStationDBHandler = new TrainStationDBHandler(getBaseContext(), getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, MODE_PRIVATE));

                setupMoreButton();
                setupListAdapter();

                try {


                    destName = obj.getString("destStation");

                    originName = obj.getString("originStation");


                    ((TextView) findViewById(R.id.label_destination1)).setText(obj.getString("destStation"));
                    ((TextView) findViewById(R.id.label_source1)).setText(obj.getString("originStation"));
                    ((TextView) findViewById(R.id.label_dateonly)).setText(DateTimeTools.toFormat(obj.getString("originTime"), DateTimeTools.F_DATE));
                    ((TextView) findViewById(R.id.label_arrivalTime1)).setText(DateTimeTools.toFormat(obj.getString("destTime"), DateTimeTools.F_TIME));
                    ((TextView) findViewById(R.id.label_departureTime1)).setText(DateTimeTools.toFormat(obj.getString("originTime"), DateTimeTools.F_TIME));


                    // An empty meetingPoint shows a placeholder text instead of a blank line.
                    if (obj.getString("meetingPoint").equals("")) {
                        ((TextView) findViewById(R.id.textviewMeetingpoint1)).setText("(Kein Treffpunkt angegeben)");
                    } else {
                        ((TextView) findViewById(R.id.textviewMeetingpoint1)).setText(obj.getString("meetingPoint"));
                    }
                    ((TextView) findViewById(R.id.textViewHint1)).setText(obj.getString("meetingHint"));
                    ((TextView) findViewById(R.id.textViewTicket1)).setText(obj.getString("ticketName"));
                    // Setting ticketName is what unlocks ticketInfo.
                    ticketName = obj.getString("ticketName");
                    ticketLink = obj.getString("ticketLink");

                    // A missing or non-boolean isNITicket leaves the previous value, which starts
                    // as false.
                    try {
                        isNiedersachsenTicket = obj.getBoolean("isNITicket");
                    } catch (Exception e) {
                    }

                    // Both results are discarded here; only the lookups themselves run.
                    mTrainStationDBHandler.getByName(obj.getString("destStation"));
                    mTrainStationDBHandler.getByName(obj.getString("originStation"));
                    if (isNiedersachsenTicket) {
                        sameTicketImage.setVisibility(View.VISIBLE);
                    } else {
                        sameTicketImage.setVisibility(View.INVISIBLE);
                    }

                    // first refresh for group registration status
                    refreshGroupDataWithJSON(obj, false);


                    try {
                        // A missing extras bundle throws in getBoolean and is swallowed, which
                        // skips the automatic share.
                        Bundle bundle = getIntent().getExtras();
                        boolean share = bundle.getBoolean("askShare");

                        // The share screen opens only on a first load from askShare, not on a
                        // reload or after the activity is re-created.
                        if (share && !preventShare) {
                            GroupDetailsActivity.this.share(null);
                            preventShare = true;
                        }

                    } catch (Exception ex) {

                    }


                } catch (Exception e) {
                    // A missing key stops filling the screen at that point and is only logged, so
                    // later labels keep their layout defaults.
                    Log.d(Config.DEBUG_TAG, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject obj) {
                Log.d(Config.DEBUG_TAG, "dbapp: Failed at getting connections");


                try {
                    // Status 0 means no HTTP answer arrived; the retry button calls loadGroup
                    // again, which starts over from the loading layout.
                    if (statusCode == 0) {
                        GroupDetailsActivity.this.setContentView(R.layout.activity_search_noconnection);


                        final Button btnLoadAgain = (Button) findViewById(R.id.loadAgainButton);
                        btnLoadAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupDetailsActivity.this.loadGroup();
                            }
                        });
                    } else if (obj != null && obj.has("statusCode") && obj.getInt("statusCode") == 404) {
                        GroupDetailsActivity.this.setContentView(R.layout.activity_group_notexists);
                    } else {
                        ErrorParser.parseError(GroupDetailsActivity.this, "Fehler", obj, statusCode);
                    }
                } catch (Exception ex) {
                    Log.d(Config.DEBUG_TAG, ex.toString());
                }
            }


        }, this);
    }

    /**
     * Null until a group has loaded, which keeps the ticket dialog closed before then.
     */
    String ticketName = null;
    String ticketLink = null;
    Boolean isNiedersachsenTicket = false;

    /**
     * The body text is ticketDescription, which stays null if the price keys were missing and
     * becomes empty after a failed refresh.
     */
    public void ticketInfo(View view) {
        if (ticketName == null) {
            return;
        }

        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(this);
        builder.setTitle(ticketName);
        builder.setMessage(ticketDescription);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        })
                .setNegativeButton(R.string.goto_link, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If no link was loaded, a fixed fallback page is opened instead.
                        String url = ticketLink != null ? ticketLink : "https://www.bahn.de/m/view/de/home/agb/befoerderungsbedingungen.shtml";
                        // Starting the view intent can fail when no app handles the URI; the
                        // failure is reported to Crashlytics instead of crashing the screen.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }
                });
        builder.show();
    }

    /**
     * Opens the chat screen for the current groupId.
     */
    public void openMessages(View v) {
        Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
        i.putExtra("groupId", groupId);
        startActivity(i);
    }

    /**
     * Binds ModelPerson rows from the activity's shared member list and handles removing
     * favourites for them.
     */
    public static class PeopleListAdapter extends ArrayAdapter<ModelPerson> {
        private final Activity context;
        public String ownerId;
        final ArrayList<ModelPerson> listItems;

        public PeopleListAdapter(Activity context, ArrayList<ModelPerson> listItems, String ownerId) {
            super(context, R.layout.list_item_person, listItems);
            this.context = context;
            this.ownerId = ownerId;
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the row count follows any in-place change made by
            // the activity.
            return listItems.size();
        }

        /**
         * The id passed in is sent as the favoree. The button is disabled until the request ends so
         * repeated taps cannot send more delete requests, and it is hidden once the delete
         * succeeds, when the person also stops being a favourite, so binding the row again keeps
         * the star away.
         */
        public void removeFav(String userId, final ImageButton ib) {
            final RequestParams params = new RequestParams();

            params.add("favoree", userId);
            ib.setEnabled(false);
            RestClient.delete("app/favorites", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                    ib.setVisibility(View.GONE);
                    for (ModelPerson p : listItems) if (userId.equals(p.id)) p.isFavorite = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    ErrorParser.parseError(context, "Fehler beim Favoriten entferenn.", errorResponse, statusCode);
                }

                @Override
                public void onFinish() {
                    ib.setEnabled(true);
                }
            }, context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled. Each view property set below is set in both branches, so a reused
            // row never keeps the star, border or rating state of the person it showed before.
            if (view == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                view = inflater.inflate(R.layout.list_item_person, null);
            }

            final ModelPerson item = listItems.get(position);
            TextView txtTitle = (TextView) view.findViewById(R.id.username);

            txtTitle.setText(item.name);


            final ImageButton favoriteNo = (ImageButton) view.findViewById(R.id.buttonStarEmpty);

            final ImageButton favoriteYes = (ImageButton) view.findViewById(R.id.buttonStarFull);


            favoriteYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Functionality for removing favorite


                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    removeFav(item.id, favoriteYes);

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    new AlertDialog.Builder(PeopleListAdapter.this.context).setMessage("Wirklich von Favoriten entfernen?").setPositiveButton("Ja", dialogClickListener)
                            .setNegativeButton("Nein", dialogClickListener).show();
                }
            });


            // The empty star is hidden in both branches, so only the filled star for existing
            // favourites is ever shown.
            if (item.isFavorite) {
                favoriteYes.setVisibility(View.VISIBLE);
                favoriteNo.setVisibility(View.GONE);
            } else {
                favoriteYes.setVisibility(View.GONE);
                favoriteNo.setVisibility(View.GONE);
            }


            TextView txtRating = (TextView) view.findViewById(R.id.ratingTextView);
            // Rounds the stored percentage, for example 87.4 gives "87%". A -1 rating is hidden
            // further below.
            txtRating.setText("" + ((int) Math.round(item.rating)) + "%");


            CircleTransform ct = new CircleTransform();


            String isOwnerString = "";

            // For the owner's row the circle gets a red border and the image URL gets "&isOwner"
            // added.
            if (ownerId.equals(item.id)) {
                ct.withRedBorder = true;
                isOwnerString = "&isOwner";
            }


            // A missing picture may arrive as null, as the text "null" or as an empty string; all
            // three draw an initials bitmap with the same circle transform.
            if (item.imageUrl == null || item.imageUrl.equals("null") || item.imageUrl.equals("")) {
                Log.d(Config.DEBUG_TAG, "initial bmp load..." + item.name);
                ((ImageView) view.findViewById(R.id.list_image)).setImageBitmap(Initials.getBitmap(item.name, context, ct));
            } else {
                Log.d(Config.DEBUG_TAG, "image bmp load..." + item.imageUrl);
                // Every image URL gets "&ingroup" appended, so the owner's URL ends in
                // "&ingroup&isOwner". The image is scaled to 200x200, center-cropped and then cut
                // to a circle.
                Picasso.with(context).load(item.imageUrl + "&ingroup" + isOwnerString).resize(200, 200)
                        .centerCrop().transform(ct).into((ImageView) view.findViewById(R.id.list_image));
            }

            // -1 is the no-rating value set by refreshGroupDataWithJSON; both the percentage and
            // the thumbs-up image are hidden for it.
            if (item.rating == -1) {
                TextView txtRating1 = (TextView) view.findViewById(R.id.ratingTextView);
                txtRating1.setVisibility(View.INVISIBLE);
                ImageView imgRating = (ImageView) view.findViewById(R.id.thumbsupimage);
                imgRating.setVisibility(View.INVISIBLE);
            } else {
                TextView txtRating1 = (TextView) view.findViewById(R.id.ratingTextView);
                txtRating1.setVisibility(View.VISIBLE);
                view.findViewById(R.id.thumbsupimage).setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Reached from the "More..." sheet. It posts the typed name as a new guest member of the
     * group.
     */
    public void addPerson(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(GroupDetailsActivity.this);
        View promptView = layoutInflater.inflate(R.layout.prompt_addpeople, null);
        final DefaultAlertDialogBuilder alertDialogBuilder = new DefaultAlertDialogBuilder(GroupDetailsActivity.this);
        alertDialogBuilder.setView(promptView);

        final EditText userInput = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        findViewById(R.id.progressBarGroupMembers).setVisibility(View.VISIBLE);
                        String ppname = userInput.getText().toString();
                        RequestParams params = new RequestParams();
                        params.add("name", ppname);
                        RestClient.post("app/groups/" + groupId + "/persons", params, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                                findViewById(R.id.progressBarGroupMembers).setVisibility(View.INVISIBLE);
                                System.out.println("db12 add person 2");

                                try {

                                    Toast.makeText(GroupDetailsActivity.this, "Die Person wurde hinzugefügt.", Toast.LENGTH_LONG).show();

                                    // keepRegistered=true keeps the registered members and takes
                                    // the guest list from the response.
                                    refreshGroupDataWithJSON(obj, true);
                                    updateStatusView();
                                } catch (Exception e) {
                                    Log.d(Config.DEBUG_TAG, e.toString());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                ErrorParser.parseError(GroupDetailsActivity.this, "Fehler beim Hinzufügen der Person.", errorResponse, statusCode);
                                findViewById(R.id.progressBarGroupMembers).setVisibility(View.INVISIBLE);

                            }
                        }, GroupDetailsActivity.this);
                    }
                })
                .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }


    /**
     * Shows the join area to outsiders and the member actions to members. The price text is the
     * same for both and is blanked when travelPrice still holds the unknown marker; for example,
     * 1000000000 gives an empty label.
     */
    private void updateStatusView()
    {
        if (isJoined) {
            mEnterGroupLayout.setVisibility(View.GONE);
            mMultiActionsLayout.setVisibility(View.VISIBLE);
        } else {
            mEnterGroupLayout.setVisibility(View.VISIBLE);
            mMultiActionsLayout.setVisibility(View.GONE);
        }

        if (isJoined) {
            ((TextView) findViewById(R.id.textViewTicket2)).setText(PriceFormatter.formatDefault(travelPrice) + " / Pers.");
        } else {
            ((TextView) findViewById(R.id.textViewTicket2)).setText(PriceFormatter.formatDefault(travelPrice) + " / Pers.");
        }

        if (travelPrice == 1000000000) {
            ((TextView) findViewById(R.id.textViewTicket2)).setText("");
        }
    }

    public void groupChangeStatus(View v)
    {
        final Button btnMoreActionsGroup = (Button) findViewById(R.id.buttonMoreActionsDetails);
        btnMoreActionsGroup.setEnabled(false);
        final Button btn = (Button) findViewById(R.id.buttonEnterGroup);
        btn.setEnabled(false);
        // Hides "leave" from the sheet while the request runs. A successful join puts it back, but
        // after a leave it stays hidden for the next opening of the sheet, which then resets the
        // map to true.
        mMoreActionsItems.put(R.string.details_leave_group, false);

        // The endpoint is chosen from isJoined before the request. Both buttons stay disabled
        // until the request ends, whatever the answer, so a second tap cannot send a second join
        // or leave.
        String method = (isJoined) ? "leave" : "join";
        Log.d(Config.DEBUG_TAG, "app/groups/" + groupId + "/" + method);

        RestClient.post("app/groups/" + groupId + "/" + method, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                // refreshGroupDataWithJSON(obj, false) below recomputes isJoined from
                // registeredMembers, so the toast branch follows the server's member list rather
                // than this toggle.
                isJoined = !isJoined;

                btnMoreActionsGroup.setEnabled(true);
                btn.setEnabled(true);

                refreshGroupDataWithJSON(obj, false);

                if (!isJoined) {
                    // Leave group
                    Toast.makeText(GroupDetailsActivity.this, "Die Gruppe wurde verlassen.", Toast.LENGTH_LONG).show();
                } else {
                    // Join group
                    Toast.makeText(GroupDetailsActivity.this, "Du bist der Gruppe beigetreten.", Toast.LENGTH_LONG).show();
                    mMoreActionsItems.put(R.string.details_leave_group, true);

                    try {
                        Feedback f = new Feedback(GroupDetailsActivity.this);
                        // meetingTime is handed to Feedback; the service starts only when
                        // request() returns false. A missing meetingTime is caught and only
                        // printed.
                        f.updateFeedbackTime(obj.getString("meetingTime"));

                        if (!f.request()) {
                            Feedback.Service.start(GroupDetailsActivity.this);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray errorResponse) {
                // An array answer to join or leave is treated as the group no longer existing.
                GroupDetailsActivity.this.setContentView(R.layout.activity_group_notexists);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (errorResponse != null) {
                    Log.d(Config.DEBUG_TAG, errorResponse.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ErrorParser.parseError(GroupDetailsActivity.this, "Fehler", errorResponse, statusCode);
                btnMoreActionsGroup.setEnabled(true);
                btn.setEnabled(true);
            }

            // Runs after success or failure and re-enables both buttons whatever the outcome.
            @Override
            public void onFinish() {
                btnMoreActionsGroup.setEnabled(true);
                btn.setEnabled(true);
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }


        // Reloads the group but does not return, so the item still goes on to the super call.
        if (id == R.id.action_refresh) {
            loadGroup();
        }


        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the screen; wired from the layout.
     */
    public void closeGroup(View v)
    {
        finish();
    }

    /**
     * Set up the "More..." button in the bottom bar. All possible actions are defined here and depending
     * on the configured visibility for them in "mMoreActionsItems" they are added to the sheet.
     */
    private void setupMoreButton() {

        // Kept as a final local so the anonymous listeners can build dialogs on this activity.
        final Activity activity = this;
        final Button btn = (Button) findViewById(R.id.buttonMoreActionsDetails);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultAlertDialogBuilder sheet = new DefaultAlertDialogBuilder(activity);
                List<String> titleList = new ArrayList<String>();

                // Built in the same order as titleList, so the dialog's item index maps straight
                // to the chosen action.
                final List<Integer> actions = new ArrayList<Integer>();

                // we have several possible actions but we only want to display the actually available ones
                // here we evaluate the current condition/environment of the activity and then add the available ones
                if (mMoreActionsItems.get(R.string.details_leave_group)) {
                    titleList.add(getString(R.string.details_leave_group));
                    actions.add(R.string.details_leave_group);
                }

                if (mMoreActionsItems.get(R.string.details_add_person)) {
                    titleList.add(getString(R.string.details_add_person));
                    actions.add(R.string.details_add_person);
                }

                // each time the sheet is opened we reset the map to the default values to prevent that unavailable buttons are displayed due to a potentially invalid state
                mMoreActionsItems.put(R.string.details_leave_group, true);
                mMoreActionsItems.put(R.string.details_add_person, true);
                CharSequence[] titles = titleList.toArray(new CharSequence[titleList.size()]);

                sheet.setTitle(getString(R.string.home_popuptitle));
                sheet.setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item index; for example, with only "add person"
                        // listed, index 0 maps to add person.
                        int action = actions.get(which);

                        if(action == R.string.details_leave_group)
                        {
                            System.out.println("db12 Leave Group");
                            // Reuses the join/leave method; because "leave" is listed, isJoined is
                            // expected to be true, so it sends a leave.
                            groupChangeStatus(null);
                        }
                        else if(action == R.string.details_add_person)
                        {
                            System.out.println("db12 Add Person");
                            addPerson(null);
                        }
                    }
                });

                sheet.show();
            }
        });
    }

    /**
     * Sets the ListView's height to the sum of its measured rows plus the dividers between them.
     * For example, 3 rows of 60 px with 2 px dividers give 180 + 2*2 = 184. An adapter-less list
     * is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Rows are measured at the list's current width, with no height limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so an adapter that reuses
            // views, like PeopleListAdapter, rebinds one view for every row.
            view = listAdapter.getView(i, view, listView);
            // Rows inflated without a parent have no layout params, so the first row gets width
            // and WRAP_CONTENT params before it is measured; the reused view keeps them for later
            // rows.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider fewer than rows, because dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Setting the params alone is not enough after a data change; requestLayout makes the new
        // height take effect.
        listView.requestLayout();
    }
}
