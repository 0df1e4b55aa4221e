package base

import androidx.appcompat.app.AppCompatActivity

/** The base of the screens that host one fragment in activity_main's fragmentContainer. */
open class FragmentHostActivity : AppCompatActivity()
