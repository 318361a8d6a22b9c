/*
 * Screen where the user types a report for one board and sends it from the done action in the
 * menu. The board id arrives in the launching intent, the presenter submits id and text, and the
 * screen closes only when the presenter calls back onReported. On failure the screen stays open.
 */
package de.caldavan.dbmitfahrer.feature.community.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity

class ReportBoardActivity : BaseMvpActivity<ReportPresenter>(), IReportView {

    companion object {
        private const val BOARD_ID = "board_id"

        /**
         * Callers pass the board id only through this intent, and onOptionsItemSelected reads it
         * back under the same key.
         */
        fun newIntent(context: Context, boardId: Long): Intent {
            return Intent(context, ReportBoardActivity::class.java).putExtra(BOARD_ID, boardId)
        }
    }

    override val presenter = ReportPresenter()
    override val getLayoutResourceId: Int = R.layout.activity_report_board

    private lateinit var etText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        etText = findViewById<EditText>(R.id.et_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                // If the extra is missing, the id falls back to -1 and is still sent. The text is
                // sent as typed, even when empty.
                presenter.reportBoard(intent.getLongExtra(BOARD_ID, -1), etText.text.toString())
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called only from the presenter's success path. Errors arrive through showError instead and
     * leave the screen open.
     */
    override fun onReported() {
        finish()
    }
}
