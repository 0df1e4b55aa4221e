/*
 * Shows one web page, taken from the fragment arguments, inside a WebView, with an optional
 * toolbar title and a progress bar. onViewCreated attaches the clients, applies dark mode and the
 * settings, registers a JavaScript interface named android, and then loads the URL. Each time a
 * page starts loading, the client defines window.bridge with the stored auth value. Native results
 * go back to the page through sendToPage, which posts a WebViewTask that calls App.callback; a
 * location picked through a fragment result is one such path. binding is non-null only between
 * onCreateView and onDestroyView, and every !! relies on that window.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.startup.BackExitFragment
import app.helpers.AppUtils
import logging.AppLog
import utils.DeviceUtils
import androidx.fragment.app.setFragmentResultListener
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.databinding.FragmentWebviewBinding
import org.json.JSONObject
import webview.bridge.WebViewJsBridge

class WebViewFragment : BackExitFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. It is internal, so other code in the
     * module can reach the views, but only while the view exists.
     */
    internal var binding: FragmentWebviewBinding? = null

    /**
     * Read once, on first use, and throws if the argument is missing, so the fragment must be
     * created with BUNDLE_KEY_URL. It is also the only URL that shouldOverrideUrlLoading keeps
     * inside the WebView.
     */
    private val url by lazy { arguments?.getString("BUNDLE_KEY_URL")!! }
    /**
     * May be null; a null or empty title hides the toolbar in onViewCreated.
     */
    private val title by lazy { arguments?.getString("BUNDLE_KEY_Title") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLog.d()
        binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        AppLog.d()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.d()
        // The WebView is destroyed while the binding still references it, and only then is the
        // reference dropped.
        binding!!.webView.destroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        AppLog.d()
        // Lets the WebView pause its own processing while the fragment is not in the foreground;
        // onResume reverses this.
        binding!!.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d()
        binding!!.webView.onResume()
    }

    override fun onStop() {
        super.onStop()
        AppLog.d()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d()

        // Navigation first walks back through the WebView history, and closes the host through
        // AppUtils only when there is no page to go back to.
        binding!!.toolBar.setNavigationOnClickListener {
            if(binding!!.webView.canGoBack()) {
                binding!!.webView.goBack()
            } else {
                AppUtils.finishFragmentHost(this)
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing title hides the whole toolbar,
        // including its back navigation.
        if (!TextUtils.isEmpty(title)) {
            binding!!.toolBar.title = title
        } else {
            binding!!.toolBar.visibility = View.GONE
        }

        binding!!.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                AppLog.d("WebViewFragment", " ${consoleMessage?.message()}")
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress values from 0 to 100 are copied into the bar, while the WebViewClient
                // callbacks show and hide it.
                binding!!.progressBar.progress = newProgress
                AppLog.d("WebViewFragment", "onProgressChanged $newProgress")
            }
        }

        binding!!.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                AppLog.d("WebViewFragment", "onPageFinished")
                binding!!.progressBar.visibility = View.GONE

            }

            // Runs at the start of every page load and defines window.bridge early, so the page's
            // scripts can find it. The KEY_AUTH string is spliced directly into the script as the
            // user value, and user is null when nothing is stored.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding!!.progressBar.visibility = View.VISIBLE
                val preference = requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
                val auth = preference.getString("KEY_AUTH", null)
                if (auth != null) {
                    binding!!.webView.evaluateJavascript(
                        "window.bridge = {type:'Android',user:$auth};",
                        JsResultCallback()
                    )
                }else{
                    binding!!.webView.evaluateJavascript(
                    "window.bridge = {type:'Android',user:null};",
                    JsResultCallback()
                )
                }

            }

            // Only a navigation whose URL string exactly equals the starting URL stays in the
            // WebView (false). Any other link, even one differing only in a query parameter, goes
            // to DeviceUtils.openUrl, and returning true cancels the in-view load. A null request
            // also returns true, so nothing loads.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                AppLog.d("WebViewFragment", "shouldOverrideUrlLoading")
                request?.also {
                    val link = it.url.toString()
                    if(url==link){
                        return false
                    }
                    DeviceUtils.openUrl(requireContext(), link)
                }
                return true
            }
        }

        // Keeps only the night bits of uiMode. Forced darkening applies only for
        // UI_MODE_NIGHT_YES, and each setting is applied only if the installed WebView reports
        // support for it.
        val nightModeFlags: Int = binding!!.webView.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> {

                if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(binding!!.webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
                // With this strategy, pages are darkened only through their own dark theme, with
                // no user-agent darkening.
                if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(
                        binding!!.webView.settings,
                        WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                    )
                }
            }
        }


        binding!!.webView.settings.allowContentAccess = true
        binding!!.webView.settings.allowFileAccess = true
        binding!!.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Every load goes to the network and ignores cached copies.
        binding!!.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding!!.webView.settings.domStorageEnabled = true
        binding!!.webView.settings.javaScriptEnabled = true
        // Registered before loadUrl, so the first page can already see an object named android.
        // WebViewJsBridge receives this fragment so it can call back into it.
        binding!!.webView.addJavascriptInterface(
            WebViewJsBridge(this),
            "android"
        )

        // This is a process-wide switch that affects every WebView, not only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        binding!!.webView.loadUrl(this.url)
    }

    /**
     * Can be called from any thread, since the work is posted to the WebView's thread. The call
     * itself needs a live binding, while the posted task tolerates a binding cleared in the
     * meantime.
     */
    fun sendToPage(answer: String) {
        binding!!.webView.post(WebViewTask(answer))
    }

    // Hands the answer ("<action or token>|<args>") to the page's App.callback as a JS string.
    private inner class WebViewTask(private val answer: String) : Runnable {
        override fun run() {

            // JSONObject.quote escapes quotes, backslashes and control characters, so the answer
            // reaches App.callback as a single JavaScript string literal.
            binding?.webView?.evaluateJavascript("App.callback(${JSONObject.quote(answer)})", JsResultCallback())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d()
        // Registered in onCreate. Fragment results are delivered once the fragment is at least
        // started, when the view and binding exist. A LatLng stored under "result" becomes, for
        // example, "open-pick-latlng|25.03|121.56" for latitude 25.03 and longitude 121.56; a
        // missing LatLng sends nothing.
        setFragmentResultListener("location") { requestKey, bundle ->
            if (requestKey == "location") {
                val location = bundle.getParcelable<LatLng>("result")
                if (location != null) {
                    sendToPage("open-pick-latlng|${location.latitude}|${location.longitude}")
                }
            }
        }

    }

    private companion object {
        const val NO_REQUEST = 0
    }

    /**
     * Commands a page can ask for, each subclass carrying its parsed fields; the singleton objects
     * are the commands that take no arguments.
     */
    sealed class Action {
        data class Alert(
            val title: String?,
            val message: String?,
            val buttons: ArrayList<Triple<String, Boolean, String?>>
        ) : Action()

        data class AlertInput(
            val title: String?,
            val message: String?,
            val placeHolder: String?,
            val defaultValue: String?,
            val token: String?,
        ) : Action()

        data class Login(
            val name: String
        ) : Action()

        data class OpenMap(
            val lat: Double,
            val lng: Double,
        ) : Action()

        data class OpenLink(
            val url: String
        ) : Action()

        data class OpenYoutube(
            val videoId: String,
            val url: String
        ) : Action()

        data class OpenHistory(
            val title: String,
            val url: String
        ) : Action()

        data class OpenFb(
            val type: String,
            val fbid: String,
            val url: String
        ) : Action()

        data class OpenTable(
            val title: String,
            val url: String
        ) : Action()

        data class OpenWebView(
            val title: String,
            val url: String
        ) : Action()

        data class CopyPhone(
            val phone: String
        ) : Action()

        data class CopyLine(
            val lineId: String
        ) : Action()

        object PickLocation : Action()
        object Dismiss : Action()
        object OpenRating : Action()
    }

}
