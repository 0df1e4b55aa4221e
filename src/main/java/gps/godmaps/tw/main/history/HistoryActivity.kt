/*
 * Hosts one HistoryFragment in the shared main layout and passes the launching intent's extras to
 * it as arguments. The fragment is added only on first creation, and onDestroy adds no cleanup of
 * its own.
 */
package gps.godmaps.tw.main.history

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.commit
import base.FragmentHostActivity
import gps.godmaps.tw.databinding.ActivityMainBinding
import gps.godmaps.tw.R
import app.history.HistoryFragment

class HistoryActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        // The if has no braces, so it guards only this commit.
        supportFragmentManager.commit {
            add(R.id.fragmentContainer, HistoryFragment().apply {
                // A null extras bundle leaves the fragment without arguments.
                arguments = intent.extras
            })
        }
    }

    override fun onDestroy() {

        super.onDestroy()
    }
}
