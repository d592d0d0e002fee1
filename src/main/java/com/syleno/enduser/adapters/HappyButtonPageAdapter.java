/*
 * Supplies six pager pages, each a new HappyButtonSubscribeFragment whose mServiceId equals its
 * position, from 0 to 5. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the
 * pager discards and recreates its pages rather than keeping the existing fragments.
 */
package com.syleno.enduser.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syleno.enduser.fragments.HappyButtonSubscribeFragment;

public class HappyButtonPageAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public HappyButtonPageAdapter(FragmentManager fm) {
    super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each position yields a fresh fragment. A position outside 0 to 5 returns null; getCount
        // returning 6 keeps the pager from requesting such a position.
        switch(position) {
            case 0:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment.mServiceId = 0;
                return happyButtonSubscribeFragment;
            case 1:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment2 = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment2.mServiceId = 1;
                return happyButtonSubscribeFragment2;
            case 2:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment3 = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment3.mServiceId = 2;
                return happyButtonSubscribeFragment3;
            case 3:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment4 = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment4.mServiceId = 3;
                return happyButtonSubscribeFragment4;
            case 4:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment5 = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment5.mServiceId = 4;
                return happyButtonSubscribeFragment5;
            case 5:
                HappyButtonSubscribeFragment happyButtonSubscribeFragment6 = new HappyButtonSubscribeFragment();
                happyButtonSubscribeFragment6.mServiceId = 5;
                return happyButtonSubscribeFragment6;

        }
        return null;
    }

    @Override
    public int getCount() {
    // This must stay in step with the cases in getItem; raising it without adding a case would
    // make getItem return null for the new page.
    return 6;
    }

        @Override
        public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
