// Stand-in for FirebaseCrashlytics (com.google.firebase.crashlytics), which is not available here:
// only what MyApplication reads - the core (a) and its data-collection arbiter (a.b) - holding the
// collection flag in the same preference, with no crash reports sent anywhere. CrashlyticsRegistrar
// makes it a Firebase component, so FirebaseApp.get(e_2.class) returns it.
package h5;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public final class e_2 {
    public final Core a;

    public e_2(FirebaseApp app) {
        a = new Core(new Arbiter(app));
    }

    /** CrashlyticsCore: b = its DataCollectionArbiter. */
    public static final class Core {
        public final Arbiter b;

        Core(Arbiter b) {
            this.b = b;
        }
    }

    /** DataCollectionArbiter: whether crash reports may be collected. */
    public static final class Arbiter {
        static final String KEY = "firebase_crashlytics_collection_enabled";
        public final SharedPreferences a;
        public final FirebaseApp b;
        public final Object c = new Object();
        public TaskCompletionSource<Void> d = new TaskCompletionSource<>();
        public boolean e;
        public boolean f;
        public Boolean g;

        Arbiter(FirebaseApp app) {
            b = app;
            a = app.getApplicationContext().getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
            g = a.contains(KEY) ? a.getBoolean(KEY, true) : null;
        }

        /** The flag set in the manifest; the stand-in has none. */
        public Boolean a(Context context) {
            return null;
        }

        /** Whether collection is on: the stored choice, else the app's default. */
        public boolean b() {
            return g != null ? g : b.isDataCollectionDefaultEnabled();
        }
    }
}
