// Stand-in for Crashlytics' blocking analytics event receiver (crash reporting is not available here):
// keeps the event logger and the time unit it would wait in.
package events;

import java.util.concurrent.TimeUnit;

import crash.OriginEventLogger;

public final class BlockingEventReceiver {
    public final OriginEventLogger logger;
    public final TimeUnit unit;

    /**
     * Keeps the unit but no timeout amount.
     */
    public BlockingEventReceiver(OriginEventLogger logger, TimeUnit unit) {
        this.logger = logger;
        this.unit = unit;
    }
}
