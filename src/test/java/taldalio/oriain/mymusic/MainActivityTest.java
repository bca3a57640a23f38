/*
 * These Robolectric tests drive MainActivity through its real views. install adds fake packages to
 * the shadow package manager, and launch builds and sets up the activity. dialog drains the main
 * looper before returning the latest AlertDialog, so every helper that reads dialog text sees
 * posted work finished. execContent pops the next recorded started intent, so each call consumes
 * one start, in order, and written scripts are read back from the app's external Documents folder.
 */
package taldalio.oriain.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Flags of 0 make a user app, while FLAG_SYSTEM marks a system app so that
     * listShowsUserAppsOnly can check it is left out. The label is set as nonLocalizedLabel, so it
     * shows without a string resource.
     */
    static void install(String packageName, String label, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /**
     * Fails unless the next started activity targets the Exec class by name, then returns its
     * content extra, which the tests expect to be an sh command line.
     */
    private static String execContent(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.shizuku.uninstaller.Exec", intent.getComponent().getClassName());
        return intent.getStringExtra("content");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void launchShowsFirstDialogBelowPushedDownToolbar() {
        MainActivity activity = launch();
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.app_name), dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.dialog_text), dialogText(android.R.id.message));
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).isTextSelectable());
        assertEquals("导入默认方案", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        View toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's top margin must equal the platform status_bar_height dimension in pixels,
        // which shows it was pushed below the status bar while the support action bar stays
        // hidden.
        assertEquals(statusBar, ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin);
    }

    /**
     * Clicks the dialog's positive button, then idles again so the copy, any follow-up dialog and
     * any started activity are finished before the assertions run.
     */
    private static void pressImport() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importCopiesMissingDefaultSchemeKeepsExistingOneAndRunsIt() throws Exception {
        MainActivity activity = launch();
        File directory = activity.getExternalFilesDir("Documents");
        File script = new File(directory, "1.sh");
        pressImport();
        String asset = new String(activity.getAssets().open("1.sh").readAllBytes(), "UTF-8");
        assertEquals(asset, read(script));
        assertEquals("sh " + directory + "/1.sh", execContent(activity));

        // On the second pass, an existing 1.sh with other content must survive the import
        // unchanged while the same command still runs; firstDialog reopens the dialog for the next
        // press.
        Files.write(script.toPath(), "echo mine".getBytes());
        activity.firstDialog();
        pressImport();
        assertEquals("echo mine", read(script));
        assertEquals("sh " + directory + "/1.sh", execContent(activity));

        // A file where the folder should be makes the copy fail.
        script.delete();
        directory.delete();
        directory.createNewFile();
        activity.firstDialog();
        pressImport();
        // The newest dialog, fetched after idling, must carry the copy-failure message.
        assertEquals("文件复制失败", dialogText(android.R.id.message));
    }

    /**
     * Returns only the RecyclerView's currently attached child views, so a row scrolled out of
     * view cannot be found here or tapped.
     */
    private static List<View> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.app_rec);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void listShowsUserAppsOnly() {
        install("com.example.player", "播放器", 0);
        install("com.example.radio", "电台", 0);
        install("com.example.system", "系统", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = launch();
        List<String> rows = new ArrayList<>();
        for (View row : rows(activity)) {
            rows.add(text(row, R.id.app_name) + " " + text(row, R.id.app_package_name));
        }
        assertTrue(rows.contains("播放器 com.example.player") && rows.contains("电台 com.example.radio"));
        // Of the system app's label and package, only the package name com.example.system contains
        // the word system, so this check relies on the package column.
        assertFalse(rows.toString().contains("system"));
    }

    /**
     * Clicks every attached row whose package-name text matches exactly; a package with no row on
     * screen is skipped silently.
     */
    private static void tap(MainActivity activity, String packageName) {
        for (View row : rows(activity)) {
            if (text(row, R.id.app_package_name).equals(packageName)) {
                row.performClick();
            }
        }
    }

    @Test
    public void tappingARowPicksItOnce() {
        install("com.example.player", "播放器", 0);
        MainActivity activity = launch();
        tap(activity, "com.example.player");
        // The first tap adds the package and shows it in a toast; a second tap on the same package
        // must show the not_two message in a dialog.
        assertEquals("已加入:com.example.player", ShadowToast.getTextOfLatestToast());
        tap(activity, "com.example.player");
        assertEquals(activity.getString(R.string.not_two), dialogText(android.R.id.message));
    }

    @Test
    public void closingConfirmationWritesAndRunsPicksThenFixedPackages() throws Exception {
        install("com.example.player", "播放器", 0);
        install("com.example.radio", "电台", 0);
        MainActivity activity = launch();
        dialog().dismiss();
        File runner = new File(activity.getExternalFilesDir("Documents"), "runner.sh");
        tap(activity, "com.example.radio");
        tap(activity, "com.example.player");
        // Pressing the extended button must open the confirmation dialog, and dismissing it is
        // expected to write runner.sh and start it. Tap order, radio then player, is kept in the
        // written list, which ends with two fixed bbkmusic packages.
        activity.findViewById(R.id.extended_fab).performClick();
        assertEquals(activity.getString(R.string.sigh_emotion), dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.isok), dialogText(android.R.id.message));
        dialog().dismiss();
        // Idles and fetches the dialog shown after the write, so the file and the started intent
        // are ready for the checks below.
        dialog();
        assertEquals("new_data='[\"com.example.radio\",\"com.example.player\",\"com.android.bbkmusic.local\",\"com.android.bbkmusic\"]'",
                read(runner).split("\n")[0]);
        assertTrue(read(runner).contains("settings put system musicwidget_list_pkg_type_key \"$new_data\""));
        assertEquals("sh " + runner, execContent(activity));

        // A second round after the first run expects the picks cleared, so the first line then
        // holds only the two fixed packages.
        activity.findViewById(R.id.extended_fab).performClick();
        dialog().dismiss();
        dialog();
        assertEquals("new_data='[\"com.android.bbkmusic.local\",\"com.android.bbkmusic\"]'", read(runner).split("\n")[0]);
    }

    @Test
    public void writingWithoutStorageShowsError() {
        MainActivity activity = launch();
        // Passing a null directory, as getExternalFilesDir can return when storage is unavailable,
        // must lead to the ohno dialog rather than an exception.
        activity.writeToFile(null, "runner.sh", "x");
        assertEquals(activity.getString(R.string.ohno), dialogText(android.R.id.message));
    }
}
