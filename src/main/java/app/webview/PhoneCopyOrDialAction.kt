/*
 * Handles a pick about a phone number by its index, ignoring the item text. Index 0 opens the
 * dialer with the number filled in. Index 1 copies the number and shows a toast naming the
 * localized phone label. Other indexes do nothing.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import app.dialogs.toToast
import gps.godmaps.tw.R

class PhoneCopyOrDialAction(private val fragment: WebViewFragment, private val action: WebViewFragment.Action.CopyPhone) : (Int, String) -> Unit {
                override fun invoke(which: Int, item: String) {
                    when (which) {
                        0 -> {
                            // ACTION_DIAL only fills in the dialer; the user still places the
                            // call.
                            fragment.startActivity(Intent(Intent.ACTION_DIAL).also { it.data = Uri.parse("tel:${action.phone}") })
                        }

                        1 -> {
                            fragment.requireContext().copyText(action.phone)
                            String.format(fragment.getString(R.string.copy_success), fragment.requireContext().getString(R.string.phone)).toToast(fragment.requireContext()).show()
                        }
                    }
                }
            }
