/*
 * Shows a message screen built from a JSON string in the launching intent's extras. The title goes
 * into tvMsg. Each entry of the mixies array that AppUtils.parseMedia turns into an item becomes a
 * button, handled by ButtonClickListener, in the recyclerView container. The icon gets a click
 * listener only when ApiProcessor.hasCache() is true, and verText shows the installed versionName.
 * The binding lives from onCreate to onDestroy, and the other lifecycle callbacks only log.
 */
package gps.godmaps.tw.main

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiProcessor
import gps.godmaps.tw.databinding.ActivityCloseBinding
import app.helpers.AppUtils
import androidx.appcompat.app.AppCompatActivity
import gps.godmaps.tw.R
import listeners.ForwardClickListener
import logging.AppLog
import org.json.JSONObject
import app.startup.ButtonClickListener
import java.util.Timer
import java.util.TimerTask

class CloseActivity : AppCompatActivity(){

  /**
   * The binding is null before onCreate and after onDestroy. The !! uses rely on it being accessed
   * only between those calls.
   */
  private var binding: ActivityCloseBinding? = null
  /**
   * ResetTask writes this from the Timer's thread.
   */
  var tapCount = 0
  var resetTimer :Timer? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppLog.e()

    /* set the activity to be the content */
    val view = LayoutInflater.from(this).inflate(R.layout.activity_close, null, false)
    // The four views below are required, and a missing one throws with its resource name.
    val icon = view.findViewById<ImageView>(R.id.icon)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
    val recyclerView = view.findViewById<LinearLayout>(R.id.recyclerView)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView))
    val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvMsg))
    val verText = view.findViewById<TextView>(R.id.verText)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verText))

    binding = ActivityCloseBinding(view, icon,recyclerView, tvMsg, verText)

    /* chaining mix close args */
    setContentView(view)
    val bundle  = intent?.extras
    // msg must be a JSON object string. JSONObject throws JSONException for anything else,
    // including the empty default, and nothing here catches it.
    val msg =  bundle?.getString("bundle_key_data") ?: ""
    val json = JSONObject(msg)
    // optString gives an empty string when title is absent, so the message view is then cleared.
    val title = json.optString("title")
    binding!!.tvMsg.text = title
    // optJSONArray returns null when mixies is absent or not an array, and then no buttons are
    // added.
    val mixies = json.optJSONArray("mixies")
    mixies?.let{

      for(i in 0 until mixies.length()){

        // getJSONObject throws if an element is not an object. Entries that parseMedia maps to null
        // are skipped.
        val mixData = AppUtils.parseMedia(mixies.getJSONObject(i))

        mixData?.let {

          // With a null root, the item's root layout attributes are dropped, and addView applies
          // the container's default layout params.
          val item = LayoutInflater.from(this).inflate(R.layout.adapter_button_item, null, false)
          val button = item.findViewById<Button>(R.id.button)
            ?: throw NullPointerException("Missing required view with ID: " + item.resources.getResourceName(R.id.button))

          button.text = mixData.title
          // Each listener gets its own parsed item together with this activity.
          button.setOnClickListener(ButtonClickListener(mixData,this))
          binding!!.recyclerView.addView(item)
        }
      }
    }
    /* chaining mix close args */

    /* chaining non cache close */
    if(ApiProcessor.hasCache()){
      // Without a cache, no listener is set and tapping the icon does nothing.
      binding!!.icon.setOnClickListener(ForwardClickListener(4,this))
    }
    /* chaining non cache close */
    try {
      // getPackageInfo can throw. Any exception is logged, and verText keeps its layout text.
      binding!!.verText.text = "Ver. "+packageManager.getPackageInfo(packageName, 0).versionName
    }catch (e:Exception){
      AppLog.e()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    AppLog.e()

    // Clearing the binding stops the destroyed activity's views from being held.
    binding = null
  }

  override fun onPause() {
    super.onPause()
    AppLog.e()
  }

  override fun onResume() {
    super.onResume()
    AppLog.e()
  }

  override fun onStart() {
    super.onStart()
    AppLog.e()
  }

  override fun onStop() {
    super.onStop()
    AppLog.e()
  }

  companion object {
    private const val DEFAULT_FLAG = 0
  }

  /**
   * Runs on the Timer's own thread and sets tapCount back to 0.
   */
  class ResetTask(private val activity: CloseActivity):TimerTask(){
    override fun run() {
        activity.tapCount = 0
    }
  }
}
