/*
 * Runs the app the way a launcher would and reports the screen left on top, as a single
 * Robolectric test that main can also run through JUnitCore. drive starts the stub server, grants
 * or withholds the permissions the manifest requests, and picks the first launcher activity whose
 * class name starts with the wanted prefix. It then alternates start and nextStarted until no
 * started intent with a component is pending. dump prints the top activity's view tree
 * recursively, and the decor view is drawn into a PNG using native graphics.
 */
package com.zenraro.zy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the launcher activity of the manifest as the system would, with the
 * stand-in server running and the app's permissions granted (-Ddrive.permissions=deny: not granted),
 * follows every activity it starts, lets the main looper run, then prints the screen on top (its view
 * tree with ids, texts and visibility) and writes it to target/screen.png.
 * -Ddrive.launcher=<name prefix> picks one of several launcher entries (default: the app's own).
 * Run: mvn -B -ntp test -Dtest=AppDriver [-Ddrive.launcher=com.sellalor.tsy]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

    /**
     * The exit status is 0 only when every test passed, and each failure's trace goes to stderr
     * first, so a shell script can rely on the status.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppDriver.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void drive() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Any value other than "deny", including no value, grants every permission the package
        // info lists as requested.
        if (!"deny".equals(System.getProperty("drive.permissions"))) {
            String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        }
        // The default prefix is the package name plus a dot, so only activities inside the app's
        // own package match; the first match in query order wins.
        String wanted = System.getProperty("drive.launcher", app.getPackageName() + ".");
        Intent launch = null;
        List<ResolveInfo> launchers = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        for (ResolveInfo info : launchers) {
            if (launch == null && info.activityInfo.name.startsWith(wanted)) {
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (launch == null) {
            throw new AssertionError("no launcher activity starting with " + wanted + " in " + launchers.size());
        }
        Activity top = start(launch);
        // Each started activity becomes top in turn; the walk ends when neither the activity nor
        // the application has a pending intent that names a component.
        for (Intent next; (next = nextStarted(app, top)) != null; ) {
            top = start(next);
        }
        System.out.println("== " + top.getClass().getName() + " title=" + top.getTitle());
        View root = top.getWindow().getDecorView();
        dump(root, "");
        try {
            // Math.max(1, …) is needed because createBitmap rejects a zero width or height, which
            // a view that was never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to target/screen.png");
        } catch (Throwable e) {
            System.out.println("== no PNG: " + e);
        }
    }

    /**
     * The activity class is loaded by the name in the intent's component; after setup, five
     * seconds of main-looper time let posted and delayed work due in that window run.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("== starting " + name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /**
     * The activity's own record is checked first, then the application's, which also records
     * starts made through the application context; an intent with no component ends the walk.
     */
    private static Intent nextStarted(Application app, Activity current) {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next == null || next.getComponent() == null ? null : next;
    }

    private static void dump(View v, String indent) {
        String id = "";
        // Ids are shown by resource entry name; an id with no entry, such as one set at runtime,
        // makes the lookup throw and is shown as a number instead.
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
