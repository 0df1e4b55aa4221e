// Stand-in for Crashlytics' component registrar: registers the e_2 stand-in with FirebaseApp
// (listed under com.google.firebase.components.ComponentDiscoveryService in the manifest).
package h5;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public final class CrashlyticsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(e_2.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(c -> new e_2(c.get(FirebaseApp.class)))
                .build());
    }
}
