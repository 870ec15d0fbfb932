/*
 * Starts three local servers once for the class, one each for the app's API, the text-video
 * service and the speech service, with data kept under launch-data in the working directory. The
 * single test then resolves the package's launcher intent, builds whatever activity it names under
 * Robolectric with native graphics on a 360x640 dp xhdpi screen, prints the application class, the
 * activity class and every visible text, and draws the window into a PNG. The servers are stopped
 * after the class finishes.
 */
package com.ixlevel.clip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeren.func.TextVideoTestBase;
import com.ixlevel.stubserver.ApiServer;
import com.library.model.ServerTestBase;
import com.rd.xunfei.XunfeiServiceTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.textvideo.TextVideoServer;
import stubserver.xunfei.LfasrServer;

/**
 * The README's start command (mvn -B -q test -Dtest=LaunchApp): starts the server stand-ins the
 * start calls, then the program from its manifest as the launcher does, prints the texts the first
 * screen shows and writes a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private static ApiServer api;
    private static TextVideoServer textVideo;
    private static LfasrServer speech;

    /** Before App starts: the app's API and uploads, the text-video service and its speech service, data in target/launch-data. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Paths are built from the user.dir property, so the data folders and the screenshot land
        // relative to the directory the JVM was started in.
        api = ServerTestBase.startApiServer(new File(System.getProperty("user.dir"), "launch-data/api"));
        textVideo = TextVideoTestBase.startTextVideoServer(new File(System.getProperty("user.dir"), "launch-data/textvideo"));
        speech = XunfeiServiceTest.startLfasrServer(new File(System.getProperty("user.dir"), "launch-data/speech"));
    }

    @AfterClass
    public static void stopServers() {
        textVideo.stop();
        speech.stop();
        api.stop();
    }

    @Test
    public void launch() throws Exception {
        // The intent comes from the package manager, so the first screen is whichever activity the
        // manifest marks as the launcher entry rather than a class fixed in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the resolved component is not an Activity, so
        // a wrong manifest entry fails here.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs tasks posted during setup so the texts and the drawing reflect the settled first
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("First screen: " + cls.getName());
        printTexts(root);
        // The qualifiers give 360x640 dp at xhdpi (a factor of 2), so a decor view that fills the
        // screen gives a 720x1280 pixel bitmap; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Prints depth first in child order; isShown is false when the view or any ancestor is not
     * visible, so whole hidden subtrees are skipped, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
