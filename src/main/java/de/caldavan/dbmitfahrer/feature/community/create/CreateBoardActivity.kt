/*
 * Screen for writing a new community board post. When the done menu action is pressed, it asks the
 * fused location client for the last known location. Once that lookup succeeds, it hands the
 * location and the entered text to CreateBoardPresenter. The presenter calls proceedToBoardsList
 * back after the server accepts the post, and this screen then closes.
 */
package de.caldavan.dbmitfahrer.feature.community.create

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import com.google.android.gms.location.LocationServices

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity

class CreateBoardActivity : BaseMvpActivity<CreateBoardPresenter>(), ICreateBoardView {

    override val presenter = CreateBoardPresenter()
    override val getLayoutResourceId: Int
        get() = R.layout.activity_create_board

    companion object {
        fun newIntent(context: Context) = Intent(context, CreateBoardActivity::class.java)
    }

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var etText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etText = findViewById(R.id.et_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("MissingPermission")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // The text is read inside the success listener, so the value sent is whatever the
            // field holds when the location arrives, not when the button was tapped. If no last
            // location is known, it is null and reaches the presenter as null.
            fusedLocationClient.lastLocation.addOnSuccessListener { presenter.createBoard(it, etText.text.toString()) }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the presenter only on success; finishing returns to the previous screen.
     */
    override fun proceedToBoardsList() {
        finish()
    }
}
