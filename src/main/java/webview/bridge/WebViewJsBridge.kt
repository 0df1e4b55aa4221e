/*
 * Receives JSON action messages from JavaScript in the fragment's WebView, turns each into one of
 * WebViewFragment's Action values, and then carries that action out on the UI thread. Parsing runs
 * on the calling thread and yields an Action or null. Only that finished value is passed to
 * runOnUiThread, where a single when picks a dialog, fragment transaction, activity launch or
 * helper call. Every step reaches the screen through the held fragment, so the fragment must still
 * be attached.
 */
package webview.bridge

import android.app.AlertDialog
import android.content.Intent
import android.webkit.JavascriptInterface
import app.dialogs.DialogClickListener
import app.dialogs.toListDialog
import app.helpers.AppUtils
import app.helpers.forEachJson
import app.home.DialogClickHandler
import app.profile.InputDialogFragment
import app.webview.LineIdCopyAction
import app.webview.LoginSyncCoroutine
import app.webview.PhoneCopyOrDialAction
import app.webview.TextItemBinder
import app.webview.TokenCollectCallback
import app.webview.WebViewFragment
import app.webview.WebViewFragment.Action
import app.webview.WebViewSendCoroutine
import utils.DeviceUtils
import app.utils.openRating
import app.utils.openUrl
import logging.AppLog
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.R
import gps.godmaps.tw.main.history.HistoryActivity
import gps.godmaps.tw.main.table.TableActivity
import gps.godmaps.tw.main.webview.WebViewActivity
import org.json.JSONObject
import app.location.SelectLocationFragment

class WebViewJsBridge(val fragment: WebViewFragment) {
    /**
     * Tag for the first of the two log lines written per message; the second line uses the
     * fragment's tag, so each message shows under both.
     */
    val logTag = "WebJsInterface"

