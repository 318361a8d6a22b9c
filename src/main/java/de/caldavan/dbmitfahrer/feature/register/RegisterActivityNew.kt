package de.caldavan.dbmitfahrer.feature.register

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.design.widget.TextInputLayout
import android.util.Patterns
import android.util.SparseBooleanArray
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.register.addphoto.AddPhotoActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser
import de.caldavan.dbmitfahrer.legacy.Helpers.TextValidator
import de.caldavan.dbmitfahrer.legacy.Helpers.User
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter
import de.caldavan.dbmitfahrer.model.RegisterBody

import java.util.Calendar

import org.joda.time.MutableDateTime

/**
 * This is the activity for the register process.
 *
 */
class RegisterActivityNew : BaseMvpActivity<RegisterPresenter>(), IRegisterView, DatePickerDialog.OnDateSetListener {

    override val presenter = RegisterPresenter()

    override val getLayoutResourceId = R.layout.activity_register_new

    /** the available states */
    private var statesMap: Map<String, String>? = null

    /** the used calendar for this register class - initialized with today's date */
    private var calendar: Calendar = Calendar.getInstance()

    /** the used date picker for this register class */
    private var datePicker: DatePickerDialog? = null

    /** this is the first name input field */
    private lateinit var etFirstName: EditText

    /** this is the last name input field */
    private lateinit var etLastName: EditText

    /** the email input field */
    private lateinit var etEmail: EditText

    /** the state selection text */
    private lateinit var etState: EditText

    /** this is the input for password */
    internal lateinit var etPass: EditText

    /** this is the input for confirming the password */
    internal lateinit var etConfirmPass: EditText

    /** the day input field */
    internal lateinit var etDobDay: EditText

    /** the month input field */
    internal lateinit var etDobMonth: EditText

    /** the year input field */
    internal lateinit var etDobYear: EditText

    /** this wraps the DoB view */
    internal lateinit var tiDob: TextView

    /** this wraps the first name view */
    private lateinit var tiFirstName: TextInputLayout

    /** this wraps the last name view */
    private lateinit var tiLastName: TextInputLayout

    /** this wraps the email view */
    internal lateinit var tiEmail: TextInputLayout

    /** this wraps the password view */
    internal lateinit var tiPass: TextInputLayout

    /** this wraps the confirmation password view */
    internal lateinit var tiPassConfirm: TextInputLayout

    /** this is the optin check box */
    private lateinit var cbIsOptin: CheckBox

    private lateinit var stateSubLayout: LinearLayout

    private lateinit var generalScrollView: ScrollView

    private var stateList: ArrayList<String>? = null

    private lateinit var stateAdapter: ArrayAdapter<String>

    private var stateIndex: Int = 0

    val mutableBirthDateTime: MutableDateTime = MutableDateTime.now()

    private var birthdate: String = ""

    private lateinit var btnContinueRegister: Button

    /** the map for all validation states */
    internal val validationStates = SparseBooleanArray()

    private lateinit var radioFemale: RadioButton
    private lateinit var radioMale: RadioButton

    /** holds the value for the gender - 0=not selected / f=female / m=male */
    private var gender = "0"

