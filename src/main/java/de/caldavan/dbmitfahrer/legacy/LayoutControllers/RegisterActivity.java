/*
 * Collects the data for a new account, checks each field as it is typed, and posts everything to
 * the auth/register endpoint. During setup every check-icon view id is entered into
 * mValidationStates as false. Text validators, the gender radio group and startRegister then
 * update those entries, and a request goes out only when all of them are true. The birth date
 * comes either from three typed parts or from a date picker, and both paths pass through
 * validateBirthdate into mMutableBirthDateTime and the ISO string mBirthdate. The state list sits
 * in a collapsible panel, and the position picked there is mapped back to a key of statesMap; when
 * the server answers with a token, the token is stored and the photo step starts.
 */
package de.caldavan.dbmitfahrer.legacy.LayoutControllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.feature.register.addphoto.AddPhotoActivity;
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar;
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser;
import de.caldavan.dbmitfahrer.legacy.Helpers.ImageColorizer;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient;
import de.caldavan.dbmitfahrer.legacy.Helpers.TextValidator;
import de.caldavan.dbmitfahrer.legacy.Helpers.User;
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter;
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives date-picker results through onDateSet, which writes the chosen day, month and year into
 * the three birth date fields.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
	/**
	 * Compared with TextView.getInputType() to choose the date or email rule in the text
	 * validator; a field with any other input type only has to be non-empty.
	 */
	public final static int INPUT_TYPE_DATE = 20;
	public final static int INPUT_TYPE_EMAIL = 33;
	/**
	 * validateBirthdate rejects any parsed year below this.
	 */
	public final static int MIN_YEAR = 1900;
	/**
	 * Used both to preset the picker to five years before now and, through
	 * getLatestPossibleBirthdate, as the youngest allowed age.
	 */
	public final static int MINIMUM_AGE_IN_YEARS = 5;
	private static final String MALE = "m";
	private static final String FEMALE = "f";
	/**
	 * Holds the last accepted birth date and the picker's starting date; validateBirthdate writes
	 * into it and mBirthdate is formatted from it.
	 */
	private final MutableDateTime mMutableBirthDateTime = MutableDateTime.now();
	private EditText mFirstnameEditText;
	private EditText mLastnameEditText;
	private EditText mBirthdateEditText;
	private EditText mBirthdateEditText2;
	private EditText mBirthdateEditText3;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private RadioButton mFemaleRadioButton;
	private RadioButton mMaleRadioButton;
	private Button mRegisterButton;
	/**
	 * Stays empty until a birth date is formatted; startRegister treats an empty value as missing.
	 */
	private String mBirthdate = "";
	private String mGender = "";
	/**
	 * Maps each check-icon view id to whether its input is valid. The three birth date fields
	 * share one entry, so whichever of them was validated last decides it.
	 */
	private SparseBooleanArray mValidationStates = new SparseBooleanArray();
	private ScrollView totalSV;
	private LinearLayout stateSubLL;
	private Map<String, String> statesMap;
	private ArrayList<String> stateList;
	ArrayAdapter<String> adapter;
	private EditText mStateEditText;
	/**
	 * Position in stateList picked by the user, reused in startRegister as an index into the key
	 * list of statesMap.
	 */
	private int stateIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ActionBar.initActionBar(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// setupInputFields must run before setupViews, which attaches a click listener to
		// mStateEditText, and statesMap must be loaded before setupStateListView copies its
		// values.
		statesMap = User.getAvailableStates(this);
		setupInputFields();
		setupViews();
		setupStateListView();
	}

	private void setupViews() {
		totalSV = (ScrollView) findViewById(R.id.total_scrollView);
		totalSV.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Allow the parent scroll again when the outer scroll view is touched
				findViewById(R.id.state_list_view).getParent().requestDisallowInterceptTouchEvent(false);
				// Returning false lets the scroll view go on handling the touch normally.
				return false;
			}
		});

		// statelist stuff
		stateSubLL = (LinearLayout) findViewById(R.id.state_sub_view);
		// A height of 0 keeps the state panel collapsed until the state field is clicked.
		stateSubLL.setLayoutParams(new LinearLayout.LayoutParams(stateSubLL.getWidth(), 0));
		// Expands the panel to full screen width and half the screen height, then scrolls down by
		// a quarter of the height; on a display 1920 pixels high that is a 960-pixel panel and a
		// 480-pixel scroll.
		mStateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set linear layout shown
				stateSubLL.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
				// scroll up the scrollview
				totalSV.setScrollY(Resources.getSystem().getDisplayMetrics().heightPixels / 4);
			}
		});

		mRegisterButton = (Button) findViewById(R.id.registerButton);

		mFemaleRadioButton = (RadioButton) findViewById(R.id.radioWoman);
		mMaleRadioButton = (RadioButton) findViewById(R.id.radioMan);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.genderSelection);
		// Gender starts as invalid in mValidationStates and becomes valid on the first radio
		// selection.
		radioGroup.setOnCheckedChangeListener(setupRadioGroupListener(R.id.genderCheck));

		// Moves the preset back by the minimum age, so setBirth first offers a date five years
		// before now.
		mMutableBirthDateTime.addYears(-MINIMUM_AGE_IN_YEARS);
	}

	private void setupStateListView() {
		ListView stateListView = (ListView) findViewById(R.id.state_list_view);
		stateListView.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false still lets the list scroll itself after the parent has been told
				// not to intercept.
				return false;
			}
		});

		//populate stateList
		stateList = new ArrayList<String>();
		// Positions in stateList follow the iteration order of statesMap.values(). startRegister
		// relies on keySet() of the same map iterating in the matching order.
		stateList.addAll(statesMap.values());

		// assign stateList to stateListView in StateAdapter
		adapter = new StateAdapter(this, stateList);
		stateListView.setAdapter(adapter);
		stateListView.setVerticalScrollBarEnabled(false);
		// Picking row 0 clears the field, so the state check turns invalid through its text
		// validator. Any other row fills in the state name; in both cases the panel collapses.
		stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// use int position as information for getting the state when sending the request
				stateIndex = position;

				// set edit text getState to chosen state, otherwise place holder
				if (position != 0)
					mStateEditText.setText(stateList.get(position));
				else
					mStateEditText.setText("");

				// set linear layout not shown
				stateSubLL.setLayoutParams(new LinearLayout.LayoutParams(stateSubLL.getWidth(), 0));
				// reset scroll view to top
				totalSV.setScrollY(0);
				totalSV.setSmoothScrollingEnabled(true);
			}
		});
	}

	/**
	 * Every call first registers its check id as invalid, so a field the user never touches blocks
	 * the request.
	 */
	private void setupInputFields() {
		mFirstnameEditText = setupEditText(R.id.inputFirstName, R.id.firstnameCheck);
		mLastnameEditText = setupEditText(R.id.inputLastName, R.id.lastnameCheck);
		mBirthdateEditText = setupEditText(R.id.editTextSetBirthDate, R.id.birthdateCheck);
		mBirthdateEditText2 = setupEditText(R.id.editTextSetBirthDate2, R.id.birthdateCheck);
		mBirthdateEditText3 = setupEditText(R.id.editTextSetBirthDate3, R.id.birthdateCheck);
		mStateEditText = setupEditText(R.id.input_state, R.id.stateCheck);

		mEmailEditText = setupEditText(R.id.inputEmail, R.id.emailCheck);
		mPasswordEditText = setupEditText(R.id.inputPassword, R.id.passwordCheck);
		mConfirmPasswordEditText = setupEditText(R.id.inputConfirmPassword, R.id.confirmPasswordCheck);
	}

	/**
	 * Registers genderCheck as invalid and returns a listener that marks it valid and stores MALE
	 * or FEMALE in mGender.
	 */
	private RadioGroup.OnCheckedChangeListener setupRadioGroupListener(final int inputCheckResId) {
		mValidationStates.put(inputCheckResId, false);

		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The changed button is looked up by id inside the group, and only a button that
				// is now checked updates the state.
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

				if (checkedRadioButton.isChecked()) {
					setInputCheckState(R.id.genderCheck, R.drawable.checkmark, R.color.dbGreen);
					mValidationStates.put(inputCheckResId, true);
					if (checkedRadioButton.equals(mFemaleRadioButton)) {
						mGender = FEMALE;
					}
					if (checkedRadioButton.equals(mMaleRadioButton)) {
						mGender = MALE;
					}
				}
			}
		};
	}

	/**
	 * Joins the three birth date parts with dots; for example day 7, month 3 and year 1990 give
	 * "7.3.1990", which is the text validateBirthdate parses.
	 */
	public String getBirthDateString() {
		return mBirthdateEditText.getText().toString() + "." + mBirthdateEditText2.getText().toString() + "." + mBirthdateEditText3.getText().toString();
	}

	private EditText setupEditText(final int inputResId, final int inputCheckResId) {
		return setupEditText(inputResId, inputCheckResId, true);
	}

	/**
	 * Attaches a TextValidator whose validate runs on text changes. Every rule starts from
	 * non-empty, then adds a rule chosen by input type or by which password field this is, and
	 * finally writes the icon and the mValidationStates entry for inputCheckResId.
	 */
	private EditText setupEditText(final int inputResId, final int inputCheckResId, boolean hasValidationRules) {
		mValidationStates.put(inputCheckResId, false);

		EditText et = (EditText) findViewById(inputResId);

		if (hasValidationRules) {
			et.addTextChangedListener(new TextValidator(et) {
				@Override
				public void validate(TextView textView, String text) {
					boolean isValid = ("".equals(text)) ? false : true;
					if (textView.getInputType() == INPUT_TYPE_DATE) {
						// Each of the three date fields revalidates the whole joined date, not
						// only its own part.
						if (isValid && validateBirthdate(getBirthDateString(), mMutableBirthDateTime)) {
							isValid = true;
						} else
							isValid = false;

						// Formats whatever mMutableBirthDateTime holds after the check; a failed
						// parse leaves that value unchanged.
						mBirthdate = DateTimeTools.toUtcIso(mMutableBirthDateTime);
					}

					if (textView.getInputType() == INPUT_TYPE_EMAIL) {
						if (isValid && Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
							isValid = true;
						} else
							isValid = false;
					}
					if (textView.equals(mPasswordEditText)) {
						// Passwords need at least six characters.
						if (isValid && text != null && text.length() > 5) {
							isValid = true;
						} else isValid = false;
					}
					if (textView.equals(mConfirmPasswordEditText)) {
						// Compared against the current text of the password field at the moment
						// the confirmation changes.
						if (isValid && text.equals(mPasswordEditText.getText().toString())) {
							isValid = true;
						} else isValid = false;
					}

					if (!isValid) {
						setInputCheckState(inputCheckResId, R.drawable.cross, R.color.dbRed);
					} else {
						setInputCheckState(inputCheckResId, R.drawable.checkmark, R.color.dbGreen);
					}
					mValidationStates.put(inputCheckResId, isValid);
				}
			});
		}

		return et;
	}

	/**
	 * Swaps in a tinted icon and shows the view. If either the view or the tinted drawable is
	 * null, nothing changes.
	 */
	private void setInputCheckState(final int viewResId, final int iconResId, final int colorResId) {
		ImageView imageView = (ImageView) findViewById(viewResId);
		Drawable drawable = ImageColorizer.getDrawableWithAppliedColor(this, iconResId, colorResId);

		if (imageView != null && drawable != null) {
			imageView.setImageDrawable(drawable);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	public void restDoRegister(String email, String password, String firstname, String lastname, String state, boolean isOptin) throws JSONException {
		// This prevents duplicate submissions while the request runs. onFinish enables the button
		// again, whatever the answer.
		mRegisterButton.setEnabled(false);

		// load the stored deviceId or create a new one
		SharedPreferences sharedPref = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE);
		// An empty string means no id has been stored yet, so one is generated once and kept in
		// the private preferences for later registrations.
		String uniqueDeviceId = sharedPref.getString("deviceId", "");
		if (uniqueDeviceId.equals("")) {
			// create editor to edit sharedpreferences
			SharedPreferences.Editor preferencesEditor = sharedPref.edit();
			uniqueDeviceId = new BigInteger(64, new SecureRandom()).toString(64);
			preferencesEditor.putString("deviceId", uniqueDeviceId);
			// commit writes synchronously, so the id is stored before the request starts.
			preferencesEditor.commit();
		}

		RequestParams rp = new RequestParams();
		rp.add("deviceId", uniqueDeviceId);
		rp.add("email", email);
		rp.add("password", password);
		rp.add("isOptin", isOptin ? "true" : "false");
		rp.add("firstName", firstname);
		rp.add("state", state);
		// The birthday and gender values come from activity state filled by the validators and the
		// radio group, not from the parameters.
		rp.add("birthday", mBirthdate);
		rp.add("lastName", lastname);
		rp.add("gender", mGender);
		RestClient.post("auth/register", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				mRegisterButton.setEnabled(true);

				try {
					// A missing token throws JSONException, which the catch only logs, leaving the
					// user on this screen.
					String token = response.getString("token");

					// The photo step uploads with the stored token, as after RegisterActivityNew.
					SharedPrefsManager.INSTANCE.setUserAuthToken(token);
					Intent intent = new Intent(RegisterActivity.this, AddPhotoActivity.class);
					startActivity(intent);
					// Finishing removes this form from the back stack once the photo step has
					// started.
					finish();
				} catch (Exception e) {
					Log.d(Config.DEBUG_TAG, "JSON Parse error" + e.toString());
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				// An array reply is only logged, and no navigation happens.
				Log.d(Config.DEBUG_TAG, "" + response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mRegisterButton.setEnabled(true);
				// A plain-text error is passed on with an empty JSON object in place of a parsed
				// body.
				ErrorParser.parseError(RegisterActivity.this, "Fehler bei der Registrierung: " + responseString, new JSONObject(), statusCode);
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (errorResponse != null) {
					Log.d(Config.DEBUG_TAG, errorResponse.toString());
				}

				String errorMessage = "Es ist ein Fehler aufgetreten. Möglicherweise ist die Verbindung zum Server unterbrochen.";
				// errorResponse may be null here, as the check above shows, and is handed to
				// ErrorParser as it is.
				ErrorParser.parseError(RegisterActivity.this, errorMessage, errorResponse, statusCode);

				mRegisterButton.setEnabled(true);
			}

			@Override
			public void onFinish() {
				mRegisterButton.setEnabled(true);
			}
		}, this);
	}

	/**
	 * Entry point for the register button. It marks empty or mismatched fields invalid, which only
	 * sets entries to false except for the password pair, and then sends the request only if every
	 * entry in mValidationStates is true.
	 */
	public void startRegister(View view) {
		System.out.println(mBirthdate);
		try {

			String firstname = mFirstnameEditText.getText().toString();
			String lastname = mLastnameEditText.getText().toString();
			String email = mEmailEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();
			String confirmpassword = mConfirmPasswordEditText.getText().toString();

			CheckBox cb_is_optin = (CheckBox) findViewById(R.id.cb_is_optin);
			boolean isOptin = cb_is_optin.isChecked();

			if ("".equals(firstname)) {
				markEditTextAsInvalid(R.id.firstnameCheck);
			}
			if ("".equals(lastname)) {
				markEditTextAsInvalid(R.id.lastnameCheck);
			}
			if ("".equals(mGender)) {
				markEditTextAsInvalid(R.id.genderCheck);
			}
			if (mBirthdate.equals("")) {
				markEditTextAsInvalid(R.id.birthdateCheck);
			}
			if ("".equals(email)) {
				markEditTextAsInvalid(R.id.emailCheck);
			}
			// This repeats the equality check because confirm validation does not rerun when the
			// password changes. Once both match, the confirmation and a long enough password count
			// as valid again, whichever of the two was corrected.
			if ("".equals(password) || !password.equals(confirmpassword)) {
				markEditTextAsInvalid(R.id.passwordCheck);
				markEditTextAsInvalid(R.id.confirmPasswordCheck);
			} else {
				if (password.length() > 5) markEditTextAsValid(R.id.passwordCheck);
				markEditTextAsValid(R.id.confirmPasswordCheck);
			}
			// When the request is rejected, the crosses set above show which fields still need
			// fixing.
			if (!isRequestAllowed()) {
				Toast.makeText(this, getString(R.string.register_inputs_invalid), Toast.LENGTH_LONG).show();
			} else {
				// stateIndex was a position in the values list, and the same position in the key
				// list gives the key sent as the state.
				List<String> statesKeys = new ArrayList<String>(statesMap.keySet());
				restDoRegister(email, password, firstname, lastname, statesKeys.get(stateIndex),isOptin);
			}
		} catch (Exception e) {
			// Catches everything thrown above, including a JSONException from restDoRegister, and
			// only logs it.
			Log.d(Config.DEBUG_TAG, "Some Exception....");
		}
	}

	/**
	 * Takes the check-icon id rather than the EditText id, because the check-icon id is the key in
	 * mValidationStates.
	 */
	private void markEditTextAsInvalid(int editTextResId) {
		setInputCheckState(editTextResId, R.drawable.cross, R.color.dbRed);
		mValidationStates.put(editTextResId, false);
	}

	private void markEditTextAsValid(int editTextResId) {
		setInputCheckState(editTextResId, R.drawable.checkmark, R.color.dbGreen);
		mValidationStates.put(editTextResId, true);
	}

	/**
	 * Returns true only if every recorded entry is true, and true when there are no entries. For
	 * example, seven true entries and a false genderCheck give false.
	 */
	private boolean isRequestAllowed() {
		boolean isRequestAllowed = true;

		for (int i = 0; i < mValidationStates.size(); i++) {
			int key = mValidationStates.keyAt(i);

			if (!(isRequestAllowed && mValidationStates.get(key))) {
				isRequestAllowed = false;
			}
		}

		return isRequestAllowed;
	}

	/**
	 * Opens the picker at mMutableBirthDateTime, converting its month to the zero-based form the
	 * dialog takes.
	 */
	public void setBirth(View v) {
		DatePickerDialog d = DatePickerDialog.newInstance(
				this,
				mMutableBirthDateTime.getYear(),
				DateTimeTools.getZeroBasedMonthOfYear(mMutableBirthDateTime),
				mMutableBirthDateTime.getDayOfMonth()
		);

		d.show(getFragmentManager(), "datePicker");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_register, menu);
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
			// The settings item is consumed without any action.
			return true;
		} else if (id == android.R.id.home) {
			// Up navigation simply closes this screen.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the dotted text and, if the year is at least MIN_YEAR, copies that date into
	 * mutableDateTime before checking the age. The passed object is therefore changed even when
	 * the result is false because the person is too young. Parse errors arrive as the two caught
	 * exceptions and yield false.
	 */
	public static boolean validateBirthdate(String birthdateString, MutableDateTime mutableDateTime) {
		try {
			DateTime tempDateTime = DateTimeTools.parseText(birthdateString);

			if (tempDateTime.getYear() < MIN_YEAR) {
				return false;
			}

			mutableDateTime.setDate(Math.max(tempDateTime.getYear(), MIN_YEAR),
					tempDateTime.getMonthOfYear(),
					tempDateTime.getDayOfMonth());

			// The limit is today minus five years at 23:59:59, so someone turning five today
			// passes, while a birth date one day later fails.
			return mutableDateTime.isBefore(RegisterActivity.getLatestPossibleBirthdate());
		} catch (UnsupportedOperationException ex) {
			return false;
		} catch (IllegalArgumentException ex) {
			return false;
		}
	}

	private void updateDateTimeLabel() {
		// This uses the state that the text validation of the written date parts left for
		// birthdateCheck.
		if (mValidationStates.get(R.id.birthdateCheck)) {
			mBirthdate = DateTimeTools.toUtcIso(mMutableBirthDateTime);
			markEditTextAsValid(R.id.birthdateCheck);
		} else {
			mBirthdate = "";
			markEditTextAsInvalid(R.id.birthdateCheck);
		}
	}

	public static MutableDateTime getLatestPossibleBirthdate() {
		// Computed fresh on every call, so the limit moves with the current date.
		MutableDateTime latestPossibleBirthdate = MutableDateTime.now();
		// Math.abs keeps the limit in the past whatever sign the constant has.
		latestPossibleBirthdate.addYears(0 - Math.abs(MINIMUM_AGE_IN_YEARS));
		latestPossibleBirthdate.setTime(23, 59, 59, 0);
		return latestPossibleBirthdate;
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The picker's month is zero-based, and the text field gets month + 1; for example 2
		// becomes "3" for March.
		DateTimeTools.setDateWithOneBasedMonth(mMutableBirthDateTime, year, month, day);
		// Each setText fires that field's validator. The day is set last, so the final validation
		// sees all three new parts before updateDateTimeLabel reads the result.
		mBirthdateEditText3.setText(String.valueOf(year));
		mBirthdateEditText2.setText(String.valueOf(month + 1));
		mBirthdateEditText.setText(String.valueOf(day));
		updateDateTimeLabel();
	}
}
