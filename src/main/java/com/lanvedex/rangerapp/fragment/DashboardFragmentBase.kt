/*
 * Hosts a tabbed dashboard: a ViewPager2 filled by a DashboardCollectionPagerAdapter and linked to
 * a TabLayout. On pause it saves the selected tab in shared preferences, and on resume it reads
 * that index back. Every page selection goes through onPageSelected. That method records
 * currentPage, tells the page it became visible and notifies ComputerUpdateHelper. Subclasses can
 * change the pages through setUpAdapterElements and extend onPageSelected.
 */
package com.lanvedex.rangerapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper
import com.lanvedex.rangerapp.activities.ConnectionActivity
import com.lanvedex.rangerapp.activities.EbikeSettingsActivity
import com.lanvedex.rangerapp.adapter.DashboardCollectionPagerAdapter
import com.lanvedex.rangerapp.databinding.FragmentDashboardBinding
import com.lanvedex.rangerapp.handler.RangerSharedPreferences

open class DashboardFragmentBase : RangerBaseFragment() {

  companion object {
    const val LAST_VISITED_PAGE = "last_visited_page"
  }

  protected lateinit var binding: FragmentDashboardBinding
  /**
   * Index of the last page reported by the pager callback. It starts at 0.
   */
  var currentPage = 0
      private set

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = FragmentDashboardBinding.inflate(layoutInflater)
    setUpDashboard()
    initBackgroundColorOnCreate()
    return binding.root
  }

  override fun onResume() {
    super.onResume()

    val lastPage =
      RangerSharedPreferences.getInstance().getInteger(LAST_VISITED_PAGE, 0)

    // Page 0 is already shown, so selecting it would not fire the page callback. Its visibility is
    // therefore reported directly. This path skips ComputerUpdateHelper.
    if (lastPage == 0) {
      val adapter: DashboardCollectionPagerAdapter =
        binding.fragmentPager
          .adapter as DashboardCollectionPagerAdapter
      val fragment = adapter.getItem(lastPage)
      (fragment as DashboardContentBase).onVisibilityChanged(true)
    } else {
      // The selection is posted to the view's message queue rather than done at once. The mediator
      // then moves the pager, and the pager's callback reaches onPageSelected.
      view?.post { binding.tabLayout.selectTab(binding.tabLayout.getTabAt(lastPage)) }
    }
  }

  override fun onPause() {
    // Saved before super.onPause, while the binding still reflects the visible tab. For example,
    // leaving on the second tab stores 1.
    RangerSharedPreferences.getInstance()
      .putInteger(LAST_VISITED_PAGE, binding.tabLayout.selectedTabPosition)
    super.onPause()
  }

  /**
   * The order of addFragment calls sets the tab order. By default there are two pages, with index
   * 0 for the dashboard and index 1 for trip tools.
   */
  open fun setUpAdapterElements(): DashboardCollectionPagerAdapter {
    val adapter = DashboardCollectionPagerAdapter(this)
    adapter.addFragment(DashboardContentFragment())
    adapter.addFragment(TripToolsContentFragment())

    return adapter
  }

  private fun setUpDashboard() {
    val adapter = setUpAdapterElements()

    val pager: ViewPager2 = binding.fragmentPager
    pager.adapter = adapter
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      override fun onPageSelected(position: Int) {
        this@DashboardFragmentBase.onPageSelected(position)
      }

      override fun onPageScrollStateChanged(state: Int) {

      }
    })

    // attach creates one tab for each adapter page and labels it with the adapter's page title.
    TabLayoutMediator(
      binding.tabLayout,
      binding.fragmentPager
    ) { tab: TabLayout.Tab, position: Int ->
      tab.text = adapter.getPageTitle(position)
    }.attach()

    // Runs after attach, because the tabs exist only then. The custom view replaces each tab's
    // default look.
    val nbTabs = binding.tabLayout.tabCount
    for (i in 0 until nbTabs) {
      val tab = binding.tabLayout.getTabAt(i)!!
      tab.customView = adapter.getTabView(context, i)
    }
  }

  protected open fun onPageSelected(position: Int) {
    currentPage = position
    val adapter: DashboardCollectionPagerAdapter =
      binding.fragmentPager.adapter as DashboardCollectionPagerAdapter
    val fragment = adapter.getItem(position)
    (fragment as DashboardContentBase).onVisibilityChanged(true)
    ComputerUpdateHelper.notifyDashboardPageChangedListener()
  }

  protected fun onBtnLeftClicked(v: View) {
    // With a LEV device connected, this opens e-bike settings on top of the current screen.
    // Otherwise it opens the connection screen and finishes the current activity.
    if (LEVManager.getInstance().isLEVDeviceConnected()) {
      openEbikeSetings()
    } else {
      openConnection()
    }
  }

  protected fun onBtnRightClicked(v: View) {
  }

  private fun openEbikeSetings() {
    val intent = Intent(context, EbikeSettingsActivity::class.java)
    requireContext().startActivity(intent)
  }

  private fun openConnection() {
    val intent = Intent(context, ConnectionActivity::class.java)
    requireContext().startActivity(intent)
    requireActivity().finish()
  }
}
