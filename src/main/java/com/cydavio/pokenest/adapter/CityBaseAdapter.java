/*
 * Feeds a spinner or list from a CityEnum array, with one row per entry showing its cityName. The
 * array is stored as given, so the row count equals its length. A null entry produces a row whose
 * text is left as inflated or recycled.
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
import com.cydavio.pokenest.common.CityEnum;

public class CityBaseAdapter extends BaseAdapter implements SpinnerAdapter {

    private LayoutInflater inflater;
    private CityEnum[] cityEnumList;
    private final String TAG = "CityBaseAdapter";

    public CityBaseAdapter(Context context, CityEnum[] cityEnumList) {
        this.cityEnumList = cityEnumList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.cityEnumList.length;
    }

    @Override
    public Object getItem(int position) {
        return this.cityEnumList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; callers identify cities by position or getItem.
        return 0;
    }

    private static class ViewHolder {
        TextView tvCityName;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A new row has its TextView looked up once and stored in the tag; recycled rows reuse
        // that holder instead of searching again.
        ViewHolder holder = new ViewHolder();
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_view_city, null);
            holder.tvCityName = (TextView) rowView.findViewById(R.id.tvCityName);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        CityEnum cityEnum = this.cityEnumList[position];

        if (cityEnum != null) {
            holder.tvCityName.setText(cityEnum.cityName);
        }
        return rowView;
    }
}