    /**
     * In this overridden lifecycle method the values and state of the activity are initialized.
     *
     * @param savedInstanceState this is needed for the super-call - it is not used at all
     * @see Activity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActionBar.initActionBar(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        statesMap = User.getAvailableStates(this)

        datePicker = DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get
        (Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        // Order matters: setupViews reads etState and setupStateListView reads stateSubLayout and
        // generalScrollView, so the input fields must be bound first and the views second.
        setupInputFields()
        setupViews()
        setupStateListView()
    }

    private fun setupViews() {
        val totalView = findViewById<ScrollView>(R.id.total_scroll_view)

        totalView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Any touch on the outer scroll view allows interception again, undoing the block
                // set by the state list.
                val stateListView = totalView.findViewById<View>(R.id.state_list_view)
                stateListView.parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
        })

        generalScrollView = totalView

        val stateSubLayout = findViewById<LinearLayout>(R.id.state_sub_view)

        // Height 0 keeps the state list collapsed until the state field is tapped.
        stateSubLayout.layoutParams = LinearLayout.LayoutParams(stateSubLayout.width, 0)

        this.stateSubLayout = stateSubLayout

        etState.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Expands the list to half the screen height, using the system display metrics.
                // The scroll by a quarter of the height brings it into view.
                stateSubLayout.layoutParams = LinearLayout.LayoutParams(Resources
                        .getSystem().displayMetrics.widthPixels, Resources.getSystem()
                        .displayMetrics.heightPixels / 2)

                generalScrollView.scrollY = Resources.getSystem().displayMetrics.heightPixels / 4
            }
        })

        val btnContinue = findViewById<Button>(R.id.btn_continue)

        // Starts disabled. Only toggleButtonState enables it again, once every recorded validation
        // is true.
        btnContinue.isEnabled = false

        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               startRegister()
            }
        })

        btnContinueRegister = btnContinue


        cbIsOptin = findViewById(R.id.checkbox_agree)
        radioFemale = findViewById(R.id.rb_female)
        radioMale = findViewById(R.id.rb_male)

        findViewById<RadioButton>(R.id.rb_not_selected).isChecked = true
        findViewById<RadioGroup>(R.id.group_gender).setOnCheckedChangeListener(setupRadioGroupListener())

        // Default birth date of five years ago. It is sent whenever no typed date was ever parsed
        // into this object.
        mutableBirthDateTime.addYears(-5)
    }

    private fun setupStateListView() {
        stateList = ArrayList(statesMap?.values)
        stateAdapter = StateAdapter(this, stateList)

        findViewById<ListView>(R.id.state_list_view).apply {
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Touches on the state list stop the enclosing scroll view from intercepting,
                    // so the list can scroll inside it. Returning false leaves the event to the
                    // list.
                    v?.parent?.requestDisallowInterceptTouchEvent(true)
                    return false
                }
            })

            adapter = stateAdapter

            isVerticalScrollBarEnabled = false

            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    stateIndex = position

                    // Position 0 counts as no selection and clears the field, although stateIndex
                    // still records it.
                    if (position != 0) {
                        etState.setText(stateList?.get(position))
                    } else {
                        etState.setText("")
                    }

                    // Collapses the list again and scrolls back to the top after a pick.
                    stateSubLayout.layoutParams = LinearLayout.LayoutParams(stateSubLayout.width, 0)

                    generalScrollView.scrollY = 0
                    generalScrollView.isSmoothScrollingEnabled = true
                }

            }
        }
    }

    private fun setupInputFields() {
        this.etFirstName = setupEditText(R.id.et_first_name)
        this.tiFirstName = findViewById(R.id.ti_name)

        this.etLastName = setupEditText(R.id.et_last_name)
        this.tiLastName = findViewById(R.id.ti_last_name)

        this.etDobDay = setupEditText(R.id.et_dob_day)
        this.etDobMonth = setupEditText(R.id.et_dob_month)
        this.etDobYear = setupEditText(R.id.et_dob_year)
        this.tiDob = findViewById(R.id.ti_dob)

        this.etState = setupEditText(R.id.et_state)

        this.etEmail = setupEditText(R.id.et_email)
        this.tiEmail = findViewById(R.id.ti_email)

        this.etPass = setupEditText(R.id.et_pass)
        this.tiPass = findViewById(R.id.ti_pass)

        this.etConfirmPass = setupEditText(R.id.et_pass_confirm)
        this.tiPassConfirm = findViewById(R.id.ti_pass_confirm)
    }

    private fun setupRadioGroupListener(): RadioGroup.OnCheckedChangeListener {
        return object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (group != null) {
                    val checkedRadio = group.findViewById<RadioButton>(checkedId)

                    // Only the newly checked button sets gender. rb_not_selected and any other id
                    // fall back to "0".
                    if (checkedRadio.isChecked) {
                        gender = when (checkedRadio) {
                            radioFemale -> FEMALE
                            radioMale -> MALE
                            else -> "0"
                        }
                    }
                }
            }

        }
    }

    /**
     * This setups a new input field for the register process. It sets the text change listener with all
     * necessary parts.
     *
     * @param editTextResId this is the resource id of the edittext so it can be found in the layout
     * @return the build edittext with all settings
     */
    private fun setupEditText(editTextResId: Int): EditText =
            setupEditText(editTextResId, true)

