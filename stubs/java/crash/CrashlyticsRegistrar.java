// Stand-in for Crashlytics' component registrar: registers the FirebaseCrashlytics stand-in with FirebaseApp
// (listed under com.google.firebase.components.ComponentDiscoveryService in the manifest).
package crash;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public final class CrashlyticsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        // Requires only FirebaseApp; Crashlytics' registrar also requires Firebase installations.
        return Collections.singletonList(Component.builder(FirebaseCrashlytics.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(c -> new FirebaseCrashlytics(c.get(FirebaseApp.class)))
                .build());
    }
}
