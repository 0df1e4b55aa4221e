/*
 * Hosts a HomeFragment in the shared main layout and shows a LoadingFragment over it on first
 * creation. The binding lives in a field from onCreate until onDestroy. The activity's hashCode is
 * logged at creation and destruction, so the two log lines can be matched to one instance.
 */
package gps.godmaps.tw.main.home

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.commit
import base.FragmentHostActivity
import gps.godmaps.tw.databinding.ActivityMainBinding
import app.home.HomeFragment
import app.home.LoadingFragment
import logging.AppLog

class HomeActivity : FragmentHostActivity() {
    private var binding: ActivityMainBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.i(hashCode().toString())
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this)).apply {
            setContentView(root)
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        // The if has no braces, so it guards only this commit. HomeFragment gets no arguments, and
        // the intent's extras are not passed on.
        supportFragmentManager.commit {
            add(binding!!.fragmentContainer.id, HomeFragment())
        }

        if (savedInstanceState == null) {
            // loading fragment
            LoadingFragment.show(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.i(hashCode().toString())
        // Dismissal runs on every destroy, configuration changes included, while show runs only
        // when there is no saved state.
        LoadingFragment.dismiss(supportFragmentManager)
        // Clearing the field drops the activity's hold on the view hierarchy after it is
        // destroyed.
        binding = null
    }
}
