/*
 * Shows Location objects as rows with a title and a summary, reusing inflated rows through a
 * ViewHolder kept in each row's tag. The list given to the constructor is kept without copying and
 * exposed as locationAdapterList. Callers that change it must call notifyDataSetChanged for the
 * rows to follow.
 */
package com.cydavio.pokenest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cydavio.pokenest.R;
import com.cydavio.pokenest.domain.Location;

import java.util.List;

public class LocationBaseAdapter extends BaseAdapter implements SpinnerAdapter {

    public List<Location> locationAdapterList;
    Context context;
    public LayoutInflater inflater;

    public LocationBaseAdapter(Context context, List<Location> lstLocations) {
        this.context = context;
        this.locationAdapterList = lstLocations;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.locationAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.locationAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so item ids cannot tell locations apart.
        return 0;
    }

    public static class ViewHolder {
        TextView tvLocationTitle;
        TextView tvLocationResume;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (rowView == null) {
            // Inflating with a null parent means the layout parameters on the row's root element
            // in the XML are not applied.
            rowView = inflater.inflate(R.layout.row_view_location, null);
            holder.tvLocationTitle = (TextView) rowView.findViewById(R.id.tvLocationTitle);
            holder.tvLocationResume = (TextView) rowView.findViewById(R.id.tvLocationResume);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Location location = this.locationAdapterList.get(position);

        // A null entry keeps whatever title and summary the reused row already shows.
        if (location != null) {
            holder.tvLocationTitle.setText(location.getName());
            holder.tvLocationResume.setText(location.getResume());
        }
        return rowView;
    }
}
