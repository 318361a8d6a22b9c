/*
 * Renders a list of strings as rows of the list_item_state layout, one string per row. The
 * constructor hands the same list to ArrayAdapter, so the row count the base class reports matches
 * the positions getView reads. getView reuses recycled rows and caches each row's TextView in a
 * ViewHolder stored as the view tag.
 */
package de.caldavan.dbmitfahrer.legacy.UIComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.caldavan.dbmitfahrer.R;

import java.util.ArrayList;

public class StateAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> list;

    static class ViewHolder {
        protected TextView text;
    }

    public StateAdapter(Activity context, ArrayList<String> dataList) {
        super(context, R.layout.list_item_state, dataList);
        this.context = context;
        this.list = dataList;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            v = inflator.inflate(R.layout.list_item_state, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) v.findViewById(R.id.stateName_textView);
            v.setTag(viewHolder);
        }
        // A recycled view is assumed to carry the ViewHolder tag that this adapter set when it
        // inflated that view.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.text.setText(list.get(position));
        return v;
    }
}
