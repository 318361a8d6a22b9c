/*
 * Displays one onboarding page: an image loaded through Picasso, plus a title and a subtitle, all
 * chosen by the page index stored in the fragment's arguments. newInstanse puts the index into a
 * Bundle, setupViews binds the three views, and onViewCreated reads the index back and fills those
 * views.
 */
package de.caldavan.dbmitfahrer.feature.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseFragment

class PageFragment : BaseFragment(){

    private lateinit var image : ImageView
    private lateinit var title : TextView
    private lateinit var subTitle : TextView

    protected override val getLayoutResourceId: Int
        get() = R.layout.fragment_onboarding_page

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments survive fragment recreation, so the index comes back even after the system
        // rebuilds the page.
        val page = arguments.getInt(PAGE)

        // Only indexes 0 to 2 are handled; any other value leaves all three views untouched.
        when (page) {
            0 -> {


                val creator = Picasso.with(context)
                        .load(R.drawable.screen_1)
                // Picasso loads the drawable and sets it on the image view when it is ready, not
                // necessarily before this method returns.
                creator.into(image)


                title.text = context.getString(R.string.onboard_1_title)
                subTitle.text = context.getString(R.string.onboard_1_subtitle)
            }
            1 -> {
                val creator = Picasso.with(context)
                        .load(R.drawable.screen_2)
                creator.into(image)
                title.text = context.getString(R.string.onboard_2_title)
                subTitle.text = context.getString(R.string.onboard_2_subtitle)
            }
            2 -> {
                val creator = Picasso.with(context)
                        .load(R.drawable.screen_3)
                creator.into(image)
                title.text = context.getString(R.string.onboard_3_title)
                subTitle.text = context.getString(R.string.onboard_3_subtitle)
            }
        }

    }

    /**
     * Binds the lateinit views, which must happen before onViewCreated touches them; otherwise
     * Kotlin throws on the uninitialized property. A null view leaves them unbound.
     */
    protected override fun setupViews(view: View?) {
        view?.let {
            image = it.findViewById(R.id.img_phone)
            title = it.findViewById(R.id.tv_page_title)
            subTitle = it.findViewById(R.id.tv_page_subtitle)
        }
    }

    companion object {
        const val PAGE = "page"

        /**
         * Passes the index through a Bundle rather than a constructor argument, so it is kept when
         * the fragment is recreated.
         */
        fun newInstanse(pageNumber: Int): PageFragment {
            val page = PageFragment()

            val bundle = Bundle()
            bundle.putInt(PAGE, pageNumber)
            page.arguments = bundle

            return page
        }
    }

}
