/*
 * Completes a Facebook sign-in by collecting an email address and a birthdate, then posts them
 * with the Facebook token and user id to auth/facebook. Each input gets a TextValidator that shows
 * a checkmark or a cross and writes a flag into mValidationStates, keyed by the icon's view id.
 * startRegister sends the request only when every flag is true. The birthdate is either typed into
 * three day, month and year fields or picked in a date picker that writes into those fields, and
 * mMutableDateTime and mBirthdate carry the date to the request. On success the session is saved
 * and the user moves on to FinishRegisterActivity or MainActivity.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.feature.login.LoginPresenter;
import de.caldavan.dbmitfahrer.feature.main.MainActivity;
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser;
import de.caldavan.dbmitfahrer.legacy.Helpers.ImageColorizer;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Helpers.TextValidator;
import de.caldavan.dbmitfahrer.model.UserSession;
import de.caldavan.dbmitfahrer.util.DeviceIdUtil;

import org.joda.time.MutableDateTime;
import org.json.JSONObject;

public class Facebookcomplete extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public String facebook_access_token;
    public String facebook_user_id;
    private EditText mBirthdateEditText;
    private EditText mEmailEditText;
    private EditText mBirthdateEditText2;
    private EditText mBirthdateEditText3;
    private Button mRegisterButton;
    /**
     * Keys are icon view ids, not EditText ids. The three birthdate fields share
     * R.id.birthdateCheck, so after onCreate the array holds two entries, and the birthdate flag
     * is whatever the most recently validated of those three fields decided.
     */
    private SparseArray<Boolean> mValidationStates = new SparseArray<Boolean>();
    /**
     * UTC ISO form of mMutableDateTime, sent as the birthday parameter; updateDateTimeLabel sets
     * it to "" when a picked date is judged invalid.
     */
    private String mBirthdate = "";
    /**
     * Starts at the current time and also seeds the picker that setBirth opens.
     */
    private final MutableDateTime mMutableDateTime = MutableDateTime.now();


    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker is zero-based: the field shows monthOfYear + 1, and setBirth
        // passes a zero-based month in. For example, choosing 5 March 1990 arrives as (1990, 2, 5)
        // and fills the fields with 1990, 3 and 5.
        DateTimeTools.setDateWithOneBasedMonth(mMutableDateTime, year, monthOfYear, dayOfMonth);
        // Each part goes into its own field; their validation sets the flag that is read below.
        mBirthdateEditText3.setText(String.valueOf(year));
        mBirthdateEditText2.setText(String.valueOf(monthOfYear + 1));
        mBirthdateEditText.setText(String.valueOf(dayOfMonth));
        updateDateTimeLabel();
    }

    public String getBirthDateString(){
        // Joins day, month and year with dots in that order, e.g. "5.3.1990"; empty fields give
        // strings such as "..1990".
        return mBirthdateEditText.getText().toString()+"."+ mBirthdateEditText2.getText().toString() +"." + mBirthdateEditText3.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebookcomplete);

        mBirthdateEditText = setupEditText(R.id.editTextSetBirthDate, R.id.birthdateCheck);
        mEmailEditText = setupEditText(R.id.editTextFieldEmail,R.id.emailCheck);
        mRegisterButton = (Button) findViewById(R.id.registerButton);
        // Expects the launching Intent to carry extras with both keys; the values are only
        // forwarded in the request.
        facebook_access_token = getIntent().getExtras().getString("facebook_access_token");
        facebook_user_id = getIntent().getExtras().getString("facebook_user_id");

        // These two fields are set up after the first birthdate field but reuse its icon id, so
        // all three report into the same flag.
        mBirthdateEditText2 = setupEditText(R.id.editTextSetBirthDate2, R.id.birthdateCheck);
        mBirthdateEditText3 = setupEditText(R.id.editTextSetBirthDate3, R.id.birthdateCheck);
    }


    private void setInputCheckState(int inputCheckId, int resource, int img_color) {
        ImageView view = (ImageView) findViewById(inputCheckId);
        Drawable coloredIcon = ImageColorizer.getDrawableWithAppliedColor(this, resource, img_color);
        // If the icon view is not in the layout or the drawable can't be built, the icon stays as
        // it was; callers still record their flag.
        if (view != null && coloredIcon != null) {
            view.setImageDrawable(coloredIcon);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void markEditTextAsValid(int inputCheckId) {
        setInputCheckState(inputCheckId, R.drawable.checkmark, R.color.dbGreen);
        mValidationStates.put(inputCheckId, true);
    }

    private void markEditTextAsInvalid(int inputCheckId) {
        setInputCheckState(inputCheckId, R.drawable.cross, R.color.dbRed);
        mValidationStates.put(inputCheckId, false);
    }

    public void startRegister(View nullView){
        // Only the day field is checked for emptiness here. Marking it shows the red cross, so the
        // user sees which field blocks the request.
        if("".equals(mBirthdateEditText.getText().toString())) {
            markEditText(R.id.birthdateCheck);
        }
        if("".equals(mEmailEditText.getText().toString())) {
            markEditText(R.id.emailCheck);
        }


        // For example, a valid email with an invalid birthdate gives false, a toast and no
        // request.
        if(! isRequestAllowed()) {
            Toast.makeText(this,
                    getString(R.string.register_inputs_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("facebook_access_token",facebook_access_token);
        params.add("facebook_user_id",facebook_user_id);

        params.add("email", mEmailEditText.getText().toString());
        params.add("birthday", mBirthdate.toString());
        params.add("deviceId", DeviceIdUtil.getOrMakeDeviceId());

        System.out.println("Birthday is "+mBirthdate.toString());

        // Disabled so that repeated taps can't send a second request; onFailure and onFinish turn
        // it back on.
        mRegisterButton.setEnabled(false);
        RestClient.post("auth/facebook", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The session is stored and followed as after a login.
                UserSession session = new Gson().fromJson(response.toString(), UserSession.class);
                new LoginPresenter().saveUserData(session);
                // Clears the Facebook SDK login once the app's own session has been saved.
                LoginManager.getInstance().logOut();
                // Boolean.TRUE.equals treats a null isNew as false, so that case goes to
                // MainActivity.
                startActivity(new Intent(Facebookcomplete.this, Boolean.TRUE.equals(session.isNew()) ? FinishRegisterActivity.class : MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mRegisterButton.setEnabled(true);
                ErrorParser.parseError(Facebookcomplete.this, "Fehler beim Login", errorResponse, statusCode);
            }

            @Override
            public void onFinish() {
                mRegisterButton.setEnabled(true);
            }
        }, this);
    }

    /**
     * Uses {@link TextValidator} to determine validity of entered text.
     * @param editTextId Defines the {@link EditText}
     * @param inputCheckId Defines the icon that shows the validation state
     * @return Reference to validated {@link EditText}
     */
    private EditText setupEditText(int editTextId, final int inputCheckId) {
        // Seeding false means an untouched field blocks the request until its text passes
        // validation.
        mValidationStates.put(inputCheckId, false);
        EditText editText = (EditText) findViewById(editTextId);

        editText.addTextChangedListener(new TextValidator(editText) {

            @Override
            public void validate(TextView textView, String text) {
                // Every field needs non-empty text; the input type then adds either the email
                // pattern check or the birthdate check.
                boolean valid = !"".equals(text);
                int img;
                int color;

                if(textView.getInputType() == RegisterActivity.INPUT_TYPE_EMAIL){
                    valid = valid && Patterns.EMAIL_ADDRESS.matcher(text).matches();
                }
                if(textView.getInputType() == RegisterActivity.INPUT_TYPE_DATE) {
                    // mBirthdate is refreshed from mMutableDateTime even when this check fails;
                    // the false flag still blocks the request.
                    valid = valid && RegisterActivity.validateBirthdate(getBirthDateString(), mMutableDateTime);
                    mBirthdate = DateTimeTools.toUtcIso(mMutableDateTime);
                }
                // Show a checkmark for valid input, otherwise a cross
                if (!valid) {
                    img = R.drawable.cross;
                    color = R.color.dbRed;
                } else {
                    img = R.drawable.checkmark;
                    color = R.color.dbGreen;
                }

                setInputCheckState(inputCheckId, img, color);
                // mark state
                mValidationStates.put(inputCheckId, valid);
            }
        });
        return editText;
    }

    private boolean isRequestAllowed() {
        boolean requestFlag = true;
        Boolean validated;
        int inputCheckId;

        // Logical AND over all flags: any false entry makes the result false, and later true
        // entries can't restore it.
        for (int i = 0; i < mValidationStates.size(); i++) {
            inputCheckId = mValidationStates.keyAt(i);
            validated = mValidationStates.get(inputCheckId);

            // Create evaluation chain to determine if it's allowed to send
            // request to server.
            if (requestFlag && validated) {
                requestFlag = true;
            } else {
                requestFlag = false;
            }
        }
        return requestFlag;
    }


    private void markEditText(int inputCheckId) {
        setInputCheckState(inputCheckId, R.drawable.cross, R.color.dbRed);
        mValidationStates.put(inputCheckId, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_facebookcomplete, menu);
        return true;
    }

    /**  EDIT BIRTHDATE  **/

    private void updateDateTimeLabel() {
        // Uses the stored flag for the birthdate fields. The flag is seeded in setupEditText, so it
        // is never null.
        Boolean validated = mValidationStates.get(R.id.birthdateCheck);
        // Reached from onDateSet after the three setText calls have re-run validation, so the flag
        // reflects the picked date.
        if (validated) {
            mBirthdate = DateTimeTools.toUtcIso(mMutableDateTime);
            markEditTextAsValid(R.id.birthdateCheck);
        } else {
            mBirthdate = "";
            markEditTextAsInvalid(R.id.birthdateCheck);
        }
    }

    public void setBirth(View view) {
        // Opens the picker at the date held in mMutableDateTime, which is today until a date has
        // been picked.
        DatePickerDialog dateDialog = DatePickerDialog.newInstance(
                this,
                mMutableDateTime.getYear(),
                DateTimeTools.getZeroBasedMonthOfYear(mMutableDateTime),
                mMutableDateTime.getDayOfMonth()
        );
        dateDialog.show(getFragmentManager(), "datePicker");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
