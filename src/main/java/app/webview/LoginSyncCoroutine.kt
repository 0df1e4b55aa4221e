/*
 * Starts a login in the fragment's lifecycleScope, so invoke returns at once and the work stops if
 * that scope is cancelled. NicknameLoginCoroutine runs on the main thread. Only when it returns
 * true is the stored auth value read from preferences and passed to the page's App.login.
 */
package app.webview

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context

class LoginSyncCoroutine(private val fragment: WebViewFragment) : suspend (String) -> Unit {
                override suspend fun invoke(nickname: String){
                    fragment.lifecycleScope.launch {

                            val success = withContext(Dispatchers.Main) {
                                 NicknameLoginCoroutine(fragment, nickname)()
                            }
                            if (success) {
                                val sp =
                                    fragment.requireContext()
                                        .getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)

                                // A missing key yields null, which the template turns into the
                                // text App.login(null).
                                val auth = sp.getString("KEY_AUTH", null)
                                fragment.binding!!.webView.evaluateJavascript("App.login($auth)") {}
                        }
                    }
                }
            }