    /**
     * This setups a new input field for the register process. It sets the text change listener with all
     * necessary parts.
     *
     * @param editTextResId  this is the resource id of the edittext so it can be found in the layout
     * @param addTextChangedListener this can be set false when there should no text change listener be added
     * @return the build edittext with all settings
     */
    private fun setupEditText(
            @IdRes editTextResId: Int,
            addTextChangedListener: Boolean): EditText {

        val editText = findViewById<View>(editTextResId) as EditText

        if (addTextChangedListener) {
            editText.addTextChangedListener(object : TextValidator(editText) {
                override fun validate(textView: TextView, text: String?) {
                    // An empty field is invalid for every field kind. The checks below can only
                    // narrow this further.
                    var isValidated = "" != text

                    // Any of the date fields rebuilds the full "day.month.year" text from all
                    // three, so editing one field rechecks the whole date.
                    if (textView.inputType == INPUT_TYPE_DATE) {
                        birthdate = "${etDobDay.text}." +
                                "${etDobMonth.text}." +
                                "${etDobYear.text}"

                        isValidated = when (isValidated) {
                            true -> validateBirthDate(birthdate, mutableBirthDateTime)
                            else -> false
                        }

                        // This always takes the value of mutableBirthDateTime, not the typed text.
                        // After a failed parse it holds the last accepted date, or the default of
                        // now minus five years set in setupViews.
                        birthdate = DateTimeTools.toUtcIso(mutableBirthDateTime)

                        tiDob.error = when (isValidated) {
                            true -> null
                            else -> getString(R.string.error_wrong_date)
                        }
                    }

                    if (textView.inputType == INPUT_TYPE_EMAIL) {
                        isValidated = isValidated && Patterns
                                .EMAIL_ADDRESS.matcher(text).matches()
                        tiEmail.error = when (isValidated) {
                            true -> null
                            else -> getString(R.string.error_wrong_email)
                        }
                    }

                    if (textView == etPass) {
                        // Requires at least six characters.
                        isValidated = isValidated && text != null && text.length > 5
                        tiPass.error = when (isValidated) {
                            true -> null
                            else -> getString(R.string.error_short_password)
                        }
                        // A changed password no longer matches a confirmation recorded before.
                        validationStates.put(R.id.et_pass_confirm, text == etConfirmPass.text.toString())
                    }

                    if (textView == etConfirmPass) {
                        // Compared against the password text at the moment the confirmation
                        // changes; a later password change records the comparison again.
                        isValidated = isValidated && text == etPass.text.toString()
                        tiPassConfirm.error = when (isValidated) {
                            false -> getString(R.string.error_wrong_password)
                            else -> null
                        }
                    }

                    // Keyed by the view id, so each field keeps only its latest result. The three
                    // date fields check one date and share the entry of ti_dob.
                    validationStates.put(if (textView.inputType == INPUT_TYPE_DATE) R.id.ti_dob else editTextResId, isValidated)

                    toggleButtonState()
                }
            })
        }

        return editText
    }

    /**
     * Starts from true and ANDs each stored result, so one false entry blocks the request while an
     * empty array yields true. Only fields that have already run their validator have an entry.
     */
    private fun isRequestAllowed(): Boolean = (0 until validationStates.size())
            .asSequence()
            .map { validationStates.keyAt(it) }
            .fold(true) { acc, value ->
                acc && validationStates.get(value)
            }

    internal fun toggleButtonState() {
        this.btnContinueRegister.isEnabled = isRequestAllowed()
    }

    /**
     * parse the given [text] representing a birth date and write
     * the values into [mDateTime]
     *
     * @param text the birth date to be validated
     * @param mDateTime the mutable datetime to which the parse results will be written
     * @return whether the birth date is valid or not
     */
    fun validateBirthDate(text: String, mDateTime: MutableDateTime): Boolean {
        try {
            val parsedDate = DateTimeTools.parseText(text)

            // Years before MIN_YEAR are rejected before mDateTime is touched, so it keeps its
            // previous value.
            if (parsedDate.year < MIN_YEAR) {
                return false
            }

            mDateTime.setDate(Math.max(parsedDate.year, MIN_YEAR),
                    parsedDate.monthOfYear, parsedDate.dayOfMonth)
            // mDateTime is written before this check, so a date that is too recent is still kept
            // in it. It is valid only if strictly before the limit from
            // getLatestPossibleBirthDate.
            return mDateTime.isBefore(getLatestPossibleBirthDate())
        } catch (e: UnsupportedOperationException) {
            return false
        } catch (e: IllegalArgumentException) {
            return false
        }
    }

    /**
     * Returns the latest possible birth date for users of this application
     */
    private fun getLatestPossibleBirthDate(): MutableDateTime {
        val dateTime = MutableDateTime.now()
        // With MINIMUM_AGE_IN_YEARS = 5 this moves now back five years. The time 23:59:59.000 then
        // admits any birth on that calendar day.
        dateTime.addYears(-Math.abs(MINIMUM_AGE_IN_YEARS))
        dateTime.setTime(23, 59, 59, 0)
        return dateTime
    }

