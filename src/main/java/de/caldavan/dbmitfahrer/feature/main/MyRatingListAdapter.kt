/*
 * List adapter that shows one ModelRating per row: the name, the rating text coloured by band, and
 * a picture loaded with Picasso. Rows reuse recycled views, so each call sets every field again,
 * including visibility and colour, to avoid values left over from another row.
 */
package de.caldavan.dbmitfahrer.feature.main

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Models.ModelRating

class MyRatingListAdapter(private  val activity: Activity,  internal val listItems: ArrayList<ModelRating>) : ArrayAdapter<ModelRating>(activity, R.layout.list_item_rating, listItems) {

   override fun getCount(): Int {
       return listItems.size
   }

   override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
       var convertView = convertView

       if (convertView == null)
       {
           val inflater: LayoutInflater = activity.getLayoutInflater()
           // Inflated without a parent; the list attaches the returned view itself.
           convertView = inflater.inflate(R.layout.list_item_rating, null)
       }

       val item = listItems[position]
       var tv = convertView.findViewById<TextView>(R.id.username)
       tv.text = item.username
       tv = convertView.findViewById<TextView>(R.id.ratingTextView)
       tv.text = item.rating.toString() + "% gute Bewertungen"

       // A rating of -1 means the user has no aggregated rating yet
       if(item.rating == -1f){
           tv.visibility = View.INVISIBLE}
       else{
           tv.visibility = View.VISIBLE
       }

       // There are three bands: below 30, below 70, and everything else. For example, 45 falls in
       // the middle band. A -1 rating lands in the first band but is hidden above.
       if (item.rating < 30){
            tv.setTextColor(Color.parseColor("#FF3300"))
       }
       else if(item.rating<70){
           tv.setTextColor(Color.parseColor("#FFCC00"))
       }
       else{
           tv.setTextColor(Color.parseColor("#009933"))
       }

       val listImgURL = item.imageURL
       // Scaled to 50 by 50 and centre-cropped so the picture fills the image slot.
       val choosenImage = Picasso.with(activity).load(listImgURL).resize(50,50).centerCrop()
       choosenImage.into(convertView.findViewById<ImageView>(R.id.list_image))
       return convertView
   }

    }
