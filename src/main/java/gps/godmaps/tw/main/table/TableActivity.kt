/*
 * Hosts one TableFragment in the shared main layout and passes the launching intent's extras to it
 * as arguments. The binding stays in a field from onCreate until onDestroy clears it, and the
 * fragment is added only when there is no saved state.
 */
package gps.godmaps.tw.main.table

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.commit
import base.FragmentHostActivity
import gps.godmaps.tw.databinding.ActivityMainBinding
import ui.table.TableFragment

class TableActivity : FragmentHostActivity() {

    private var binding : ActivityMainBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        // The if has no braces, so it guards only this commit.
        supportFragmentManager.commit {
            add(binding!!.fragmentContainer.id, TableFragment().apply {
                arguments = intent.extras
            })
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        // Setting the binding to null drops the references to the destroyed views.
        binding = null
    }
}
