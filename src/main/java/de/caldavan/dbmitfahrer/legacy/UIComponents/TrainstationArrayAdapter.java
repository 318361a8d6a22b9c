/*
 * Shows train stations in a two-line row, station name above its id, for an autocomplete list. The
 * constructor passes the array to ArrayAdapter and also keeps it. getView then reads each station
 * from that kept array by position.
 */
package de.caldavan.dbmitfahrer.legacy.UIComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.Models.ModelTrainStation;

public class TrainstationArrayAdapter extends ArrayAdapter<ModelTrainStation> {
	@SuppressWarnings("unused")
	int layoutResourceId;
	@SuppressWarnings("unused")
	Activity context;
	ModelTrainStation data[] = null;

	public TrainstationArrayAdapter(Activity context, int layoutResourceId,
			ModelTrainStation[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ModelTrainStation station = null;
		if (v == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			v = inflater.inflate(R.layout.autocomplete_trainstation, null);
		}
		station = data[position];

		// Without a holder, both TextViews are looked up again on every call, including for
		// recycled views.
		TextView headline = (TextView) v.findViewById(R.id.auto_headline);
		headline.setText(station.stationName);
		TextView subline = (TextView) v.findViewById(R.id.auto_subline);
		subline.setText(station.stationId);

		return v;

	}
}
