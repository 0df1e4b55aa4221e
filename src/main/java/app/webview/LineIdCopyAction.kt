package app.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.dialogs.toToast
import gps.godmaps.tw.R

class LineIdCopyAction(private val fragment: WebViewFragment, private val action: WebViewFragment.Action.CopyLine) : (Int, String) -> Unit {
                override fun invoke(which: Int, item: String) {
                    when (which) {
                        0 -> {
                            fragment.requireContext().copyText(action.lineId)
                            val ctx = fragment.requireContext()
                            try {
                                // If no installed app handles this scheme, startActivity throws
                                // ActivityNotFoundException and the https link below is tried.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("line://nv/addFriends/Search"))
                                ctx.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/nv/addFriends/Search"))
                                    ctx.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // Nothing can open the LINE link; the id is still copied
                                }
                            }
                            // Reached whether or not either link opened, since both failures are
                            // caught.
                            String.format(fragment.getString(R.string.copy_success), "Line Id").toToast(fragment.requireContext()).show()
                        }

                        1 -> {
                            fragment.requireContext().copyText(action.lineId)
                            String.format(fragment.getString(R.string.copy_success), "Line Id").toToast(fragment.requireContext()).show()
                        }
                    }
                }
            }
