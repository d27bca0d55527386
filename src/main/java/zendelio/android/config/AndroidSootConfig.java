package zendelio.android.config;

import java.io.File;
import java.util.Collections;

import zendelio.config.BaseConfiguration;
import zendelio.config.ISootConfig;
import zendelio.test.JavaTest;

import soot.ModulePathSourceLocator;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.options.Options;

/**
 * Soot set up for the APK at AndroidBaseConfiguration.getApkPath(): its classes are the
 * application classes, with bodies; android.* comes from the first android.jar under
 * ANDROID_PLATFORM_PATH and java.* from the running JDK, both without bodies, so that calls into
 * them are library calls.
 */
public class AndroidSootConfig implements ISootConfig {

    /**
     * The APK's classes are read from dex. android.* and java.* are put on the class path only, so
     * they load without bodies.
     */
    @Override
    public void sootInitialization() {
        // The APK needs no manifest: the platform jar is forced rather than picked by API level.
        String androidJar = new JavaTest().getPath(AndroidBaseConfiguration.ANDROID_PLATFORM_PATH);
        // Without a platform jar, android.* classes could not be resolved, so the run stops here
        // instead.
        if (androidJar == null) {
            throw new IllegalArgumentException("no android.jar under " + AndroidBaseConfiguration.ANDROID_PLATFORM_PATH);
        }
        Options.v().set_src_prec(Options.src_prec_apk);
        Options.v().set_process_dir(Collections.singletonList(AndroidBaseConfiguration.getApkPath()));
        Options.v().set_force_android_jar(androidJar);
        // Holds the platform jar, then the running JDK's modules.
        Options.v().set_soot_classpath(androidJar + File.pathSeparator + ModulePathSourceLocator.DUMMY_CLASSPATH_JDK9_FS);
        // Reads every classes*.dex in the APK, not only the first.
        Options.v().set_process_multiple_dex(true);
        // A class found in neither the APK nor the class path becomes a phantom instead of failing
        // the load.
        Options.v().set_allow_phantom_refs(true);
        Options.v().set_whole_program(true);
        Options.v().set_output_dir(BaseConfiguration.OUTPUT_BASE_PATH);
        // Any value other than "none" writes Jimple.
        Options.v().set_output_format("none".equals(BaseConfiguration.OUTPUT_FORMAT)
                ? Options.output_format_none : Options.output_format_jimple);
        // Must come after every option above, since loading reads them.
        Scene.v().loadNecessaryClasses();
        // ICFGProcessor steps only into methods that have an active body.
        for (SootClass sc : Scene.v().getApplicationClasses()) {
            for (SootMethod method : sc.getMethods()) {
                if (method.isConcrete()) {
                    // Bodies are built up front here, so later steps find them already present.
                    method.retrieveActiveBody();
                }
            }
        }
    }
}
