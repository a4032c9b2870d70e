package com.braverio.wjyunchu.zb.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab bar: the page count and titles are given, and each page's fragment is asked of
 * the TabPagerListener (the hosting fragment) the first time the pager needs it.
 * <p>
 * Built on the legacy behaviour (BEHAVIOR_SET_USER_VISIBLE_HINT): the page on screen gets
 * setUserVisibleHint(true) and the others false, which is what ZBLazyFragment waits for before
 * its first load. With keepPages, a page scrolled out of the pager's reach stays attached, so
 * its list keeps what it loaded and where it was scrolled.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final int count;
    private final List<String> titles;
    private final boolean keepPages;
    private TabPagerListener listener;

    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm, int count, List<String> titles, boolean keepPages) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.count = count;
        this.titles = titles;
        this.keepPages = keepPages;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = listener == null ? null : listener.getFragment(position);
        // The pager cannot take a null page: an empty one stands in.
        return fragment == null ? new Fragment() : fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position < 0 || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (keepPages) {
            return;
        }
        super.destroyItem(container, position, object);
    }

    /** Supplies the page fragment of a position (called once per page). */
    public interface TabPagerListener {
        Fragment getFragment(int pos);
    }
}
