/*
 * Hosts the three home tabs and swaps one fragment in a shared container when a bottom icon is
 * tapped. The start tab is chosen from first-launch state, then saved state, then the launching
 * intent. That tab is kept in currentTab across recreation. Each creation may also show the
 * startup dialog, and it starts SubmitMeasurementsService.
 */
package com.pi.nutrientapp.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.pi.nutrientapp.R
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.ui.AbstractBaseFragment

class HomeActivity : AbstractBaseActivity() {

    /**
     * Public int codes that callers pass under EXTRA_TAB; onCreate maps them to the private Tab
     * enum.
     */
    companion object {

        const val EXTRA_TAB = "extra.tab"

        const val TAB_MAP = 0

        const val TAB_NEW = 1

        const val TAB_MORE = 2

    }

    private enum class Tab { MAP, NEW, MORE }

    private lateinit var currentTab: Tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // First launch wins over everything, so a fresh install opens on NEW; an unknown int such
        // as 5 falls to MAP.
        currentTab = if (preferences.isFirstLaunch) {
            Tab.NEW
        } else if (savedInstanceState != null) {
            savedInstanceState.getSerializable(EXTRA_TAB) as? Tab ?: Tab.MAP
        } else when (intent.getIntExtra(EXTRA_TAB, TAB_MAP)) {
            TAB_MAP -> Tab.MAP
            TAB_NEW -> Tab.NEW
            TAB_MORE -> Tab.MORE
            else -> Tab.MAP
        }
        initView()
        selectTab(currentTab)
        showStartupMessage()
        // Cleared only after the tab choice above has read it.
        preferences.isFirstLaunch = false
        startService(Intent(this, SubmitMeasurementsService::class.java))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the enum itself under the same key as the int intent extra; onCreate reads it
        // back with a safe cast.
        outState.putSerializable(EXTRA_TAB, currentTab)
    }

    private fun initView() {
        findViewById<AppCompatImageView>(R.id.ivMap).setOnClickListener { selectTab(Tab.MAP) }
        findViewById<AppCompatImageView>(R.id.ivNew).setOnClickListener { selectTab(Tab.NEW) }
        findViewById<AppCompatImageView>(R.id.ivMore).setOnClickListener { selectTab(Tab.MORE) }
    }

    private fun selectTab(tab: Tab) {
        findViewById<AppCompatImageView>(R.id.ivMap).isSelected = tab == Tab.MAP
        findViewById<AppCompatImageView>(R.id.ivNew).isSelected = tab == Tab.NEW
        findViewById<AppCompatImageView>(R.id.ivMore).isSelected = tab == Tab.MORE
        // After recreation the fragment manager has already restored the container's fragment, so
        // re-selecting the same tab returns early. On first creation the container is empty, so
        // the fragment is always shown.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null) {
            if (tab == currentTab) {
                return
            }
        }
        showFragment(getFragment(tab), R.id.fragmentContainer, false)
        currentTab = tab
    }

    private fun getFragment(tab: Tab): AbstractBaseFragment<HomeActivity> {
        return when (tab) {
            Tab.MAP -> MeasurementsMapFragment()
            Tab.NEW -> NewMeasurementFragment()
            Tab.MORE -> MoreFragment()
        }
    }

    private fun showStartupMessage() {
        // The tag check stops a second dialog being added while a restored one is still attached.
        if (!preferences.hideStartupDialog && supportFragmentManager.findFragmentByTag("START_MESSAGE") == null) {
            StartupDialog(preferences).show(supportFragmentManager, "START_MESSAGE")
        }
    }
}
