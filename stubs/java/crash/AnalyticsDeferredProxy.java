// Stand-in for Crashlytics' analytics deferred proxy (crash reporting is not available here): holds the
// breadcrumb handlers waiting for analytics and the breadcrumb source / event logger set once it arrives.
package crash;

import java.util.ArrayList;
import java.util.List;

import breadcrumbs.BreadcrumbRouter;
import events.BlockingEventReceiver;

public final class AnalyticsDeferredProxy {
    public final List<Object> pendingHandlers = new ArrayList<>();
    public BreadcrumbRouter breadcrumbSource;
    public BlockingEventReceiver eventLogger;
}
