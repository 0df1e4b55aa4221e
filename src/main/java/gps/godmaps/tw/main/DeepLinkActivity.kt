package gps.godmaps.tw.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

class DeepLinkActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    Log.d("MazuSchemeActivity", "onCreate")

    intent.data?.let {
      when (it.scheme) {

        "godmaps" -> {
          when (it.host) {
            "open" -> {
              // REORDER_TO_FRONT moves an existing MainActivity in the task to the front instead
              // of stacking a new one.
              startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
          }
        }

        "https" -> {
          when (it.host) {
            "links.example" -> {
              startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
          }
        }
      }
    }

    finish()
  }
}
