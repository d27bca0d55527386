/*
 * Holds the APK location as mutable statics and prepares the output folders. initPath moves
 * BaseConfiguration.OUTPUT_BASE_PATH into a per-APK subfolder and puts the error and symbolic-path
 * folders under it. It must run after APK_NAME and those folder names are set, and only once,
 * because each call appends to the paths again.
 */
package zendelio.android.config;

import java.io.File;

import zendelio.config.BaseConfiguration;

public class AndroidBaseConfiguration {

    public static String CONFIGURE_FILE = null;
    public static String APK_BASE_PATH = null;
    public static String APK_NAME = null;
    public static String ANDROID_PLATFORM_PATH = null;


    public static String getApkPath() {
        return APK_BASE_PATH + File.separator + APK_NAME;
    }

    /**
     * init Path information, e.g. create (and clear) folders for jimple/output files
     */
    public static void initPath() {
        File jimpleFolder = new File(BaseConfiguration.OUTPUT_BASE_PATH);
        if (!jimpleFolder.exists()) {
            jimpleFolder.mkdir();
        }
        // Strips the last extension, e.g. APK_NAME "demo.apk" turns OUTPUT_BASE_PATH "out" into
        // "out/demo". A name with no dot makes substring throw.
        BaseConfiguration.OUTPUT_BASE_PATH += File.separator + APK_NAME.substring(0, APK_NAME.lastIndexOf("."));

        initFileFolder(new File(BaseConfiguration.OUTPUT_BASE_PATH));
        initFileFolder(new File("./output/"));
        BaseConfiguration.ERROR_FOLDER = BaseConfiguration.OUTPUT_BASE_PATH + File.separator + BaseConfiguration.ERROR_FOLDER;
        BaseConfiguration.SYMBOLIC_PATH_FOLDER = BaseConfiguration.OUTPUT_BASE_PATH + File.separator + BaseConfiguration.SYMBOLIC_PATH_FOLDER;
        initFileFolder(new File(BaseConfiguration.ERROR_FOLDER));
        initFileFolder(new File(BaseConfiguration.SYMBOLIC_PATH_FOLDER));
    }

    /**
     * Empties an existing folder by deleting only its direct entries, so File.delete leaves
     * non-empty subfolders in place; a missing folder is created along with any missing parents.
     */
    private static void initFileFolder(File fileFolder) {
        if (fileFolder.exists()) {
            for (String s : fileFolder.list()) {
                String filePath = fileFolder + File.separator + s;
                File currentFile = new File(filePath);
                currentFile.delete();
            }
        } else {
            fileFolder.mkdirs();
        }
    }
}
