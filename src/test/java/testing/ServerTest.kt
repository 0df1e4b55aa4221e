/*
 * Base class for the Robolectric tests. Before each test it clears the app's prefs and
 * ApiProcessor.cache, starts an AppServer on a free port and points the server system property at
 * it. After each test it stops the server and clears the property.
 */
package testing

import android.content.Context
import api.ApiProcessor
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** Fresh prefs and API map, and a stand-in server the app's version lookup points at, for each test. */
abstract class ServerTest {
    protected lateinit var server: AppServer
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val prefs get() = app.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)

    @Before fun startServer() {
        prefs.edit().clear().commit()
        ApiProcessor.cache.clear()
        server = AppServer.start(0)
        System.setProperty("godmaps.server", server.versionBaseUrl())
    }

    @After fun stopServer() {
        server.stop()
        System.clearProperty("godmaps.server")
    }

    /**
     * Tries up to 200 times. Each try idles the main looper for 50 ms, then sleeps 50 ms of real
     * time, so a failure comes after at least 10 s of sleeping.
     */
    protected fun <T> until(what: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
