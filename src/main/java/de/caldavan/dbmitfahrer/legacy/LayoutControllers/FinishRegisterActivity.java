/*
 * Last registration step: the user picks a state from an expandable list and can opt in to the
 * newsletter, and the finish button sends both with a PUT to "me", then opens MainActivity. The
 * state list sits inside a scroll view, and touch listeners on both decide which of them handles a
 * drag. Picking a row puts the display name into the text field and the matching short key into
 * mStateShort, which is the value sent.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.feature.main.MainActivity;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Helpers.User;
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FinishRegisterActivity extends AppCompatActivity {

    private EditText mStateEditText;
    /**
     * Maps short keys to display names, as returned by User.getAvailableStates; keys are sent to
     * the server and values are shown.
     */
    private Map<String, String> mStatesMap;
    private ScrollView mGeneralScrollView;
    private ArrayList<String> mStateList;
    private LinearLayout mStateWrapper;
    /**
     * Mirrors the opt-in checkbox and is updated on every change.
     */
    private boolean isNewsLetterChecked = false;
    private String mStateShort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_reg_after_fb);

        //set up the action bar
        ActionBar.initActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStatesMap = User.getAvailableStates(this);
        setupViews();
        setupStateListView();
    }

    private void setupViews() {
        final Button finishButton = (Button) findViewById(R.id.btn_finish);
        mStateEditText = (EditText) findViewById(R.id.input_state);
        mGeneralScrollView = (ScrollView) findViewById(R.id.sv_general);
        // Any touch on the outer scroll view lets the list's parent intercept again, undoing the
        // block the list sets in setupStateListView; returning false keeps normal scrolling.
        mGeneralScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                findViewById(R.id.state_list_view).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        mStateWrapper = (LinearLayout) findViewById(R.id.state_sub_view);
        // A height of 0 keeps the state list hidden until the text field is clicked.
        mStateWrapper.setLayoutParams(new LinearLayout.LayoutParams(mStateWrapper.getWidth(), 0));

        mStateEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // expand state view to half the screen height
                mStateWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                        Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().heightPixels / 2));

                // Scrolls down by a quarter of the screen height. On a 1920 px tall display the
                // list gets 960 px and the page scrolls to 480.
                mGeneralScrollView.setScrollY(Resources.getSystem().getDisplayMetrics().heightPixels / 4);
            }
        });

        final CheckBox checkBox = (CheckBox) findViewById(R.id.cb_is_optin);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                isNewsLetterChecked = isChecked;
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mStateShort is "" until a state row other than row 0 is picked, and again after row 0.
                finishRegister(mStateShort, isNewsLetterChecked);
            }
        });

    }

    private void finishRegister(String state, boolean isOptin) {
        RequestParams params = new RequestParams();

        //add parameters
        params.put("state", state);
        // isOptin is sent as a boolean, and state as the short key, or "" when no state was
        // chosen.
        params.put("isOptin", Boolean.valueOf(isOptin));

        RestClient.put("me", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // redirect user
                startActivity(new Intent(FinishRegisterActivity.this, MainActivity.class));
                finish();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Shows a fixed German message saying the connection to the server may have been
                // lost; ErrorParser also receives the status code and the error body.
                ErrorParser.parseError(FinishRegisterActivity.this, "Es ist ein Fehler aufgetreten. M\u00f6glicherweise ist die Verbindung zum Server unterbrochen.", errorResponse, statusCode);
            }
        }, this);
    }

    private void setupStateListView() {
        ListView stateListView = (ListView) findViewById(R.id.state_list_view);
        // disable state view outer scroll
        stateListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the scroll view from taking the gesture so the list itself scrolls; the
                // scroll view's listener turns interception back on.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // the adapter needs an ArrayList
        mStateList = new ArrayList<String>(mStatesMap.values());
        // Both lists come from the same map, and the code relies on them sharing its iteration
        // order, so position i names the same state in each.
        final List<String> stateShortNames = new ArrayList<String>(mStatesMap.keySet());
        stateListView.setAdapter(new StateAdapter(this, mStateList));
        stateListView.setVerticalScrollBarEnabled(false);
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is never taken as a state; it clears the text field and the chosen state.
                if (position != 0)
                {
                    mStateEditText.setText(mStateList.get(position));
                    mStateShort = stateShortNames.get(position);
                }
                else
                {
                    mStateEditText.setText("");
                    mStateShort = "";
                }

                // collapse state view
                mStateWrapper.setLayoutParams(new LinearLayout.LayoutParams(mStateWrapper.getWidth(), 0));
                // After each pick the list collapses and the page goes back to the top.
                mGeneralScrollView.setScrollY(0);
                mGeneralScrollView.setSmoothScrollingEnabled(true);
            }
        });
    }
}
