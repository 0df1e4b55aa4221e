// Stand-in for Crashlytics' breadcrumb source (crash reporting is not available here): keeps the
// registered breadcrumb handlers.
package breadcrumbs;

import java.util.ArrayList;
import java.util.List;

public final class BreadcrumbRouter {
    public final List<Object> handlers = new ArrayList<>();

    public BreadcrumbRouter(int unused) {
    }

    public void register(Object handler) {
        handlers.add(handler);
    }
}
