/*
 * Supplies one ReportCriteriaFragment per pager tab, built from the mobile report id of the report
 * at that position.
 */
package com.syleno.enduser.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syleno.enduser.fragments.ReportCriteriaFragment;
import com.syleno.enduser.models.ReportListModel;

import java.util.List;

public class ReportPageAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    List<ReportListModel.Reportlist> mReports;

    /**
     * The tab count is kept apart from the list, and getItem indexes the list by pager position,
     * so the count given here has to be no larger than the list.
     */
    public ReportPageAdapter(FragmentManager fm, int NumOfTabs, List<ReportListModel.Reportlist> reports) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        mReports = reports;
    }

    @Override
    public Fragment getItem(int position) {

        return mReports!=null ? ReportCriteriaFragment.newInstance(mReports.get(position).getMobileReportId().intValue()) : null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
