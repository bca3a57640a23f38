/*
 * After installing two user apps, the test builds MainActivity from the package manager's launcher
 * intent and idles the main looper. It then renders the activity's decor view and the latest
 * dialog's decor view into PNG files through save. The qualifiers fix the screen at 360 by 640 dp
 * at xhdpi, twice the base density, so the full-screen picture is 720 by 1280 pixels.
 */
package taldalio.oriain.mymusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric from its launcher intent, as Android would, with two user
 * apps installed, and saves pictures of the screen and of the first dialog under target/.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws IOException {
        MainActivityTest.install("com.example.player", "播放器", 0);
        MainActivityTest.install("com.example.radio", "电台", 0);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("taldalio.oriain.mymusic");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs queued main-thread work so that whatever was posted during setup, including the
        // dialog read two lines below, is shown and laid out before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "target/screen.png");
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/dialog.png");
    }

    private static void save(View view, String path) throws IOException {
        // The bitmap takes the view's laid-out width and height, and createBitmap rejects a width
        // or height of zero, so the view must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the file
        // even when compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(path).getAbsolutePath());
    }
}
