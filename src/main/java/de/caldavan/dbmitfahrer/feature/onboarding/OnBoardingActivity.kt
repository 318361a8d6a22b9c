/*
 * Shows a three-page swipeable intro with a button that opens the main screen. onCreate connects
 * the pager adapter, which builds one PageFragment per position, to the ViewPager and to a dot
 * indicator. A page listener then relabels the button whenever a page is selected, so that on the
 * last page it reads as a start action instead of a skip.
 */
package de.caldavan.dbmitfahrer.feature.onboarding

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.widget.Button

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity

import me.relex.circleindicator.CircleIndicator

class OnBoardingActivity : BaseActivity() {

    protected override val getLayoutResourceId: Int
        get() = R.layout.activity_onboarding

    private lateinit var pagerAdapter: OnboarbingPagerAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private lateinit var btnSkip: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pagerAdapter = OnboarbingPagerAdapter(supportFragmentManager)
        viewPager = findViewById(R.id.pager)
        indicator = findViewById(R.id.indicator)
        btnSkip = findViewById(R.id.btn_skip)

        viewPager.adapter = pagerAdapter
        // The indicator is bound after the adapter is set, so it can read the page count from the
        // pager.
        indicator.setViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Compares against count-1 so the label follows getCount: with 3 pages, only
                // position 2 shows the start text, and positions 0 and 1 show skip.
                if(position == pagerAdapter.count-1){
                    btnSkip.text = getString(R.string.start_onboarding)
                }else{
                    btnSkip.text = getString(R.string.skip)
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Skipping and starting both open the main screen; the label is the only difference.
        btnSkip.setOnClickListener {
            startActivity(MainActivity.newIntent(this))
        }
    }

    inner class OnboarbingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            // Matches the three page indexes (0, 1, 2) that PageFragment fills in.
            return 3
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles are 1-based: position 0 gives "OBJECT 1".
            return "OBJECT " + (position + 1)
        }

        override fun getItem(i: Int): Fragment {
            // Returns a new fragment on each call, because the state adapter can drop off-screen
            // pages and ask for them again.
            return PageFragment.newInstanse(i)
        }
    }

}
