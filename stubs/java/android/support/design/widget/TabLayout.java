/*
 * Stand-in for the design library's android.support.design.widget.TabLayout: a tab per page of
 * the pager, titled by the adapter and retitled when it changes; a tap selects the page and the
 * selected tab stands out.
 */
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        final PagerAdapter adapter = viewPager.getAdapter();
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            final int page = position;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Only the existing tabs are retitled on a change, so a change in page count never shows.
        // The design library's TabLayout instead rebuilds its tabs from the adapter whenever the
        // adapter changes.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setTitles(adapter);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        setTitles(adapter);
        select(viewPager.getCurrentItem());
    }

    private void setTitles(PagerAdapter adapter) {
        for (int position = 0; position < getChildCount(); position++) {
            ((TextView) getChildAt(position)).setText(adapter.getPageTitle(position));
        }
    }

    private void select(int selected) {
        for (int position = 0; position < getChildCount(); position++) {
            TextView tab = (TextView) getChildAt(position);
            tab.setSelected(position == selected);
            tab.setTypeface(position == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setBackgroundColor(position == selected ? Color.parseColor("#283593") : Color.TRANSPARENT);
        }
    }
}
