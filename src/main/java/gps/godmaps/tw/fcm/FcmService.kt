/*
 * Receives new messaging tokens and incoming messages and only logs each event without reading
 * them.
 */
package gps.godmaps.tw.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.AppLog

class FcmService : FirebaseMessagingService() {

  override fun onNewToken(token: String) {
   AppLog.e()
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    AppLog.e()
  }
}
