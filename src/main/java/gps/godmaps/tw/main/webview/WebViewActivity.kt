/*
 * Hosts one WebViewFragment in the shared main layout and passes the launching intent's extras to
 * it as arguments. The fragment is added only on first creation, and onDestroy does nothing beyond
 * the superclass.
 */
package gps.godmaps.tw.main.webview

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.commit
import base.FragmentHostActivity
import gps.godmaps.tw.databinding.ActivityMainBinding
import gps.godmaps.tw.R
import app.webview.WebViewFragment

class WebViewActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        // The if has no braces, so it guards only this commit.
        supportFragmentManager.commit {
            add(R.id.fragmentContainer, WebViewFragment().apply {
                // A null extras bundle leaves the fragment without arguments.
                arguments = intent.extras
            })
        }
    }

    override fun onDestroy() {

        super.onDestroy()
    }
}
