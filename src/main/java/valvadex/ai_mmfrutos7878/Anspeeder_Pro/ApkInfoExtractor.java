/*
 * Answers questions about installed apps through the context's PackageManager.
 * GetAllInstalledApkInfo yields package names that the other two methods take as keys. The label
 * and icon lookups catch a package that is not found and fall back instead of throwing.
 */
package valvadex.ai_mmfrutos7878.Anspeeder_Pro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps from the PackageManager: their package names, labels and icons.
 */
public class ApkInfoExtractor {

    Context context;

    public ApkInfoExtractor(Context context) {
        this.context = context;
    }

    public List<String> GetAllInstalledApkInfo() {
        List<String> packageNames = new ArrayList<>();
        // Flag 0 asks for no extra metadata. The list covers every installed application the
        // PackageManager reports, system apps included, in the order it returns them.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packageNames.add(info.packageName);
        }
        return packageNames;
    }

    public String GetAppName(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name itself, so callers always get some text to show.
            return packageName;
        }
    }

    public Drawable getAppIconByPackageName(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, so callers must cope with having no icon.
            return null;
        }
    }
}
