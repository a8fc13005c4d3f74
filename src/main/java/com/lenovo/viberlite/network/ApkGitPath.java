/*
 * Maps app package names to source repository paths, using a newline-separated table built into
 * the class. The constructor parses that table once into a HashMap. getInstance keeps one shared
 * instance, and getAppGitPath looks a package up in it. getStringFromAssets is independent of the
 * map: it returns a text file as lines, preferring a copy in external storage and otherwise
 * opening the bundled asset of the same name.
 */
package com.lenovo.viberlite.network;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class ApkGitPath {
    public static String UP_TAG = "ApkGitPath";

    private static ApkGitPath instance = null;
    private static String ALL_LENOVO_GIT_PATH =
    		 "com.lenovo.ideafriend\n"+
    		"apps/IdeaFriend\n"+
    			"com.lenovo.email\n"+
    			"platform/packages/apps/Email\n"+
    			"com.android.soundrecorder\n"+
                "platform/packages/apps/SoundRecorder\n"+
                "com.lenovo.fm\n"+
                "platform/packages/apps/FmRadio\n"+
                "com.lenovo.music\n"+
                "platform/packages/apps/Music\n"+
                "com.lenovo.videoplayer\n"+
                "apps/dc/VideoPlayer\n"+
                "com.lenovo.FileBrowser\n"+
                "apps/FileBrowser\n"+
                "com.lenovo.deskclock\n"+
                "apps/LenovoClock\n"+
                "com.android.calculator2\n"+
                "platform/packages/apps/Calculator\n"+
                "com.lenovo.lenovosearch\n"+
                "apps/LenovoSearch\n"+
                "com.lenovo.BackupRestore\n"+
                "apps/LenovoBackupRestore\n"+
                "com.lenovo.android.settings.tether\n"+
                "apps/Tether\n"+
                "com.lenovo.powersaving\n"+
                "apps/LenovoPower\n"+
                "com.lenovo.ota\n"+
                "apps/LenovoOta\n"+
                "com.lenovo.themecenter\n"+
                "apps/ThemeCenter\n"+
                "com.android.systemui\n"+
                "apps/LenovoSystemUI\n"+
                "com.lenovo.androidappupdater\n"+
                "apps/AppsAutoBuildUpdater\n"+
                "com.lenovo.browser\n"+
                "apps/GreenTea\n"+
                "com.lenovo.calendar\n"+
                "apps/LenovoCalendar\n"+
                "com.lenovo.lewea\n"+
                "apps/LenovoWeather\n"+
                "com.lenovo.carapplication\n"+
                "apps/LenovoDriveMode\n"+
                "com.lenovo.powercenter\n"+
                "apps/LenovoPower\n"+
                "com.lenovo.lenovohdllight\n"+
                "apps/LeTorch\n"+
                "com.lenovo.mcamera\n"+
                "apps/LadyMirror\n"+
                "com.lenovo.compass\n"+
                "apps/LenovoCompass\n"+
                "com.lenovo.safe.powercenter.hd\n"+
                "apps/LenovoPower\n"+
                "com.lenovo.setupwizard\n"+
                "apps/LenovoSetupWizard\n"+
                "com.lenovo.launcher\n"+
                "apps/LeLauncher\n"+
                "com.lenovo.imservice\n"+
                "apps/ImService\n"+
                "com.lenovo.feedback\n"+
                "apps/FeedBack\n"+
                "com.android.keyguard\n"+
                "sma:apps/LenovoKeyguard\n"+
                "com.lenovo.weatherwallpaper\n"+
                "sma:apps/LenovoWeatherWallpaper";

    private HashMap<String, String> MAP_PKGNAME_GITPATH = new HashMap<String, String>();

    /**
     * The context is not used. Splitting gives e.g. ["pkgA","pathA","pkgB","pathB"], and the loop
     * stores pkgA to pathA, then pkgB to pathB. A package listed twice keeps the path of its last
     * occurrence, because HashMap.put overwrites.
     */
    public ApkGitPath(Context context) {
        // Alternating lines: package name, then its git path
        String[] allApkAndSha1 = ALL_LENOVO_GIT_PATH.split("\n");
        int len = allApkAndSha1.length;

        MAP_PKGNAME_GITPATH = new HashMap<String, String>();
        for (int i = 0; i < len; i = i + 2) {
            MAP_PKGNAME_GITPATH.put(allApkAndSha1[i], allApkAndSha1[i + 1]);
        }
    }

    /**
     * Creates the shared instance on first call; later calls return it and ignore their context
     * argument.
     */
    public static ApkGitPath getInstance(Context context) {
        if (instance == null) {
            instance = new ApkGitPath(context);
        }
        return instance;
    }

    /**
     * Returns null for a package not in the table; a null packagename also gives null, since
     * HashMap accepts a null key lookup.
     */
    public String getAppGitPath(String packagename) {
        String packagePath = null;
        if (MAP_PKGNAME_GITPATH != null) {
            packagePath = MAP_PKGNAME_GITPATH.get(packagename);
        }
        return packagePath;
    }

    /**
     * Returns the file's text split on CRLF, so a file using bare LF line ends comes back as a
     * single element.
     */
    public String[] getStringFromAssets(Context context, String filename) {
        String res = null;
        String[] allLine = (String[]) null;
        // The external copy is looked up at the storage root joined with "/" and the file name,
        // e.g. "list.txt" becomes root + "/list.txt".
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
        try {

            byte[] buffer;

            File sdFile = new File(sd);
            if (sdFile.exists()) {
                InputStream inputOrigin = new FileInputStream(new File(sd));
                // The buffer is sized from available() and filled by a single read call.
                int lengthOrigin = inputOrigin.available();
                buffer = new byte[lengthOrigin];
                inputOrigin.read(buffer);
                inputOrigin.close();
            } else {
                InputStream inputOrigin = context.getAssets().open(filename);
                int lengthOrigin = inputOrigin.available();
                buffer = new byte[lengthOrigin];
                inputOrigin.read(buffer);
                inputOrigin.close();
            }

            // Bytes are decoded as UTF-8 before splitting.
            res = EncodingUtils.getString(buffer, "UTF-8");
            allLine = res.split("\r\n");
        } catch (IOException e) {
            // On an IOException from either source allLine stays null, so callers must handle a
            // null result.
            e.printStackTrace();
        }
        return allLine;
    }
}
