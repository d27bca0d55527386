/*
 * Puts a limit on how long a run can take. Once started, the thread prints the current time and
 * sleeps for SymbolicConfiguration.max_running_time() milliseconds. It then prints the time again,
 * writes Soot's output unless the output format is none, and ends the whole process. killSelf is
 * public so the analysis thread can end the process the same way: the optional listener gets one
 * chance to run, and then the JVM's own pid is force-killed.
 */
package zendelio;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

import zendelio.config.SymbolicConfiguration;
import zendelio.util.Log;

import soot.PackManager;
import soot.options.Options;

public class TimeOutDetectionThread extends Thread {
    private OnKillSelfListener onKillSelfListener = null;
    private Object mLock;

    public Object getmLock() {
        return mLock;
    }

    public void setOnKillSelfListener(OnKillSelfListener listener) {
        this.onKillSelfListener = listener;
    }

    public void setmLock(Object mLock) {
        this.mLock = mLock;
    }

    public TimeOutDetectionThread(Object theLock) {
        mLock = theLock;
    }

    @Override
    public void run() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
            sleep(SymbolicConfiguration.max_running_time());
            System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
            if (Options.v().output_format() != Options.output_format_none)
                PackManager.v().writeOutput();
            killSelf();
        } catch (Exception e) {
            e.printStackTrace();
            killSelf();
        }
    }

    public void killSelf() {
        Log.e("timeout");
        // Exceptions from the listener are printed and Errors are swallowed; either way the
        // finally block still kills the process.
        try {
            if (onKillSelfListener != null) {
                onKillSelfListener.onPreKillSelf();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e) {
        } finally {
            /* force quit */
            String name = ManagementFactory.getRuntimeMXBean().getName();
            // get pid
            String pid = name.split("@")[0];
            // The runtime MXBean name is split at "@" and its first part is taken as the pid, e.g.
            // "4242@host" gives "4242". The OS name then chooses taskkill /f on Windows and kill
            // -9 through sh everywhere else.
            String os = System.getProperty("os.name");
            String[] cmd;
            try {
                if (os != null && os.startsWith("Windows")) {
                    Runtime.getRuntime().exec(new String[]{"Taskkill", "/f", "/PID", pid});
                } else {
                    cmd = new String[]{"sh", "-c", "kill -9 " + pid};
                    Runtime.getRuntime().exec(cmd);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * Callback invoked before the process kills itself
     */
    public interface OnKillSelfListener {
        void onPreKillSelf();
    }

}