    /**
     * The page calls this with a JSON string such as
     * {"action":"open-map","params":{"lat":25.0,"lng":121.5}}, which becomes Action.OpenMap(25.0,
     * 121.5) and opens a map. An exception thrown while parsing leaves the method before
     * runOnUiThread, so nothing is posted for that message.
     */
    @JavascriptInterface
    fun doActionEvent(text: String) {
        AppLog.d(logTag, text)
        AppLog.d("WebViewFragment", text)

        // JSONObject throws JSONException on text that is not a JSON object, and getString throws
        // when "action" is absent.
        val json = JSONObject(text)
        val actName = json.getString("action")

        // Unknown names yield null, and so do object-params actions whose "params" object is
        // missing, because optJSONObject returns null and ?.run skips the constructor. copy-phone
        // and copy-line read "params" as a plain string and throw without it, while open-link uses
        // optString and does not throw.
        val action = when (actName) {
            "copy-phone" -> Action.CopyPhone(
                json.getString("params")
            )

            "copy-line" -> Action.CopyLine(
                json.getString("params")
            )

            "open-link" -> Action.OpenLink(
                json.optString("params")
            )

            "alert" -> {
                // Unlike alert-input, a missing params object produces no alert at all.
                json.optJSONObject("params")?.run {
                    Action.Alert(
                        optString("title"),
                        optString("message"),
                        arrayListOf<Triple<String, Boolean, String?>>().also {
                            // TokenCollectCallback fills the list with (label, flag, optional
                            // string) triples. Without a "buttons" array the list stays empty and
                            // the dialog shows only a title and message.
                            optJSONArray("buttons")?.forEachJson(TokenCollectCallback(it))
                        }
                    )

                }
            }

            "alert-input" -> {
                // Falls back to an AlertInput with every field null, so the input dialog still
                // opens when the page sends no params. optString with a null fallback keeps value
                // and token null when their keys are absent.
                json.optJSONObject("params")?.run {
                    Action.AlertInput(
                        optString("title"),
                        optString("message"),
                        optString("placeholder"),
                        optString("value", null),
                        optString("token", null)
                    )
                } ?: Action.AlertInput(null, null, null, null, null)
            }

            "open-score5" -> {
                Action.OpenRating
            }

            "open-pick-latlng" -> {
                Action.PickLocation
            }

            "open-webView" -> {
                // Inside a present params object, getString throws for a missing title or url, so
                // open-webView, open-table and open-history need both keys.
                json.optJSONObject("params")?.run {
                    Action.OpenWebView(
                        getString("title"),
                        getString("url")
                    )
                }
            }

            "open-table" -> {
                json.optJSONObject("params")?.run {
                    Action.OpenTable(
                        getString("title"),
                        getString("url")
                    )
                }
            }

            "login" -> {
                // Because this uses optString, a params object without "value" still builds a
                // Login action; that string later prefills the nickname dialog.
                json.optJSONObject("params")?.run {
                    Action.Login(optString("value"))
                }
            }

            "dismiss" -> {
                Action.Dismiss
            }

            "open-history" -> {
                json.optJSONObject("params")?.run {
                    Action.OpenHistory(
                        getString("title"), getString("url")
                    )
                }
            }

            "open-map" -> {
                // getDouble requires both lat and lng; a missing or non-numeric value throws
                // before anything is shown.
                json.optJSONObject("params")?.run {
                    Action.OpenMap(
                        getDouble("lat"),
                        getDouble("lng")
                    )
                }
            }

            "open-fb" -> {
                // type, fbid and url must all be present; type is compared with "profile" only
                // when the link is opened.
                json.optJSONObject("params")?.run {
                    Action.OpenFb(
                        getString("type"),
                        getString("fbid"),
                        getString("url")
                    )
                }
            }

            "open-youtube" -> {
                json.optJSONObject("params")?.run {
                    Action.OpenYoutube(
                        getString("vid"), getString("url")
                    )
                }
            }

            else -> null
        }

        // The page calls on the WebView's bridge thread; dialogs and fragment transactions run on
        // the main thread.
        fragment.requireActivity().runOnUiThread {
            // Smart-casts this to each Action subtype, so fields such as url, title and lat are
            // read directly; a null action does nothing.
            action?.run {
                when (this) {
                    is Action.CopyPhone -> {
                        // The row labels come from a string-array resource, and the chosen row
                        // goes to PhoneCopyOrDialAction, which is built with this action and the
                        // fragment.
                        val items = fragment.requireContext().resources.getStringArray(R.array.make_call_action)
                        val listener = PhoneCopyOrDialAction(fragment, this)
                        items.toListDialog(
                            fragment.requireContext(),
                            android.R.layout.simple_list_item_1,
                            TextItemBinder,
                            listener
                        ).create().show()
                    }

                    is Action.CopyLine -> {
                        val items = fragment.requireContext().resources.getStringArray(R.array.open_line_app_action)
                        val listener = LineIdCopyAction(fragment, this)
                        items.toListDialog(
                            fragment.requireContext(),
                            android.R.layout.simple_list_item_1,
                            TextItemBinder,
                            listener
                        ).create().show()
                    }

                    is Action.OpenLink -> {
                        fragment.requireContext().openUrl(url)
                    }

                    is Action.OpenYoutube -> {
                        fragment.requireContext().openUrl(url)
                    }

                    is Action.Alert -> {
                        val dialogBuilder = AlertDialog.Builder(fragment.requireContext()).apply {
                            setTitle(title)
                            setMessage(message)
                            // Only the first three buttons are mapped: index 0 becomes the
                            // positive button, 1 the negative and 2 the neutral. Later entries are
                            // skipped, so a four-button list shows three.
                            buttons.forEachIndexed { index, button ->
                                when (index) {
                                    0 -> {
                                        setPositiveButton(button.first, DialogClickListener(button, 1, fragment))
                                    }

                                    1 -> {
                                        setNegativeButton(button.first, DialogClickHandler(button, index, fragment))
                                    }

                                    2 -> {
                                        setNeutralButton(button.first, DialogClickListener(button, 1, fragment))
                                    }

                                    else -> return@forEachIndexed
                                }
                            }
                        }
                        dialogBuilder.create().show()
                    }

                    is Action.AlertInput -> {
                        // The dialog is shown through the parent fragment manager with a null tag.
                        // Its confirm handler is built with this AlertInput, so the parsed token
                        // goes with it.
                        val fragmentManager = fragment.parentFragmentManager
                        val inputDialog = InputDialogFragment()
                        inputDialog.title = title
                        inputDialog.hint = placeHolder
                        inputDialog.message = message
                        inputDialog.initialText = defaultValue
                        inputDialog.onConfirm = WebViewSendCoroutine(this, fragment)
                        inputDialog.show(fragmentManager, null)
                    }

                    is Action.Dismiss -> AppUtils.finishFragmentHost(fragment)

                    is Action.PickLocation -> {
                        // Because this uses add rather than replace, SelectLocationFragment goes
                        // into R.id.fragmentContainer on top of what is already there, and this
                        // chain records no back-stack entry.
                        fragment.parentFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, SelectLocationFragment())
                            .commit()
                    }

                    is Action.OpenTable -> fragment.requireContext().run {
                        // url and title travel as string extras, which TableActivity must read
                        // under the same key names.
                        val intent = Intent(this, TableActivity::class.java)
                        intent.putExtra("BUNDLE_KEY_URL", url)
                        intent.putExtra("BUNDLE_KEY_TITLE", title)
                        fragment.startActivity(intent)
                    }

                    is Action.OpenHistory -> fragment.requireContext().run {
                        val intent = Intent(this, HistoryActivity::class.java)
                        intent.putExtra("BUNDLE_KEY_TITLE", title)
                        intent.putExtra("BUNDLE_KEY_URL", url)
                        fragment.startActivity(intent)
                    }

                    is Action.OpenWebView -> fragment.requireContext().run {
                        val webViewIntent = Intent(this, WebViewActivity::class.java)
                        webViewIntent.putExtra("BUNDLE_KEY_Title", title)
                        webViewIntent.putExtra("BUNDLE_KEY_URL", url)
                        fragment.startActivity(webViewIntent)
                    }

                    is Action.OpenFb -> {
                        // Any type other than the exact string "profile" is passed as 2.
                        AppUtils.openFacebookLink(
                            fragment.requireContext(),
                            if (type == "profile") 1 else 2,
                            fbid,
                            url
                        )
                    }

                    is Action.OpenMap -> {
                        DeviceUtils.openMap(
                            fragment.requireContext(), LatLng(lat, lng)
                        )
                    }

                    is Action.Login -> {
                        // Reuses the alert-input dialog, but with fixed nickname strings from
                        // resources, no message, and LoginSyncCoroutine as the confirm handler.
                        val fragmentManager = fragment.parentFragmentManager
                        val inputDialog = InputDialogFragment()

                        inputDialog.title = fragment.getString(R.string.nickName)
                        inputDialog.hint = fragment.getString(R.string.input_nickname)
                        inputDialog.message = null
                        inputDialog.initialText = name
                        inputDialog.onConfirm = LoginSyncCoroutine(fragment)
                        inputDialog.show(fragmentManager, null)
                    }
                    is Action.OpenRating -> fragment.requireContext().openRating(null)

                    else -> {}
                }
            }
        }
    }

}
