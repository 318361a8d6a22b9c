/*
 * Lets the user pick a state from a list that expands inside a scroll view and opt in to a
 * newsletter, then sends both choices through the presenter. onCreate loads the state map, wires
 * the button, input, checkbox and containers in setupViews, then fills the list in
 * setupStateListView. The lateinit fields set in setupViews are read later by the list's click
 * handler. The presenter reports back through onUpdateSuccess or onUpdateFailure.
 */
package de.caldavan.dbmitfahrer.feature.register.addstate

import android.animation.LayoutTransition
import android.content.res.Resources
import android.os.Bundle
import android.support.v7.widget.CardView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import com.google.gson.JsonObject
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser
import de.caldavan.dbmitfahrer.legacy.Helpers.User
import de.caldavan.dbmitfahrer.legacy.UIComponents.StateAdapter

/**
 * Manages the selection of the user's state and his optin to our newsletter.
 */
class AddStateActivity : BaseMvpActivity<AddStatePresenter>(), IAddStateView {

    override val presenter = AddStatePresenter()
    override val getLayoutResourceId = R.layout.activity_finish_reg_after_fb

    /**
     * Is "" while no state other than position 0 is picked, and is sent as is by the finish
     * button.
     */
    private var stateShort: String = ""
    /**
     * Mirrors the checkbox, is updated on every change, and is sent together with stateShort by
     * the finish button.
     */
    private var letterChecked: Boolean = false
    private var statesMap: Map<String, String>? = null

    private lateinit var stateEditText: EditText
    private lateinit var generalScrollView: ScrollView
    private lateinit var stateWrapper: LinearLayout

    // Hold the collection of items to appear in our list
    private var stateList: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_reg_after_fb)
        ActionBar.initActionBar(this)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        statesMap = User.getAvailableStates(this)
        setupViews()
        setupStateListView()
    }

    /**
     * This function handles the setup necessarry to catch user interaction with the state input
     * form, the finish button and the newsletter checkbox.
     */
    private fun setupViews() {
        val finishButton = this.findViewById<Button>(R.id.btn_finish)
        finishButton.setOnClickListener {
            finishRegister(stateShort, letterChecked)
        }

        // This local shadows the field of the same name and is copied into it below, so the list's
        // click handler can reach it.
        val stateEditText = this.findViewById<EditText>(R.id.input_state)
        stateEditText.setOnClickListener({
            // Expands the state container to full screen width and half the screen height, then
            // scrolls down a quarter screen. On a display 1920 pixels tall, that makes the
            // container 960 pixels high and scrolls by 480.
            stateWrapper.layoutParams = LinearLayout.LayoutParams(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels/2)
            generalScrollView.scrollY = (Resources.getSystem().displayMetrics.heightPixels/4)
        })
        this.stateEditText = stateEditText
        val scrollV =  this.findViewById<ScrollView>(R.id.sv_general)
        // A touch on the scroll view lets its parents intercept touches again, which undoes what
        // the list's listener disallows. Returning false keeps normal touch handling.
        scrollV.setOnTouchListener { view, motionEvent ->
            val stateListView =  scrollV.findViewById<ListView>(R.id.state_list_view)
            stateListView.parent.requestDisallowInterceptTouchEvent(false);
            false
        }
        this.generalScrollView = scrollV
        val root = this.findViewById<LinearLayout>(R.id.root)
        root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val cardWrapper = this.findViewById<CardView>(R.id.card_wrapper)
        cardWrapper.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val stateSubView = this.findViewById<LinearLayout>(R.id.state_sub_view)
        stateSubView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // The container starts at height 0 and stays hidden until the input is tapped. The
        // CHANGING transitions enabled above animate its resizing.
        stateSubView.layoutParams = LinearLayout.LayoutParams(stateSubView.width, 0)

        this.stateWrapper = stateSubView

        val checkBox = this.findViewById<CheckBox>(R.id.cb_is_optin)
        checkBox.setOnCheckedChangeListener { compoundButton, checked -> letterChecked = checked }
    }

    override fun onUpdateSuccess() {
        val intent = MainActivity.newIntent(this)
        startActivity(intent)
        finish()
    }

    override fun onUpdateFailure(response: JsonObject) {
        // The response must hold an integer statusCode member, which is passed to the error parser
        // together with a fixed fallback message.
        ErrorParser.parseErrorNew(this, "Es ist ein Fehler aufgetreten. Möglicherweise ist die Verbindung zum Server unterbrochen.", response, response.get("statusCode").asInt)
    }

    /**
     * Sends the selected state and the newsletter option to the server.
     */
    private fun finishRegister(state : String, isOptin : Boolean){
        presenter.updateStateAndNewsletterOption(state, isOptin)
    }

    private fun setupStateListView() {
        //Initialize the lists to be shown.
        this.stateList = ArrayList(statesMap?.values)

        // Keys and values are both taken from the same map, so index i in each list refers to the
        // same entry. The click handler relies on that.
        val stateKeyList = ArrayList(statesMap?.keys)
        val adapter = StateAdapter(this, stateList)
        val stateListView =  this.findViewById<ListView>(R.id.state_list_view)
        stateListView.setOnTouchListener { view, motionEvent ->
            view.parent.requestDisallowInterceptTouchEvent(true);
            false
        }
        stateListView.adapter = adapter
        stateListView.isVerticalScrollBarEnabled = false
        stateListView.setOnItemClickListener { _, _, position, _ ->
            if (position != 0) {
                stateEditText.setText(stateList?.get(position))
                this.stateShort = stateKeyList[position]
            } else {
                stateEditText.setText("")
                this.stateShort = ""
            }
            // After any pick, the container collapses back to height 0 and the scroll view returns
            // to the top.
            stateWrapper.layoutParams = LinearLayout.LayoutParams(stateWrapper.width, 0)
            generalScrollView.scrollY = 0
            generalScrollView.isSmoothScrollingEnabled = true
        }
    }
}
