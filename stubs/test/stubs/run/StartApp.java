// The start command's host: Robolectric stands in for the phone. It starts the server stand-in, launches
// MainActivity as the launcher would, grants its permission request as a user would, lets the startup
// flow run against the server until HomeActivity opens, then prints what the screen shows and writes
// target/start-screen.png. Run it with the README's start command (it is not part of the test suite).
package stubs.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import gps.godmaps.tw.main.MainActivity;
import gps.godmaps.tw.main.home.HomeActivity;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import stubs.maps.ShadowGoogleMap;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("godmaps.port", 0));
        System.setProperty("godmaps.server", server.versionBaseUrl());
        try {
            MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
            grantPermissions(launch);
            Intent home = waitForActivity(launch, HomeActivity.class);
            // Robolectric only records startActivity and creates nothing, so the recorded intent
            // is used here to build and resume HomeActivity, as Android would do on its own.
            // MainActivity is never paused or stopped.
            Activity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            View root = screen.getWindow().getDecorView().getRootView();
            RecyclerView chat = screen.findViewById(gps.godmaps.tw.R.id.messageList);
            // Waits (at most 30 s) until the route is drawn and the chat has its messages, then a little more.
            for (int i = 0; i < 100 && (ShadowGoogleMap.latest() == null || ShadowGoogleMap.latest().markers().isEmpty()
                    || chat.getAdapter() == null || chat.getAdapter().getItemCount() == 0); i++) {
                frames(root, 300);
            }
            frames(root, 2000);
            // The user pulls the tab row up to the middle: the map above, the tabs, the chat below.
            BottomSheetBehavior.from(screen.findViewById(gps.godmaps.tw.R.id.bottomSheetLayout))
                    .setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            frames(root, 1500);
            System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
            printTexts(root);
            System.out.println("== the chat shows:");
            for (int i = 0; i < chat.getChildCount(); i++) {
                View row = chat.getChildAt(i);
                if (row.getBottom() <= 0 || row.getTop() >= chat.getHeight()) continue;
                StringBuilder line = new StringBuilder();
                collectTexts(row, line);
                System.out.println("  " + line.toString().replaceAll(" \\| $", ""));
            }
            System.out.println("== the map shows:\n" + ShadowGoogleMap.latest().describe());
            System.out.println("== server answered: " + server.requests);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Answers the activity's pending permission request with every permission granted. */
    static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        // Grants the permissions to the application so later permission checks agree, then calls
        // the callback directly, which on a phone only the system dialog would trigger. Every
        // answer is granted, so no denial path runs.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    /** Runs the main looper while background work answers, until the activity starts the given screen. */
    static Intent waitForActivity(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Robolectric's main looper runs posted work only when it is idled, so each pass
            // advances it 50 ms before checking for a started activity.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /**
     * Runs the main looper for the given time as a phone's frames would. Robolectric's window schedules
     * no frame for an invalidation alone (a sheet sliding), so each tick runs the pre-draw pass a phone's
     * frame runs; there CoordinatorLayout moves the views that follow the sheet (MapBehavior, BottomBehavior).
     */
    static void frames(View root, long millis) throws InterruptedException {
        for (long end = System.nanoTime() + millis * 1_000_000; System.nanoTime() < end; ) {
            root.getViewTreeObserver().dispatchOnPreDraw();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(16);
        }
        root.getViewTreeObserver().dispatchOnPreDraw();
        ShadowLooper.idleMainLooper();
    }

    static void collectTexts(View view, StringBuilder line) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), line);
        }
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
