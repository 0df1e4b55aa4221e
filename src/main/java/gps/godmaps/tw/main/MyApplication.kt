package gps.godmaps.tw.main

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import crash.FirebaseCrashlytics
import gps.godmaps.tw.R
import logging.AppLog
import startup.CrashHandler
import utils.DeviceUtils

class MyApplication : Application() {

  private val listener = OnMapsSdkInitializedCallback { AppLog.d("MapsInitializer", it.name) }
  override fun onCreate() {
    super.onCreate()
    AppLog.e()
    // The previous default handler, which may be null, is handed to CrashHandler.
    Thread.getDefaultUncaughtExceptionHandler().let {
      Thread.setDefaultUncaughtExceptionHandler(CrashHandler(it))
    }

    FirebaseApp.initializeApp(this)

    // enable crash report collection and persist the choice
    val firebaseApp = FirebaseApp.getInstance()
    val crashlytics = firebaseApp.get(FirebaseCrashlytics::class.java)
      ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
    // Always true, so only the non-null branches run. setInManifest is cleared,
    // crashlyticsDataCollectionEnabled becomes true, and true is persisted under
    // firebase_crashlytics_collection_enabled.
    val collectionEnabled: Boolean? = true
    val arbiter = crashlytics.core.dataCollectionArbiter
    synchronized(arbiter) {
      if (collectionEnabled != null) {
        arbiter.setInManifest = false
      }
      arbiter.crashlyticsDataCollectionEnabled = if (collectionEnabled != null) {
        collectionEnabled
      } else {
        arbiter.getDataCollectionValueFromManifest(arbiter.firebaseApp.applicationContext)
      }
      val editor = arbiter.sharedPreferences.edit()
      if (collectionEnabled != null) {
        editor.putBoolean("firebase_crashlytics_collection_enabled", true)
      } else {
        editor.remove("firebase_crashlytics_collection_enabled")
      }
      editor.apply()
      // While collection is on, the data-collection task is completed once; when it is off, a
      // resolved task is replaced by a new one.
      synchronized(arbiter.taskLock) {
        if (arbiter.isAutomaticDataCollectionEnabled()) {
          if (!arbiter.taskResolved) {
            arbiter.dataCollectionEnabledTask.trySetResult(null)
            arbiter.taskResolved = true
          }
        } else if (arbiter.taskResolved) {
          arbiter.dataCollectionEnabledTask = TaskCompletionSource()
          arbiter.taskResolved = false
        }
      }
    }

    // precondition checks, then the task runs off the UI thread
    val appContext = applicationContext
    val providerInstallListener = DeviceUtils()
    Preconditions.checkNotNull(appContext, "Context must not be null")
    Preconditions.checkMainThread("Must be called on the UI thread")
    ProviderInstaller.installIfNeededAsync(appContext, providerInstallListener)

    // Notification channels exist only from API 26. Creating one with an existing ID updates it
    // rather than adding another.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // 将渠道名称定义成字符串资源
      val name: CharSequence = getString(R.string.default_notification_channel_name)

      // 渠道 ID
      val id = getString(R.string.default_notification_channel_id)

      // 渠道重要性
      val importance = NotificationManager.IMPORTANCE_HIGH

      // 实例化渠道对象
      val channel = NotificationChannel(id, name, importance)
      channel.enableVibration(true)
      channel.enableLights(true)

      // 在系统通知管理器中创建该渠道
      val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.createNotificationChannel(channel)
      // Removes any channel left under the fixed ID "NOTIFICATION_DEFAULT".
      notificationManager.deleteNotificationChannel("NOTIFICATION_DEFAULT")
    }

    MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, listener)

    //region screen UI ,0 = default , 1 = dark mode , 2 = light mode
    val sp = getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
    // Any stored value other than 0 or 1 (2, light, included) gives light mode.
    val mode = sp.getInt("KEY_DARK_MODE",0)

    AppCompatDelegate.setDefaultNightMode(
      when (mode) {
        0 -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        1 -> AppCompatDelegate.MODE_NIGHT_YES
        else -> AppCompatDelegate.MODE_NIGHT_NO
      }
    )
    //endregion
  }

  companion object {
    private const val DEFAULT_FLAG = 0
  }
}
