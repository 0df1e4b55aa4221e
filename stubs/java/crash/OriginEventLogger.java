// Stand-in for Crashlytics' origin analytics event logger (crash reporting is not available here):
// keeps the analytics connector it would log through.
package crash;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Offers no logEvent, unlike Crashlytics' logger.
 */
public final class OriginEventLogger {
    public final AnalyticsConnector connector;

    public OriginEventLogger(AnalyticsConnector connector) {
        this.connector = connector;
    }
}
