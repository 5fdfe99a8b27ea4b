/*
 * Stand-in for the support library's android.support.v4.view.ViewPager: one container per page,
 * filled by the adapter; only the current page shows. Pages change by setCurrentItem (the tabs),
 * not by swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private int currentItem;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            addView(page);
            adapter.instantiateItem(page, position);
        }
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Listeners hear every call, even for the current item, and an item out of range hides every
     * page. The support library's ViewPager clamps the item and reports only a change of page.
     */
    public void setCurrentItem(int item) {
        currentItem = item;
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).setVisibility(position == item ? VISIBLE : GONE);
        }
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
