/*
 * Activity screen that shows the signed-in user's profile, loaded from the server's "me" resource,
 * and sends the user's edits back. onCreate loads the state names and calls loadIt, which shows a
 * loading layout while it fetches the profile. On success, setupSettingsScreen swaps in the
 * settings layout and wires its widgets; a status-0 failure shows a reload layout, and loadAgain
 * starts over. A photo change runs from changePhoto through ImagePicker, returns through
 * onActivityResult to onImagePicked, uploads the file and then shows it with loadImage. State,
 * opt-in, female-only, email and phone edits each send a PUT, and the state-list fields are only
 * set once a profile load has succeeded.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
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
import de.caldavan.dbmitfahrer.legacy.Helpers.ImagePicker;
import de.caldavan.dbmitfahrer.legacy.Helpers.Initials;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Helpers.User;
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings extends AppCompatActivity implements ImagePicker.Listener, ImageChooserListener {
    public static final String TAG = "UserSettings";
    /**
     * Container of the state list; it is kept at height 0 while collapsed and opened to half the
     * screen height when the state field is clicked.
     */
    private LinearLayout mStateSubLayout;
    /**
     * Display names in mStatesMap.values() order, so a list position indexes the same entry in the
     * short-name list built in setupStateListView.
     */
    private ArrayList<String> mStateList;
    /**
     * Outer scroll view; it is scrolled down a quarter screen height when the state list opens and
     * back to 0 when it closes.
     */
    private ScrollView mGeneralScrollView;
    private EditText mStateEditText;
    /**
     * Maps state short names, as stored in the profile's "state" field and sent to the server, to
     * display names; it is loaded once in onCreate.
     */
    private Map<String, String> mStatesMap;
    /**
     * Picture URL from the last successful profile load, which loadImage's error path reloads.
     */
    private Uri mPictureUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach ImagePicker only if they succeeded and carry request code 291 or 294; all
        // others are ignored.
        if (resultCode == RESULT_OK &&
                (requestCode == 291 || requestCode == 294)) {

            ImagePicker.handleSelectedImage(this, data);
        }
    }

    public void changePhoto(View v) {
        ImagePicker.pick(this);
    }

    /**
     * Shows dst as a 150x150 centre-cropped circle in imageView, with an initials drawable as
     * placeholder built from the stored first and last name (fixed defaults if absent). On error
     * it loads mPictureUrl, not dst, so a failed local file falls back to the server picture;
     * ImagePicker.cleanUp runs on both outcomes.
     */
    public void loadImage(Uri dst) {
        if (dst == null) {
            Log.d(Config.DEBUG_TAG, "URI is null!");
            return;
        } else {
            Log.d(Config.DEBUG_TAG, "URI is" + dst.toString());
        }

        SharedPreferences prefs = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE);
        final String firstname = prefs.getString("firstName", "Max");
        final String lastname = prefs.getString("lastName", "A");

        Picasso.with(this).load(dst)
                .placeholder(Initials.getDrawable(firstname + " " + lastname, UserSettings.this))
                .resize(150, 150).centerCrop()
                .transform(new CircleTransform())
                .into((ImageView) findViewById(R.id.imageView), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        ImagePicker.cleanUp();
                    }

                    @Override
                    public void onError() {
                        // Add random parameter to force reloading of image
                        ImagePicker.cleanUp();
                        // Random number below 2^64 turned into text; appending it as a query makes
                        // the URL differ from any cached one.
                        String rand = new BigInteger(64, new SecureRandom()).toString(64);
                        Picasso.with(UserSettings.this).load(mPictureUrl + "?" + rand)
                                .placeholder(Initials.getDrawable(firstname + " " + lastname, UserSettings.this))
                                .resize(150, 150).centerCrop()
                                .transform(new CircleTransform())
                                .into((ImageView) findViewById(R.id.imageView));

                    }
                });
    }

    @Override
    public void onImagePicked(File photo) {
        // A null file means the pick failed: the user gets a toast, the picker is cleaned up, and
        // nothing is uploaded.
        if (photo == null) {
            Toast.makeText(UserSettings.this, "Fehler beim Auswählen des Fotos", Toast.LENGTH_LONG).show();
            ImagePicker.cleanUp();
            return;
        }

        // The body reads and changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RequestParams params = new RequestParams();
                final ViewGroup uploadProgress = (ViewGroup) findViewById(R.id.uploadProgress);
                final ProgressBar progressBar = (ProgressBar) uploadProgress.findViewById(R.id.uploadProgressBar);

                progressBar.setProgress(0);


                try {
                    // Adding a File can throw FileNotFoundException, an IOException, if the file
                    // is gone; the catch below then cleans up without uploading or telling the
                    // user.
                    params.put("avatar", photo);
                    // Multipart POST of the file under the "avatar" field to me/picture.
                    RestClient.post("me/picture", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                            ErrorParser.parseError(UserSettings.this, "Fehler beim Hochladen des Fotos", error, statusCode);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            uploadProgress.setVisibility(View.VISIBLE);
                            // Percent of bytes sent, e.g. 512 of 2048 gives 25.0; an unknown total
                            // size (0 or less) gives -1.
                            double progress = totalSize > 0 ? ((bytesWritten * 1.0 / totalSize) * 100) : -1;

                            progressBar.setProgress((int) progress);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish follows success and failure alike, so the new token is
                            // stored and the local file shown even when the upload failed. commit
                            // writes synchronously before the image is reloaded.
                            SharedPreferences settings = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefEditor = settings.edit();
                            String randomParameter = new BigInteger(64, new SecureRandom()).toString(64);
                            prefEditor.putString("randomParameterForUserImage", randomParameter);
                            prefEditor.commit();

                            uploadProgress.setVisibility(View.GONE);
                            // Shows the picked local file, not the server copy, so the new photo
                            // appears without another download.
                            loadImage(Uri.fromFile(photo));
                        }
                    }, UserSettings.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    ImagePicker.cleanUp();
                }
            }
        });
    }

    @Override
    public void onImageChosen(ChosenImage image) {
    }

    @Override
    public void onError(String reason) {
    }

    public void viewRatings(View v) {
        startActivity(new Intent(this, OpenRatings.class));
    }

    /**
     * GETs app/ratings and shows the array length in the counter, revealing the open-ratings
     * container. Any exception is swallowed, so if the settings layout is not yet shown
     * (findViewById returns null) nothing changes on screen.
     */
    public void CountRatings() {
        RestClient.get("app/ratings", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    TextView tvOpenRatingCounter = (TextView) findViewById(R.id.textViewOpenRatingsCounter);
                    tvOpenRatingCounter.setText(String.valueOf(response.length()));
                    findViewById(R.id.containerOpenRatings).setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                try {
                    Log.d(Config.DEBUG_TAG, "dbapp: Failed at getting connections");
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + response.toString());
                } catch (Exception e) {
                    Log.d(Config.DEBUG_TAG, "dbapp: error: JSON ERROR IS NULL");
                }
            }
        }, this, true);
    }

    /**
     * Rebuilds the whole screen by running the full profile load again.
     */
    public void loadAgain(View v) {
        loadIt();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            CountRatings();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar.initActionBar(this);
        // Loaded before loadIt because setupSettingsScreen and the state list read it.
        mStatesMap = User.getAvailableStates(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadIt();
    }

    /**
     * Replaces the content with the loading layout, then GETs "me"; only the response handler
     * decides which layout follows.
     */
    public void loadIt() {
        setContentView(R.layout.activity_loading);

        RestClient.get("me", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(Config.DEBUG_TAG, response.toString());
                try {
                    // A missing or mistyped field throws JSONException, which is only logged, so
                    // the screen may be left partly built or still loading.
                    setupSettingsScreen(response);
                } catch (JSONException e) {
                    Log.d(Config.DEBUG_TAG, "dbapp: JSON ERROR" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {

                try {
                    // Status 0 means no HTTP response arrived, so the reload layout is shown;
                    // other codes go to ErrorParser. error may be null, making toString throw into
                    // the catch.
                    if (statusCode == 0) {
                        UserSettings.this.setContentView(R.layout.activity_loadagain);
                    } else {
                        ErrorParser.parseError(UserSettings.this, "Fehler.", error, statusCode);
                    }
                    Log.d(Config.DEBUG_TAG, "dbapp: error: " + error.toString());
                } catch (Exception e) {
                    Log.d(Config.DEBUG_TAG, "dbapp: JSON ERROR" + e.toString());
                }
            }
        }, this);
    }

    private void setupSettingsScreen(JSONObject response) throws JSONException {
        // Replaces the loading layout, so every findViewById below resolves against the settings
        // layout.
        UserSettings.this.setContentView(R.layout.activity_user_settings);

        final CheckBox cbOnlyFemale;

        // Asked again here because the counter views did not exist when onResume first called it.
        CountRatings();

        String userFullName = response.getString("firstName") + " " + response.getString("lastName");
        ((TextView) findViewById(R.id.textViewName)).setText(userFullName);
        ((TextView) findViewById(R.id.textViewMail)).setText(response.getString("email"));

        // Stored before loadImage so its error path has a URL to retry.
        mPictureUrl = Uri.parse(response.getString("pictureUrl"));
        loadImage(mPictureUrl);

        cbOnlyFemale = (CheckBox) findViewById(R.id.checkBoxOnlyFemale);
        // "m" hides the female-only box; "f" sets the label, pre-checks the box from
        // femaleOnlyGroup and only then attaches the listener, so the initial check sends no
        // request. Any other value leaves the label unset and the box visible with no listener.
        if (response.getString("gender").equals("m")) {
            ((TextView) findViewById(R.id.textViewGender)).setText(R.string.gender_male);
            cbOnlyFemale.setVisibility(View.GONE);
        } else if (response.getString("gender").equals("f")) {
            ((TextView) findViewById(R.id.textViewGender)).setText(R.string.gender_female);
            if (response.getBoolean("femaleOnlyGroup")) {
                cbOnlyFemale.setChecked(true);
            }
            configureCheckedStateChangedListener(cbOnlyFemale);
        }

        TextView birthdayView = (TextView) findViewById(R.id.textViewBirthdate);
        // The server's birthday string is reformatted to the F_DATE pattern by DateTimeTools.
        String birthDateString = DateTimeTools.toFormat(response.getString("birthday"), DateTimeTools.F_DATE);
        birthdayView.setText(birthDateString);
        // State list is hidden by default


        mGeneralScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Touching the outer scroll view lets the state list's parent intercept touches again,
        // undoing the block set by the list's own listener; returning false keeps normal
        // scrolling.
        mGeneralScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                findViewById(R.id.state_list_view).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        mStateSubLayout = (LinearLayout) findViewById(R.id.state_sub_view);
        // Starts with the state list collapsed to height 0.
        mStateSubLayout.setLayoutParams(new LinearLayout.LayoutParams(mStateSubLayout.getWidth(), 0));

        // Setup input state widget
        mStateEditText = (EditText) findViewById(R.id.input_state);
        // Example: on a 1920-pixel-tall screen the list gets 960 pixels and the page scrolls to
        // 480. The sizes come from the whole device screen via Resources.getSystem, not from this
        // window.
        mStateEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Expand to half the device's height
                mStateSubLayout.setLayoutParams(new LinearLayout.LayoutParams(Resources
                        .getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                mGeneralScrollView.setScrollY(Resources.getSystem().getDisplayMetrics().heightPixels / 4);

            }
        });

        String currentUserState = response.getString("state");
        // Looks up the display name for the stored short name; an unknown key yields null.
        mStateEditText.setText(mStatesMap.get(currentUserState));

        // Both setups register listeners only after setting initial values, so building the screen
        // sends no updates.
        setupStateListView();
        setupCheckBoxStateListener(response);
    }

    /**
     * A missing isOptin field throws JSONException out to loadIt's catch after the rest of the
     * screen is already built.
     */
    private void setupCheckBoxStateListener(final JSONObject json) throws JSONException {
        CheckBox cbIsOptin = (CheckBox) findViewById(R.id.cb_is_optin);
        cbIsOptin.setChecked(json.getBoolean("isOptin"));
        cbIsOptin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends only isOptin; the plain handler ignores the result, so a failed update is
                // not reported.
                updateProfile(null, isChecked);
            }
        });
    }

    private void setupStateListView() {
        ListView stateList = (ListView) findViewById(R.id.state_list_view);

        // While the list is touched its parent may not intercept, so the list scrolls inside the
        // outer scroll view; returning false lets the list handle the event.
        stateList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Disallow the touch request for parent scroll on touch
                view.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // values() and keySet() of the same unchanged map iterate in the same order, so index i in
        // both lists refers to one entry.
        mStateList = new ArrayList<>(mStatesMap.values());
        final List<String> stateShortNames = new ArrayList<>(mStatesMap.keySet());

        // Show state list
        stateList.setAdapter(new StateAdapter(UserSettings.this, mStateList));

        stateList.setVerticalScrollBarEnabled(false);
        // Update state on server and on screen if a state has been selected - otherwise reset the current input
        stateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Position 0 only clears the field, with no server update; any other position
                // shows that name and sends its short name.
                if (position != 0) {
                    mStateEditText.setText(mStateList.get(position));
                    updateProfile(stateShortNames.get(position), null);
                } else {
                    mStateEditText.setText("");
                }
                // Hide state list
                mStateSubLayout.setLayoutParams(new LinearLayout.LayoutParams(mStateSubLayout
                        .getWidth(), 0));
                mGeneralScrollView.setScrollY(0);
                mGeneralScrollView.setSmoothScrollingEnabled(true);
            }
        });
    }

    /**
     * PUTs to "me/" only the non-null arguments, so null for both sends an empty update. The
     * response is ignored.
     */
    private void updateProfile(String state, Boolean isOptin) {
        RequestParams params = new RequestParams();
        if (state != null) {
            params.put("state", state);
        }
        if (isOptin != null) {
            params.put("isOptin", isOptin);
        }
        RestClient.put("me/", params, new JsonHttpResponseHandler(), UserSettings.this);
    }

    private void configureCheckedStateChangedListener(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //disable the checkbox while communicating with the API
                checkBox.setEnabled(false);

                RequestParams params = new RequestParams();
                // The flag is sent as the text "true" or "false".
                params.add("femaleOnlyGroup", String.valueOf(isChecked));
                RestClient.put("me", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        //re-enable the checkbox
                        Log.d(Config.DEBUG_TAG, "dbapp: info ok: " + response.toString());
                        checkBox.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        ErrorParser.parseError(UserSettings.this, "Fehler beim Speichern.", response, statusCode);
                    }

                    @Override
                    public void onFinish() {
                        checkBox.setEnabled(true);
                    }
                }, UserSettings.this);
            }
        });
    }

    public void userLogout(View v) {
        User.userLogout(this);
    }

    /**
     * DELETE on "me"; success only shows a toast and leaves the user signed in, unlike
     * removeProfile, which logs out.
     */
    public void sendDeleteUserRequest() {
        RestClient.delete("me", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                ErrorParser.parseError(UserSettings.this, "Fehler bei dieser Aktion...", error, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(UserSettings.this, getString(R.string.deleteuser_done), Toast.LENGTH_SHORT).show();
            }
        }, this);
    }

    /**
     * Confirmation dialog; only the positive button sends the delete request.
     */
    public void deleteUser(View v) {
        new DefaultAlertDialogBuilder(this)
                .setTitle(R.string.deleteuser_title)
                .setMessage(R.string.deleteuser_text)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeleteUserRequest();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens an input dialog prefilled with the email shown on screen. An empty or non-matching
     * value only shows a toast, and since AlertDialog buttons dismiss the dialog on click, the
     * user must reopen it to retry.
     */
    public void changeEmail(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View promptsView = inflater.inflate(R.layout.prompt, null);

        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(this);
        builder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        userInput.setText(((TextView) findViewById(R.id.textViewMail)).getText());

        builder
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final String email = userInput.getText().toString();

                                if ("".equals(email)) {
                                    Toast.makeText(UserSettings.this, R.string.usersettings_email_empty, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                    Toast.makeText(UserSettings.this, R.string.usersettings_email_not_valid, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                RequestParams params = new RequestParams();
                                params.add("email", email);
                                RestClient.put("me", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        ((TextView) findViewById(R.id.textViewMail)).setText(email);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                        ErrorParser.parseError(UserSettings.this, "Fehler beim Ändern der E-Mail-Adresse.", response, statusCode);
                                    }
                                }, UserSettings.this);
                            }
                        }
                )
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );

        builder.show();
    }

    /**
     * Same dialog as changeEmail but with no prefill and no checks, so an empty string is sent as
     * is; success is only logged, as the phone is not shown here.
     */
    public void changePhone(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View promptsView = inflater.inflate(R.layout.prompt, null);

        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(this);
        builder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        builder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final String phone = userInput.getText().toString();

                                RequestParams params = new RequestParams();
                                params.add("phone", phone);
                                RestClient.put("me", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        Log.d(Config.DEBUG_TAG, "dbapp: info ok: " + response.toString());
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                        ErrorParser.parseError(UserSettings.this, "Fehler beim Ändern der Telefonnummer.", response, statusCode);
                                    }
                                }, UserSettings.this);
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );

        builder.show();
    }

    /**
     * Confirm dialog whose OK button sends a DELETE on "me"; on success the user is logged out on
     * the UI thread, and Cancel has no listener, so it only closes the dialog.
     */
    public void removeProfile(View v) {
        final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RestClient.delete("me", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                User.userLogout(UserSettings.this);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A null body becomes an empty string; the raw body text goes into the
                        // message while ErrorParser gets an empty JSONObject.
                        String responseString = responseBody != null ? new String(responseBody) : "";
                        ErrorParser.parseError(UserSettings.this, "Serverfehler: " + responseString, new JSONObject(), statusCode);
                    }
                }, UserSettings.this);
            }
        };

        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(this);
        builder
                .setTitle(R.string.caution)
                .setMessage("Dies löscht dein Benutzerprofil endgültig. Bist du dir sicher, dass du fortfahren möchtest?")
                .setPositiveButton(R.string.ok, confirmListener)
                .setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back button; other items go to the
        // default handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
