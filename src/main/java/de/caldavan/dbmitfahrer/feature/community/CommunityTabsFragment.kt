/*
 * Builds the two-page community screen. setupViews fills the inner PagerAdapter with a nearby page
 * and a mine page, each a CommunityPageFragment named by its title, and links the tabs to the
 * pager. If coarse or fine location permission is missing, a dialog explains the location request,
 * and its button calls the shared dialogClickListener.
 */
package de.caldavan.dbmitfahrer.feature.community

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseFragment

import java.util.ArrayList

/**
 * Holds the pages for community boards
 */
class CommunityTabsFragment : BaseFragment() {

    private lateinit var tabs: TabLayout
    private lateinit var viewPager: ViewPager

    override val getLayoutResourceId = R.layout.fragment_community_tabs

    companion object {
        /**
         * Kept in the companion object, so one listener serves every instance; while it is null,
         * the dialog button only dismisses.
         */
        var dialogClickListener: DialogClickListener? = null
    }

    override fun setupViews(view: View?) {
        view?.let {
            tabs = view.findViewById<TabLayout>(R.id.tabs)
            viewPager = view.findViewById<ViewPager>(R.id.tabs_pager)

            // childFragmentManager is used because the pages live inside this fragment.
            var adapter = PagerAdapter(childFragmentManager)

            val pageTitleNearby = getString(R.string.community_page_nearby)
            val pageTitleMine = getString(R.string.community_page_mine)

            // The order of addFragment calls sets the tab order: nearby is position 0, mine is
            // position 1.
            adapter.addFragment(CommunityPageFragment.newInstance(pageTitleNearby), pageTitleNearby)
            adapter.addFragment(CommunityPageFragment.newInstance(pageTitleMine), pageTitleMine)

            viewPager.adapter = adapter
            tabs.setupWithViewPager(viewPager)
        }

        // The dialog shows if either permission is missing, each time setupViews runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialogExplanations()
        }
    }

    /**
     * Explains why the location is requested before asking for it.
     */
    private fun showDialogExplanations() {
        val builder = AlertDialog.Builder(context)

        // The dialog cannot be cancelled, so it is left only through the positive button, which
        // reaches the listener.
        builder.setCancelable(false)
        builder.setTitle("Einstieg in die Community")
        builder.setMessage("Lieber Mitfahrer, die Community zeigt Beiträge aus deiner Umgebung. " + " Dafür fragen wir dich nun nach deinem Standort.")
        builder.setPositiveButton(android.R.string.yes, { di, _ ->
            di.dismiss()
            dialogClickListener?.onPositiveClick()
        })
        builder.create().show()
    }

    inner class PagerAdapter : FragmentStatePagerAdapter {

        /**
         * fragmentsList and titles are parallel lists kept in step by addFragment, so one index
         * gives a page and its title.
         */
        private val fragmentsList: ArrayList<Fragment> = ArrayList()
        private val titles: ArrayList<String> = ArrayList()

        constructor(manager: FragmentManager) : super(manager)

        /**
         * Returns the stored instance, and a position past the added pages throws
         * IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentsList.get(position)
        }

        override fun getCount(): Int {
            return fragmentsList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles.get(position)
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentsList.add(fragment)
            titles.add(title)
        }
    }

    interface DialogClickListener {

        fun onPositiveClick()
    }
}
