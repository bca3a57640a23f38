/*
 * Lets the user pick installed non-system apps from a list, turns their package names plus two
 * fixed ones into a shell script that stores them in a system setting, and asks an external
 * activity to run that script. Row taps go through addTo into pkgNameList. The floating button
 * shows a dialog whose dismissal runs start, which writes runner.sh to the documents directory and
 * then empties the list. One dialog builder is reused for every dialog, and each show blurs the
 * activity window until dismissal clears it.
 */
package taldalio.oriain.mymusic;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.DynamicColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import taldalio.AppAdapter;
import taldalio.AppInfo;
import taldalio.oriain.mymusic.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by every dialog in the activity, so the title, message, icon, positive button and
     * dismiss listener set on it stay in place for later shows unless they are set again.
     */
    private MaterialAlertDialogBuilder dialog;
    private Window window;
    /**
     * Null when external storage is unavailable. writeToFile checks for that before start builds
     * its path.
     */
    private File directory;
    private Intent intent;

    private ApplicationInfo appInfo;

    private AppAdapter appAdapter;
    private RecyclerView appRec;
    private List<AppInfo> appList;
    private ActivityMainBinding binding;
    /**
     * Package names in tap order. addTo refuses duplicates, start appends two fixed names, and the
     * floating button's dismiss listener clears the list after start runs.
     */
    private List<String> pkgNameList;
    private int resourceId;
    private int statusBarHeight;
    private ViewGroup.LayoutParams params;
    private ViewGroup.MarginLayoutParams layoutParams;


    private float scaleFactor = 1.0f; // 初始缩放比例
    private float lastScaleFactor = 1.0f; // 上一次缩放比例
    private float startDistance = 0f;

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        pkgNameList = new ArrayList<>();// 用于存储选中的包名

        window = this.getWindow();
        setWindow(window);

        dialog = new MaterialAlertDialogBuilder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog_Centered);
        // Undoes the blur that dialogBlur applies when a dialog is shown.
        dialog.setOnDismissListener(dialogInterface -> cleanBlur());
        firstDialog();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            DynamicColors.applyToActivityIfAvailable(this);
        }

        // The layout extends under a transparent status bar (see setWindow), so the toolbar is
        // pushed down by the platform's status bar height.
        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        params = binding.toolbar.getLayoutParams();
        // Assumes the toolbar's parent gives it margin-capable layout params; otherwise this cast
        // throws.
        layoutParams = (ViewGroup.MarginLayoutParams) params;
        layoutParams.setMargins(0, statusBarHeight, 0, 0); // 现在可以设置边距，状态栏高度
        binding.toolbar.setLayoutParams(layoutParams);

        // 初始化 RecyclerView
        appRec = binding.appRec;
        appRec.setLayoutManager(new LinearLayoutManager(this));
        // Built once here, so apps installed or removed later appear only after the activity is
        // recreated.
        appList = getInstalledApps();

        appAdapter = new AppAdapter(appList);
        // This lambda's binding is the tapped row's binding, not the activity field; the package
        // name is read from the row's text.
        appAdapter.setOnItemClickListener(binding -> addTo(binding.appPackageName.getText().toString())); // 传递包名
        appRec.setAdapter(appAdapter);

        binding.extendedFab.setOnClickListener(view -> {
            // Replaces the builder's listener, so dismissing the confirmation dialog in any way
            // runs start. Because the builder is shared, any later dialog dismissal also runs
            // start.
            dialog.setOnDismissListener(dialogInterface -> {
                cleanBlur();
                start();
                // Clearing here also drops the two fixed names start appended, so a second run
                // does not repeat them.
                pkgNameList.clear();// 确保清空选中的列表
            });
            // Arguments are message then title, matching error(message, title).
            error(getString(R.string.isok), getString(R.string.sigh_emotion));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    protected void addTo(String pkgName) {
        // Linear search; a repeat tap shows an error dialog instead of adding the name twice.
        if (!pkgNameList.contains(pkgName)) {
            pkgNameList.add(pkgName);
            Toast.makeText(this, "已加入:" + pkgName, Toast.LENGTH_SHORT).show();
        } else {
            error(getString(R.string.not_two));
        }

    }


    @SuppressLint("InlinedApi")
    protected void setWindow(Window window) {
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getSupportActionBar().hide();
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } catch (Exception e) {
            error(e.toString());
        }
    }

    /**
     * Skips every package whose flags include FLAG_SYSTEM. For example, flags with that bit set
     * give a nonzero AND and the package is excluded. Labels and icons are loaded for each
     * remaining package in the order PackageManager returns them.
     */
    protected List<AppInfo> getInstalledApps() {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos;
        packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                String packageName = packageInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                apps.add(new AppInfo(appName, packageName, appIcon));
            }
        }
        return apps;
    }


    @SuppressLint("PrivateResource")
    protected void error(String message) {
        dialog.setTitle(getString(R.string.error))
                .setMessage(message)
                .setIcon(com.google.android.material.R.drawable.mtrl_ic_error)
                .show();
        dialogBlur();
    }

    @SuppressLint("PrivateResource")
    protected void error(String message, String title) {
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(com.google.android.material.R.drawable.mtrl_ic_error);
        AlertDialog alertDialog = dialog.show();
        // The message view exists only after show(), so the lookup must follow it.
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        messageTextView.setTextIsSelectable(true);
        dialogBlur();
    }

    /**
     * @noinspection SameParameterValue
     */
    protected boolean copyAssetFile(String fileName, String targetDir) {
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File targetDirectory = new File(targetDir);
            if (!targetDirectory.exists()) {
                targetDirectory.mkdirs();
            }
            inputStream = assetManager.open(fileName);
            File outFile = new File(targetDirectory, fileName);
            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (IOException e) {
            error(e.toString());
            // The streams are closed here only on the failure path; on success they were already
            // closed above.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Shown at startup. The positive button makes sure 1.sh exists in the documents directory,
     * then passes "sh <path>" to an external activity through the "content" extra.
     */
    protected void firstDialog() {
        dialog.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.dialog_text))
                .setIcon(getApplicationIcon())
                .setPositiveButton("导入默认方案", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String scriptPath = directory + "/1.sh";
                        // Copies only when the file is missing, so an existing 1.sh is run as is.
                        if (!new File(scriptPath).exists()) {
                            if (copyAssetFile("1.sh", directory + "/")) {
                                intent = new Intent();
                                // The target is an explicit component of another app, so that app
                                // must be installed for startActivity to succeed.
                                intent.setComponent(new ComponentName("com.shizuku.uninstaller", "com.shizuku.uninstaller.Exec"));
                                intent.putExtra("content", "sh " + directory + "/1.sh");
                                startActivity(intent);
                            } else
                                error("文件复制失败");
                        } else {
                            intent = new Intent();
                            intent.setComponent(new ComponentName("com.shizuku.uninstaller", "com.shizuku.uninstaller.Exec"));
                            intent.putExtra("content", "sh " + directory + "/1.sh");
                            startActivity(intent);
                        }
                    }
                });

        AlertDialog alertDialog = dialog.show();
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        messageTextView.setTextIsSelectable(true);
        dialogBlur();
    }

    /**
     * Truncates and rewrites the file, encoding with the platform default charset. A null
     * directory, which getExternalFilesDir gives when storage is unavailable, only shows an error.
     * Returns true only when the whole content was written.
     */
    protected boolean writeToFile(File externalDir, String fileName, String content) {
        if (externalDir != null) {
            File file = new File(externalDir, fileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(content.getBytes());
            } catch (IOException e) {
                error(e.toString());
                return false;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // A close failure is reported, but the write already finished, so the
                        // method still returns true.
                        fileOutputStream.close();
                    } catch (IOException e) {
                        error(e.toString());
                    }
                }
            }
            return true;
        } else {
            error(getString(R.string.ohno));
        }
        return false;
    }

    /**
     * Builds a shell variable holding a JSON-style array of the selected names followed by the two
     * fixed names. For example, selecting only p.one gives
     * new_data='["p.one","<fixed1>","<fixed2>"]'. With no selection, the array still holds the two
     * fixed names.
     */
    protected void start() {
        String data;
        pkgNameList.add("com.android.bbkmusic.local");
        pkgNameList.add("com.android.bbkmusic");

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("new_data='[");
        for (int i = 0; i < pkgNameList.size(); i++) {
            dataBuilder.append("\"").append(pkgNameList.get(i)).append("\"");
            // Writes a comma after every element except the last, so size 3 puts commas after
            // indexes 0 and 1 only.
            if (i < pkgNameList.size() - 1) {
                dataBuilder.append(",");
            }
        }
        dataBuilder.append("]'");
        data = dataBuilder.toString();

        Toast.makeText(this, "最终数据:" + data, Toast.LENGTH_SHORT).show();

        // The text block starts with a blank line, so the settings command begins on its own line
        // after the assignment. The script checks the exit status of settings put, prints the
        // value read back on success, and exits with 1 on failure.
        data += """

                settings put system musicwidget_list_pkg_type_key "$new_data"
                
                if [ $? -eq 0 ]; then
                echo "成功写入 musicwidget_list_pkg_type_key :)"
                echo ""
                current_data=$(settings get system musicwidget_list_pkg_type_key)
                echo "写入的数据为: $current_data"
                else
                echo "失败写入 musicwidget_list_pkg_type_key :("
                exit 1
                fi
                echo ""
                echo "@我的原子随身听"
                echo "@author:dev_example"
                echo "本adb命令来自酷安;并非app作者制作。"
                                
                """;
        // Replaces runner.sh each time. If the write failed, its error shows and nothing runs.
        if (!writeToFile(directory, "runner.sh", data)) {
            return;
        }

        intent = new Intent();
        intent.setComponent(new ComponentName("com.shizuku.uninstaller", "com.shizuku.uninstaller.Exec"));
        // Runs the file just written. It is safe to call toString on directory here because
        // writeToFile returned false earlier if it was null.
        intent.putExtra("content", "sh " + directory.toString() + "/runner.sh");
        startActivity(intent);
    }

    protected void dialogBlur() {
        // The guard is strictly greater than S, so API 31 gets no blur. This blurs the activity's
        // own decor view behind the dialog by 25 pixels on each axis, with edges clamped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            window.getDecorView().setRenderEffect(RenderEffect.createBlurEffect(25F, 25F, Shader.TileMode.CLAMP));
        }
    }

    protected Drawable getApplicationIcon() {
        try {
            // Also stores the looked-up info in appInfo. On NameNotFoundException, null is
            // returned and the dialog gets no icon.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            return getPackageManager().getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void cleanBlur() {
        // Uses the same version guard as dialogBlur, so it only removes an effect that dialogBlur
        // could have set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            window.getDecorView().setRenderEffect(null);
        }
    }
}
