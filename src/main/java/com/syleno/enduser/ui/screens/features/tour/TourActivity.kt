/*
 * Runs a swipeable tour. onCreated sets up skip and back to close the screen, builds a ViewPager2
 * with tabs, and passes TourViewModel streams with handlers to u3.a. Last, it reads the tour type
 * from the intent and hands it to the view model, or finishes. Content from tourContentItems fills
 * the adapter. Swipes go to setCurrentPageIndex, and currentPage decides whether skip shows. Error
 * messages open a retry dialog whose result, keyed by tag, retries or finishes, and a positive
 * session-expired result logs out.
 */
package com.syleno.enduser.ui.screens.features.tour

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syleno.enduser.data.service.vas.VasIntentHelper
import com.syleno.enduser.data.tour.TourContentItems
import com.syleno.enduser.databinding.ActivityTourBinding
import com.syleno.enduser.definition.tour.TourType
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.utils.app.logoutUser
import com.syleno.enduser.ui.base.adapter.viewpager.ViewPagerAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.material.tabs.TabLayoutMediator
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.GenericDialogViewEvent
import ct.uicomponents.dialog.generic.action
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import ct.utils.strings.toStringRef
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** A tour's pages by its [TourType] (extra "TOUR_TYPE"), swiped through; skip or back closes it. */
@AndroidEntryPoint(BaseViewBindingActivity::class)
class TourActivity : Hilt_TourActivity<ActivityTourBinding>() {

  @Inject lateinit var database: SylenoDatabase

  @Inject lateinit var appNotificationManager: AppNotificationManager

  override fun inflateLayout(layoutInflater: LayoutInflater): ActivityTourBinding =
    ActivityTourBinding.inflate(layoutInflater)

  /**
   * Set only at the end of onCreated; it stays null there only when the screen is finishing.
   */
  private var tourType: TourType? = null


  private val tourViewModel by viewModels<TourViewModel>()

  lateinit var viewpagerAdapter: ViewPagerAdapter

  override fun onCreated(savedInstanceState: Bundle?) {
    binding.tourBtnSkip.setOnClickListener {
      supportFinishAfterTransition()
    }

    // Back calls finish directly, while skip uses supportFinishAfterTransition.
    onBackPressedDispatcher.addCallback(this) {
      finish()
    }

    viewpagerAdapter = ViewPagerAdapter(supportFragmentManager, lifecycle)

    binding.tourViewpager.apply {
      isUserInputEnabled = true
      // Keeps one neighbouring page built on each side of the current one.
      offscreenPageLimit = 1

      (getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER

      adapter = viewpagerAdapter
    }

    // Must follow setting the adapter above, since the mediator's attach fails on a pager with no
    // adapter. The empty callback leaves tabs without text.
    TabLayoutMediator(binding.tourTabLayout, binding.tourViewpager) { _, _ -> }.attach()

    // Registered here and removed in onDestroy.
    binding.tourViewpager.registerOnPageChangeCallback(pageChangeCallback)

    u3.a(this, tourViewModel.showProgressEvent) {
      showProgressDialog()
    }

    u3.a(this, tourViewModel.hideProgressEvent) {
      hideProgressDialog()
    }

    // Only hides progress. The message dialog comes from the errorMessage and errorMessageRef
    // handlers below.
    u3.a(this, tourViewModel.showErrorEvent) {
      hideProgressDialog()
    }

    u3.a(this, tourViewModel.errorMessage) { errorMessage ->
      showRetryDialog(
        errorMessage.toStringRef()
      )
    }

    // Same dialog as above, but for a message already held as a StringRef, so no conversion is
    // needed.
    u3.a(this, tourViewModel.errorMessageRef) {
      showRetryDialog(
        it
      )
    }


    u3.a(this, tourViewModel.tourContentItems, ::initViewPager)

    u3.a(this, tourViewModel.currentPage, ::onPageChanged)

    // Results come back by tag, so a click still reaches this listener after the dialog is
    // re-created. Results other than positive or negative are ignored.
    supportFragmentManager.setFragmentResultListener(
      retryDialogTag,
      this
    ) { _, result ->
      when (result.action) {
        GenericDialogViewEvent.CLICKED_POSITIVE -> tourViewModel.onRetryClicked()
        GenericDialogViewEvent.CLICKED_NEGATIVE -> finish()
        else -> {}
      }
    }

    // Only a positive click acts. Any other result leaves the screen as it is.
    supportFragmentManager.setFragmentResultListener(
      sessionExpiredTag,
      this
    ) { _, result ->
      if (result.action == GenericDialogViewEvent.CLICKED_POSITIVE) {
        logout()
      }
    }


    // API 33 and up reads through the helper. Older versions use the deprecated call, where as?
    // turns a missing or other-typed extra into null.
    tourType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      VasIntentHelper.getTourTypeExtra(intent) as TourType?
    } else {
      @Suppress("DEPRECATION")
      intent.getSerializableExtra("TOUR_TYPE") as? TourType
    }

    if (tourType != null) {
      // tourType is a var, so !! re-reads it. Nothing changes it between the check and this call.
      tourViewModel.setTourType(tourType!!)
    } else {
      // Without a tour type, r3.a gets an exception naming the cause, and the screen closes.
      r3.a(Exception("TourActivity screen must receive a TourType"))
      finish()
    }
  }

  /** Ends the session and returns to the login screen. */
  private fun logout() = logoutUser(this, database, preferencesManager, appNotificationManager) {
    // Runs in the block given to logoutUser. finishAffinity then closes this activity and those
    // below it in the task.
    callManager.launchLoginTo(this)
    finishAffinity()
  }

  private fun initViewPager(tourContentItems: TourContentItems) {
    // Replaces every page at once, building fragments for the current tourType.
    viewpagerAdapter.updateAllFragments(tourContentItems.toFragments(tourType))
  }

  private fun onPageChanged(index: Int?) {
    // Skip hides only on the last page. For example, with 4 pages index 3 hides it and 0 to 2 show
    // it. A null index never equals 3, so skip stays visible.
    binding.tourBtnSkip.isVisible = index != tourViewModel.getTotalPages().minus(1)
  }

  private fun showRetryDialog(errorMessage: StringRef) {
    // Uses retryDialogTag so the button click returns through the matching listener in onCreated.
    val dialog = GenericDialog().attachTo(supportFragmentManager, retryDialogTag)
    dialog.setStyle(InfoDialogStyle.INFO)
    dialog.setCancelable(false)
    dialog.setMessage(errorMessage)
    dialog.setPositiveButton(StringRef(R.string.retry))
    dialog.setNegativeButton(StringRef(R.string.Cancel))
    dialog.setDismissOnTouchOutside(true)
    dialog.show(supportFragmentManager, retryDialogTag)
  }

  /**
   * Must match the keys the result listeners use. Although declared below onCreated, these are set
   * at construction, before onCreated runs.
   */
  private val retryDialogTag = "RETRY_EXIT_DIALOG"
  private val sessionExpiredTag = "SESSION_EXPIRED"

  /**
   * Feeds each settled page to the view model, which emits currentPage and drives onPageChanged.
   */
  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      tourViewModel.setCurrentPageIndex(position)
    }
  }

  override fun onDestroy() {
    // Drops the pager's reference to this callback, pairing the registration in onCreated.
    binding.tourViewpager.unregisterOnPageChangeCallback(pageChangeCallback)
    super.onDestroy()
  }
}
