/*
 * Shows one board's thread of posts and lets the user add comments or open a report screen. The
 * board id and the caller's location arrive as intent extras set by newIntent. onCreate wires the
 * comment input and the list, then asks BoardDetailsPresenter to load the board, which answers
 * through showPosts. The location extra is only read when building the PostsRecyclerAdapter.
 */
package de.caldavan.dbmitfahrer.feature.community.details

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.community.report.ReportBoardActivity
import de.caldavan.dbmitfahrer.model.Post

class BoardDetailsActivity : BaseMvpActivity<BoardDetailsPresenter>(), IBoardDetailsView {

    companion object {
        private const val BOARD_ID = "board_id"
        private const val LOCATION = "location"

        fun newIntent(context: Context, boardId: Long?, location: Location?) =
                Intent(context, BoardDetailsActivity::class.java)
                        .putExtra(BOARD_ID, boardId)
                        .putExtra(LOCATION, location)

    }

    override val presenter = BoardDetailsPresenter()

    override val getLayoutResourceId: Int
        get() = R.layout.activity_board_details

    /**
     * These lateinit views are assigned during onCreate, in handleInput and the list's apply
     * block; touching them earlier throws.
     */
    private lateinit var rvPosts: RecyclerView
    private lateinit var etComment: EditText
    private lateinit var send: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
        handleInput()
        findViewById<RecyclerView>(R.id.rv_thread).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BoardDetailsActivity)
            rvPosts = this
        }
        // -1 is the fallback when no board id extra is found.
        presenter.loadBoard(intent.getLongExtra(BOARD_ID, -1))
    }

    /**
     * The send button starts disabled, and the watcher enables it only while the field is
     * non-empty. Clearing the field after a send fires the watcher again and disables the button.
     */
    private fun handleInput() {
        findViewById<EditText>(R.id.et_comment).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    send.isEnabled = s.isNotEmpty()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            etComment = this
        }
        findViewById<ImageView>(R.id.img_send).apply {
            isEnabled = false
            setOnClickListener {
                // The text is read before the field is cleared on the next line; in the other
                // order an empty string would be sent.
                presenter.sendComment(etComment.text.toString())
                etComment.text.clear()
                hideKeyboard()
            }
            send = this
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_report, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_report -> {
                // Uses the same board id extra as loading, with the same -1 fallback.
                startActivity(ReportBoardActivity.newIntent(this, intent.getLongExtra(BOARD_ID, -1)))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }


    override fun showPosts(posts: List<Post>) {
        // Each call replaces the adapter with a new one built over the given list.
        rvPosts.adapter = PostsRecyclerAdapter(this, posts, intent.getParcelableExtra(LOCATION))
    }
}