    private fun doRegister(userEmail: String, userPassword: String, firstName: String, lastName: String,
                            state: String, isOptin: Boolean) {
        // Disabled while the request runs so a second tap cannot send it twice. onRegisterFailure
        // or showError enables it again.
        this.btnContinueRegister.isEnabled = false

        val deviceId = presenter.getDeviceId()

        presenter.doRegister(RegisterBody(
                userEmail,
                userPassword,
                firstName,
                lastName,
                state,
                deviceId,
                this.birthdate,
                isOptin,
                this.gender))
    }

    override fun onRegisterSuccess(token: String) {
        startActivity(AddPhotoActivity.newIntent(this))
        // Finishing removes registration from the back stack once the photo step starts.
        finish()
    }

    override fun showError(error: String?) {
        // Failures without an error body end here, so the button is enabled again too.
        btnContinueRegister.isEnabled = true
        super.showError(error)
    }

    override fun onRegisterFailure(response: JsonObject?) {
        btnContinueRegister.isEnabled = true

        // Without a response body, only the button is re-enabled and no error is shown.
        response?.let {
            ErrorParser.parseErrorNew(this,
                    "Fehler bei der Registrierung: $it",
                    it, it.get("statusCode").asInt)
        }
    }

    private fun startRegister() {
        val firstName = etFirstName.text.toString()
        val lastName = etLastName.text.toString()

        val email = etEmail.text.toString()

        val password = etPass.text.toString()
        val confirmedPassword = etConfirmPass.text.toString()

        this.tiFirstName.error = if (firstName.isBlank()) {
            getString(R.string.error_empty_first_name)
        } else {
            null
        }
        this.tiLastName.error = if (lastName.isBlank()) {
            getString(R.string.error_empty_last_name)
        } else {
            null
        }

        this.birthdate = "" + etDobDay.text + '.' + etDobMonth.text + '.' + etDobYear.text

        // The dots are always there, so only the three fields' texts count.
        if (birthdate.replace(".", "").isBlank()) {
            tiDob.visibility = View.VISIBLE
            tiDob.text = getString(R.string.error_empty_birth_date)
            validationStates.put(R.id.ti_dob, false)
        } else {
            tiDob.visibility = View.GONE
        }

        // convert the birth date into the UTC ISO format
        this.birthdate = DateTimeTools.toUtcIso(this.mutableBirthDateTime)

        this.tiEmail.error = if (email.isBlank()) {
            getString(R.string.error_empty_email)
        } else {
            null
        }

        this.tiPass.error = if (password.isBlank()) {
            getString(R.string.error_empty_pass)
        } else {
            null
        }

        this.tiPassConfirm.error = if (password != confirmedPassword) {
            getString(R.string.error_pass_not_matching)
        } else {
            null
        }

        // Field errors above are set first so they show even when the request is refused here, by
        // them or by a recorded validation.
        if (!isRequestAllowed() || listOf(tiFirstName, tiLastName, tiEmail, tiPass, tiPassConfirm).any { it.error != null }) {
            Toast.makeText(
                    this,
                    getString(R.string.register_inputs_invalid),
                    Toast.LENGTH_LONG).show()
            return
        }

        doRegister(
                userEmail = email,
                userPassword = password,
                firstName = firstName,
                lastName = lastName,
                state = ArrayList(statesMap?.keys)[stateIndex],
                isOptin = cbIsOptin.isChecked)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, hence the +1.
        birthdate = "$dayOfMonth.${month + 1}.$year"
    }

    companion object {
        private const val FEMALE = "f"
        private const val MALE = "m"

        /**
         * Android InputType values: text class with the email address variation (1 | 32) and
         * datetime class with the date variation (4 | 16). The validator uses them to tell field
         * kinds apart.
         */
        const val INPUT_TYPE_EMAIL = 33
        const val INPUT_TYPE_DATE = 20

        const val MIN_YEAR = 1900

        /**
         * This method returns the intent to launch this activity
         *
         * @param context this the the context needed to start the activity
         * @return the intent which starts this activity
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, RegisterActivityNew::class.java)
        }

        /**
         * Minimum required age in years for using this application
         */
        const val MINIMUM_AGE_IN_YEARS = 5
    }

}
