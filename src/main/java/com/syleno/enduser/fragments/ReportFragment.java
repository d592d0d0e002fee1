/*
 * The tabs come from the report list cached by ListHelpers, which the fragment asks ListHelpers to
 * load when it is missing, and are built when the sticky ReportListLoaded event arrives on the
 * main thread. The fragment listens on the bus only between onResume and onPause. The tab strip,
 * pager and adapter are built at most once per view and dropped in onDestroyView. Tabs and pages
 * are linked both ways: swiping a page selects its tab, and selecting a tab moves the pager and
 * stores that report's id.
 */
package com.syleno.enduser.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.ReportPageAdapter;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Reports section of MainActivity: one tab per report of the cached report list, each page a
 * ReportCriteriaFragment. The selected tab's report id is stored as KEY_REPORT_TAB, so only that
 * page reacts when report results arrive.
 */
public class ReportFragment extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; onEventMainThread checks mPager so an event
     * arriving without a view does nothing.
     */
    TabLayout mTabs;
    ViewPager mPager;
    /**
     * Also serves as the built-once flag: while it is non-null the tabs of this view already
     * exist, so a sticky event delivered again on resume is ignored.
     */
    private ReportPageAdapter mAdapter;
    /**
     * Kept in the same order as the tabs, so a tab or page position indexes straight into it in
     * selectReport.
     */
    private List<ReportListModel.Reportlist> mReports;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        mTabs = (TabLayout) rootView.findViewById(R.id.reportTabs);
        mPager = (ViewPager) rootView.findViewById(R.id.reportPager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ReportListLoaded is sticky, so a list loaded earlier is delivered at once.
        EventBus.getDefault().registerSticky(this);
        // Only a missing list is requested; an empty list is left alone, and onEventMainThread
        // then builds no tabs.
        if (ListHelpers.getReportList() == null) {
            ListHelpers.updateReportList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
        mTabs = null;
        mPager = null;
    }

    public void onEventMainThread(Events.ReportListLoaded e) {
        // The tabs are built once per view; the sticky event comes again on every resume.
        if (getActivity() == null || !isAdded() || mPager == null || mAdapter != null) return;
        if (ListHelpers.getReportList() == null || ListHelpers.getReportList().getReportlist() == null
                || ListHelpers.getReportList().getReportlist().isEmpty()) return;

        mReports = ListHelpers.getReportList().getReportlist();
        // One tab per report, labelled with its translated name; for example, three reports give
        // tabs at positions 0, 1 and 2.
        for (ReportListModel.Reportlist report : mReports) {
            mTabs.addTab(mTabs.newTab().setText(Utils.getTranslatedName(getActivity(), report.getReportName())));
        }
        // The page count is taken from the tab strip that was just filled.
        mAdapter = new ReportPageAdapter(getChildFragmentManager(), mTabs.getTabCount(), mReports);
        mPager.setAdapter(mAdapter);
        // A swipe selects the matching tab, which in turn runs onTabSelected below.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                selectReport(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs were created, so the first selection never reached
        // it; the report of the page shown first is stored here instead.
        selectReport(mPager.getCurrentItem());
    }

    private void selectReport(int position) {
        // The position must fall within mReports, which holds for positions coming from this
        // view's tabs and pager.
        Utils.savePrefInt(Constants.PREF_REPORT_TAB, mReports.get(position).getMobileReportId().intValue());
    }
}
