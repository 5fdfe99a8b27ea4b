/*
 * Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter: each page is
 * the fragment that getItem gives, added to the page's container by the fragment manager.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Commits each page at once with no tag, unlike the real adapter.
        fragmentManager.beginTransaction().add(container.getId(), fragment).commit();
        return fragment;
    }
}
