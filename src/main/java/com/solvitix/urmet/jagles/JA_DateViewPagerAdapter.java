/*
 * Makes a FragmentPagerAdapter look endless by reporting Integer.MAX_VALUE pages and wrapping
 * every position onto a fixed list of JA_DateFragment pages by modulo. setData must be given a
 * non-empty list before the pager asks for pages, because getItem and instantiateItem both divide
 * by its size.
 */
package com.solvitix.urmet.jagles;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class JA_DateViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "JA_DateViewPagerAdapter";

    private List<JA_DateFragment> mData;

    /**
     * Constructor for {@link FragmentPagerAdapter}.
     *
     * @param fm {@link FragmentManager} for interacting with {@link Fragment} objects inside this adapter
     */
    public JA_DateViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<JA_DateFragment> dateFragments) {
        mData = dateFragments;
        notifyDataSetChanged();
    }

    public void addData(JA_DateFragment fragment) {
        // Appends to the list passed to setData, which must have been called first.
        mData.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position % mData.size());
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: ----->" + position);
        // With three fragments, position 7 maps to 7 % 3 = 1, so positions 1, 4 and 7 share one
        // fragment instance.
        return super.instantiateItem(container, position % mData.size());
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
