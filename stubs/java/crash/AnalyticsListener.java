// Stand-in for Crashlytics' analytics-connector listener (crash reporting is not available here):
// analytics events are received and dropped.
package crash;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import breadcrumbs.BreadcrumbRouter;
import events.BlockingEventReceiver;

public final class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
    public BreadcrumbRouter breadcrumbSource;
    public BlockingEventReceiver eventLogger;

    /**
     * Ignored here; Crashlytics hands each event to its receivers.
     */
    @Override
    public void onMessageTriggered(int id, Bundle extras) {
    }
}
