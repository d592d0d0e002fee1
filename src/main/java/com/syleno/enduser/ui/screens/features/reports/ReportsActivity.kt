/*
 * Shows reports in tabs. onCreated sets the toolbar title, calls v7.b with a
 * speedingReports/clicked pair, then collects reportsUmf from the view model on the injected
 * dispatcher. Each emitted state goes to initReports, which renders the state container and shows
 * the tab strip only for Content. A Content state is turned into one ReportDetailsFragmentList per
 * speeding entry, loaded into a ViewPager2 linked to the tabs.
 */
package com.syleno.enduser.ui.screens.features.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.syleno.enduser.databinding.ActivityReportsBinding
import com.syleno.enduser.MainApplication
import com.syleno.enduser.fragments.ReportDetailsFragmentList
import com.syleno.enduser.network.apimodel.reports.ReportConstants
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.viewpager.ViewPagerAdapter
import com.syleno.enduser.utils.Constants
import com.syleno.enduser.utils.ListHelpers
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseViewBindingActivity::class)
class ReportsActivity : Hilt_ReportsActivity<ActivityReportsBinding>() {

  /**
   * Lateinit and created anew on each Content state, so it must not be read before the first
   * Content arrives.
   */
  lateinit var viewPagerAdapter: ViewPagerAdapter

  /**
   * Dispatcher for the reportsUmf collection. initReports runs on it and writes to views.
   */
  @Inject
  lateinit var mainDisp: CoroutineDispatcher

  private val reportsViewModel: ReportsViewModel by viewModels()

  // Registered on the reports pager once its content is shown
  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {}

  /**
   * Gives the base class the reports view model as its BaseViewModel.
   */
  override val viewModel: BaseViewModel get() = reportsViewModel

  override fun inflateLayout(layoutInflater: LayoutInflater): ActivityReportsBinding =
      ActivityReportsBinding.inflate(layoutInflater)

  override fun onCreated(savedInstanceState: Bundle?) {
    initToolbar(R3.b(R.string.Reports, null), binding.included.toolbar)

    v7.b(this, "speedingReports", "clicked", null)

    // Collection lives in lifecycleScope, so it is cancelled when the activity is destroyed.
    lifecycleScope.launch(mainDisp) {
      reportsViewModel.reportsUmf.collect { umf ->
        initReports(umf)
      }
    }
  }

  /**
   * Each state maps to one render call. Error, Loading and Empty also set the tabs to GONE, so a
   * strip left over from an earlier Content state never shows above them.
   */
  private fun initReports(umf: LoadReportsUmf) {
    when (umf) {
      is LoadReportsUmf.Content -> {
        binding.stateContainer.renderContentState(umf.reportsContents)
        // A new adapter on the activity's fragment manager and lifecycle, filled with one fragment
        // per report entry.
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        viewPagerAdapter.updateAllFragments(umf.reportsContents.toFragments())
        binding.reportsContainer.registerOnPageChangeCallback(pageChangeCallback)
        binding.reportsContainer.apply {
          // The default limit leaves page preloading to RecyclerView's own caching.
          offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
          adapter = viewPagerAdapter
        }
        // Attached after the adapter is set, because the mediator's attach fails on a pager with
        // no adapter. The tab callback is empty, so tabs get no text.
        TabLayoutMediator(binding.reportsTabs, binding.reportsContainer) { _, _ -> }.attach()
        binding.reportsTabs.visibility = View.VISIBLE
      }

      is LoadReportsUmf.Error -> {
        binding.stateContainer.renderErrorState(umf.error)
        binding.reportsTabs.visibility = View.GONE
      }

      is LoadReportsUmf.Loading -> {
        binding.stateContainer.renderLoadingState()
        binding.reportsTabs.visibility = View.GONE
      }

      is LoadReportsUmf.Empty -> {
        binding.stateContainer.renderEmptyState(umf.emptyStateDomain)
        binding.reportsTabs.visibility = View.GONE
      }
    }
  }

  private fun List<ReportContent>.toFragments(): List<Fragment> {
    return map { reportContent ->
      when (reportContent) {
        is ReportContent.Speeding -> {
          // the older report list picks its row layout and fields from these, as ReportDetailsActivity sets them
          MainApplication.appInstance.prefs.edit().putInt("One", 0).putBoolean(Constants.PREF_REPORT_VEHICLE_ALLOWED,
              ListHelpers.getReport(ReportConstants.REPORT_SPEEDING_ID)?.allowAllVehicles == true).apply()
          // The fragment gets the speeding report id plus this entry's vehicle and its start/end
          // range.
          ReportDetailsFragmentList.newInstance(ReportConstants.REPORT_SPEEDING_ID, reportContent.vehicleId, reportContent.start, reportContent.end)
        }
        is ReportContent.UnderSpeeding -> TODO()
      }
    }
  }
}
