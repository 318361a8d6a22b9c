/*
 * Runs a group chat screen: it loads the group's message history over REST, adds messages that
 * arrive as local broadcasts, and posts the user's own messages. The group id from the launching
 * intent picks the chat endpoint and the notification to cancel. History rows, broadcast rows and
 * post replies all go through addMessage, which merges consecutive messages from the same sender
 * and records each id in mShownMessages so that no path adds a message twice.
 * NewMessageListAdapter draws rows from the shared listItems list and reads sender name colours
 * back from the activity through getUsernameColors. A loading layout stays on screen until the
 * history request succeeds and swaps in the chat layout.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;
import de.caldavan.dbmitfahrer.legacy.Helpers.CircleTransform;
import de.caldavan.dbmitfahrer.legacy.Helpers.ColorTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Models.ModelMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {

    /**
     * Replaced once the history arrives; the first instance is never set on a ListView.
     */
    private NewMessageListAdapter listAdapter;
    /**
     * Rows in display order; the adapters read it and addMessage edits it in place.
     */
    private ArrayList<ModelMessage> listItems;
    private String groupId;
    private ListView listview;
    /**
     * Highest numeric id seen in the history; sendMessage adds one per successful post.
     */
    public int latestId = 0;
    /**
     * Row most recently added or merged; a following message of the same type from the same sender
     * is merged into it instead of getting a new row.
     */
    private ModelMessage mLastMessage;
    /**
     * Set from the stored user id in onCreate and compared with each sender id to tell outgoing
     * from incoming messages.
     */
    private String mUserId = "";

    /**
     * Ids of messages already in the list, each mapped to true; history, broadcasts and post
     * replies check it to skip duplicates.
     */
    private Map<String, Boolean> mShownMessages = new HashMap<>();
    /**
     * Colour per sender name, filled by mapUsernameToColor and read by the adapter for incoming
     * rows; keyed by name, so two senders with the same name share the first colour computed.
     */
    private Map<String, Integer> mUsernameColors = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences settings = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE);
        // When no id is stored, the fixed fallback string is what getMessageType compares with
        // each sender id.
        mUserId = settings.getString("userId", "alskdjasndlkajdasnlkdjasndlkjasdnlkn");

        listItems = new ArrayList<ModelMessage>();

        // Registered before the history request so messages that arrive while it loads are still
        // added; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("de.caldavan.newmessagebroadcast"));

        Intent i = getIntent();
        // Every caller puts the id as a String. As an int it also serves as the notification id
        // cancelled below, -1 when the extra is missing.
        groupId = i.getStringExtra("groupId");
        int gid = groupId == null ? -1 : Integer.valueOf(groupId);

        listAdapter = new NewMessageListAdapter(this, listItems);
        NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(gid);
        // Without a group id the loading layout stays and no request is sent.
        if (groupId == null) {
            Log.d(Config.DEBUG_TAG, "Group Id missing in Chatview!");
            return;
        }
        // The history is expected as a JSON array; an object response goes to the second onSuccess
        // and is only logged.
        RestClient.get("app/groups/" + groupId + "/chat", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The chat layout and listview exist only from here on, which
                // scrollListViewToBottom relies on.
                setContentView(R.layout.activity_messages);
                findViewById(R.id.msgTextField).requestFocus();
                listview = (ListView) findViewById(R.id.listView);

                // Walking the array backwards while appending reverses its order: elements 0, 1, 2
                // become rows 2, 1, 0, before any merging.
                for (int i = response.length() - 1; i > -1; i--) {
                    try {
                        JSONObject message = response.getJSONObject(i);
                        // A message that a broadcast already showed while this loaded is not added again.
                        if (mShownMessages.containsKey(message.getString("id"))) continue;
                        String senderId = message.getString("sender");
                        String senderName = message.getString("senderName");
                        // The colour is stored before the row is added, so the adapter finds it on
                        // the first draw.
                        mapUsernameToColor(senderName, senderId);
                        addMessage(true, new ModelMessage(senderName, message.getString("text"), message.getString("createdAt"), getMessageType(senderId), senderId), message.getString("id"));
                        // This runs after the message was added, so a non-numeric id still leaves
                        // the row in the list; the exception is caught below.
                        if (Integer.valueOf(message.getString("id")) > latestId) {
                            latestId = Integer.valueOf(message.getString("id"));
                        }
                    } catch (Exception e) {
                        // A malformed entry is logged and skipped while the remaining entries
                        // still load.
                        Log.d(Config.DEBUG_TAG, e.toString());
                    }
                }
                // The new adapter wraps the same listItems, so messages added by broadcasts before
                // this point show up too.
                listAdapter = new NewMessageListAdapter(MessagesActivity.this, listItems);
                listAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        // Fires on every notifyDataSetChanged, so each new or merged message
                        // scrolls the list to its end.
                        scrollListViewToBottom();
                    }
                });
                listview.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(Config.DEBUG_TAG, "dbapp: object response but expected array: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the loading layout stays on screen.
                if (errorResponse != null) {
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + errorResponse.toString());
                }
            }
        }, this);
    }

    /**
     * Merges when the previous row has the same type and sender: ModelMessage.combine builds one
     * row that replaces mLastMessage at its index. For example, A "hi", A "there", B "ok" gives
     * two rows. Otherwise the message goes to the end when bottom is true, or to position 0.
     * Callers must notify the adapter afterwards.
     */
    private void addMessage(boolean bottom, ModelMessage message, String id) {
        if (mLastMessage != null && (mLastMessage.messageType == message.messageType
                && mLastMessage.senderId.equals(message.senderId))) {
            ModelMessage combined = ModelMessage.combine(mLastMessage, message);

            int index = listItems.indexOf(mLastMessage);
            listItems.remove(index);
            listItems.add(index, combined);

            mLastMessage = combined;
        } else {
            int index = 0;
            if (bottom) {
                index = listItems.size();
            }
            listItems.add(index, message);
            mLastMessage = message;
        }
        // The id is recorded for merged messages too, so a merged message is not added again
        // either.
        mShownMessages.put(id, true);
    }

    /**
     * This will compare the id of the logged in user with id of the sender of the message.
     * If the messages is considered as "message from the logged in user", the method will return {@link NewMessageListAdapter.MessageType#OUTGOING},
     * and otherwise {@link NewMessageListAdapter.MessageType#INCOMING}.
     *
     * @param senderId id of the sender of the message.
     *
     * @return the type of the message.
     */
    private int getMessageType(String senderId) {
        return mUserId.equals(senderId) ? NewMessageListAdapter.MessageType.OUTGOING : NewMessageListAdapter.MessageType.INCOMING;
    }

    /**
     * Take the sender's username and sender's unique id. It will try to find an unique color for this sender,
     * and store this color in {@link #mUsernameColors} field, to later color the user's username when displaying a list of messages.
     *
     * @param senderUsername sender's username.
     * @param senderId       sender's unique id.
     */
    private void mapUsernameToColor(String senderUsername, String senderId) {
        if (!mUsernameColors.containsKey(senderUsername)) {
            // The colour input joins the reversed sender id, group id and name, so the same sender
            // can get other colours in other groups; sender "12", group "7", name "Ann" gives
            // "217nnA". Both callers only get here with a non-null groupId.
            mUsernameColors.put(senderUsername, ColorTools.calculateColor(new StringBuilder(senderId).reverse().toString() + new StringBuilder(groupId).reverse().toString() + new StringBuilder(senderUsername).reverse().toString()));
        }
    }

    public Map<String, Integer> getUsernameColors() {
        return mUsernameColors;
    }

    /**
     * Adds broadcast messages for this group unless their id was already shown; any exception is
     * logged and the message dropped.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String id = intent.getStringExtra("id");
                // Checks for null first because ids never shown have no entry.
                if (mShownMessages.get(id) != null && mShownMessages.get(id)) {
                    return;
                }

                String sender = intent.getStringExtra("sender");
                String senderName = intent.getStringExtra("senderName");

                // Messages for other groups are ignored; a missing group extra throws and is
                // caught below.
                if (intent.getStringExtra("group").equals(groupId)) {
                    addMessage(true, new ModelMessage(senderName, intent.getStringExtra("text"), intent.getStringExtra("createdAt"), getMessageType(sender), sender), id);
                    mapUsernameToColor(senderName, sender);
                    // Before the history loads this notifies the first adapter, which no ListView
                    // shows; the rows appear once the history adapter is built.
                    listAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.d("MESSAGE_ACTIVITY", e.getMessage());
            }
        }
    };

    /**
     * Posts the trimmed text of the message field to the group chat; v is the view that started
     * the send and is disabled while the request runs.
     */
    public void sendMessage(final View v) {
        final EditText emsg = (EditText) findViewById(R.id.msgTextField);
        final String messageText = emsg.getText().toString().trim();
        // Trimmed text shorter than two characters is rejected with a toast, so empty and
        // one-character messages are never sent.
        if (messageText.length() < 2) {
            Toast.makeText(MessagesActivity.this, "Nachricht zu kurz!", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(messageText)) {
            return;
        }
        // The send button stays disabled until the request ends, which blocks duplicate posts.
        // onFinish re-enables it, whatever the answer.
        v.setEnabled(false);
        final RequestParams params = new RequestParams();
        params.add("text", messageText);
        Log.d(Config.DEBUG_TAG, "dbapp: gid: " + groupId);
        RestClient.post("app/groups/" + groupId + "/chat", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listAdapter.notifyDataSetChanged();
                v.setEnabled(true);
                // Counts one per successful post, whatever id the server returned.
                latestId++;
                try {
                    String senderId = response.getString("sender");
                    // The reply's id goes into mShownMessages, so a later broadcast of the same
                    // message is dropped; if the reply cannot be parsed, nothing is added and the
                    // field keeps its text.
                    addMessage(true, new ModelMessage(response.getString("senderName"), response.getString("text"), response.getString("createdAt"), getMessageType(senderId), senderId), response.getString("id"));
                    listAdapter.notifyDataSetChanged();
                    emsg.setText("");
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                v.setEnabled(true);
                if (errorResponse != null) {
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + errorResponse.toString());
                }
            }

            @Override
            public void onFinish() {
                v.setEnabled(true);
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages, menu);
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
     * Draws one of two row layouts per message, picked by its type; incoming rows also show the
     * sender name in its stored colour.
     */
    public static class NewMessageListAdapter extends ArrayAdapter<ModelMessage> {

        final ArrayList<ModelMessage> mListItems;
        private final LayoutInflater mInflator;
        private final Activity mContext;

        public NewMessageListAdapter(Activity context, ArrayList<ModelMessage> listItems) {
            super(context, R.layout.list_message_incoming_item, listItems);
            mContext = context;
            mListItems = listItems;
            mInflator = mContext.getLayoutInflater();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type is the message type, 0 for outgoing and 1 for incoming, which lies
            // within getViewTypeCount.
            return mListItems.get(position).messageType;
        }

        @Override
        public int getViewTypeCount() {
            // Counted by reflection over MessageType's fields, 2 for the two constants; any field
            // added there changes this count.
            return MessageType.class.getDeclaredFields().length;
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        /**
         * Caches the row's view lookups in its tag; username stays null for outgoing rows.
         */
        static class ViewHolder {
            TextView username;
            TextView message;
            TextView timestamp;
            ImageView profilePicture;
        }

        public static class MessageType {
            public static final int INCOMING = 1;
            public static final int OUTGOING = 0;
        }

        @Override
        public View getView(final int index, View rowView, ViewGroup parent) {
            ModelMessage currentListItem = mListItems.get(index);
            ViewHolder viewHolder;
            int itemViewType = getItemViewType(index);
            // The list recycles rows only within one view type, so a reused row's holder matches
            // the layout of this type.
            if (rowView == null) {
                viewHolder = new ViewHolder();
                switch (itemViewType) {
                    case MessageType.OUTGOING:
                        rowView = mInflator.inflate(R.layout.list_message_outgoing_item, null);
                        break;
                    case MessageType.INCOMING:
                        rowView = mInflator.inflate(R.layout.list_message_incoming_item, null);
                        viewHolder.username = (TextView) rowView.findViewById(R.id.msgUsername);
                        break;
                }

                viewHolder.message = (TextView) rowView.findViewById(R.id.msgMessage);
                viewHolder.profilePicture = (ImageView) rowView.findViewById(R.id.profilePicture);
                viewHolder.timestamp = (TextView) rowView.findViewById(R.id.msgDateAndTime);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // Only incoming holders have a username view; when no colour is stored, the text keeps
            // the colour it last had.
            if (itemViewType == MessageType.INCOMING) {
                viewHolder.username.setText(currentListItem.username);
                // The cast requires the adapter to be built with a MessagesActivity.
                Integer color = ((MessagesActivity) mContext).getUsernameColors().get(currentListItem.username);
                if (color != null) {
                    viewHolder.username.setTextColor(color);
                }
            }
            // The sender's initials act as placeholder while Picasso loads the picture and crops
            // it to a circle.
            Picasso.with(mContext).load(currentListItem.pictureUrl).placeholder(Initials.getDrawable(currentListItem.username, mContext)).transform(new CircleTransform()).into(viewHolder.profilePicture);

            viewHolder.message.setText(currentListItem.message);
            viewHolder.timestamp.setText(DateTimeTools.toFormat(currentListItem.time, DateTimeTools.F_SHORT_DATE_TIME));
            return rowView;
        }


    }

    /**
     * Posted to the list's queue so the selection runs after the list has taken in the new rows;
     * the last index is count minus one.
     */
    private void scrollListViewToBottom() {
        listview.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listview.setSelection(listAdapter.getCount() - 1);
            }
        });
    }

}
