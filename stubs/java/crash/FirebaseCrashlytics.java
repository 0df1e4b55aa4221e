// Stand-in for FirebaseCrashlytics (com.google.firebase.crashlytics), which is not available here:
// only what MyApplication reads - the core and its data-collection arbiter - holding the
// collection flag in the same preference, with no crash reports sent anywhere. CrashlyticsRegistrar
// makes it a Firebase component, so FirebaseApp.get(FirebaseCrashlytics.class) returns it.
package crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public final class FirebaseCrashlytics {
    public final Core core;

    public FirebaseCrashlytics(FirebaseApp app) {
        core = new Core(new DataCollectionArbiter(app));
    }

    /** CrashlyticsCore, reduced to its DataCollectionArbiter. */
    public static final class Core {
        public final DataCollectionArbiter dataCollectionArbiter;

        Core(DataCollectionArbiter dataCollectionArbiter) {
            this.dataCollectionArbiter = dataCollectionArbiter;
        }
    }

    /** Whether crash reports may be collected. */
    public static final class DataCollectionArbiter {
        static final String KEY = "firebase_crashlytics_collection_enabled";
        public final SharedPreferences sharedPreferences;
        public final FirebaseApp firebaseApp;
        public final Object taskLock = new Object();
        public TaskCompletionSource<Void> dataCollectionEnabledTask = new TaskCompletionSource<>();
        public boolean taskResolved;
        public boolean setInManifest;
        public Boolean crashlyticsDataCollectionEnabled;

        DataCollectionArbiter(FirebaseApp app) {
            firebaseApp = app;
            sharedPreferences = app.getApplicationContext().getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
            // Reads the stored choice only; a missing key gives null, so the app-wide default
            // decides.
            crashlyticsDataCollectionEnabled = sharedPreferences.contains(KEY) ? sharedPreferences.getBoolean(KEY, true) : null;
        }

        /** The flag set in the manifest; the stand-in has none. */
        public Boolean getDataCollectionValueFromManifest(Context context) {
            // Always null and setInManifest stays false, whereas Crashlytics reads this flag from
            // the manifest's meta-data.
            return null;
        }

        /** Whether collection is on: the stored choice, else the app's default. */
        public boolean isAutomaticDataCollectionEnabled() {
            return crashlyticsDataCollectionEnabled != null ? crashlyticsDataCollectionEnabled : firebaseApp.isDataCollectionDefaultEnabled();
        }
    }
}
