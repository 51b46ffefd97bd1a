/*
 * Holds the helpers every Robolectric test here shares. launch writes the privacy flag before
 * building MainActivity, so the activity finds the flag when it is created. logs and last read
 * back what the app and the stubs wrote to android.util.Log. idle runs queued main-looper work,
 * which button clicks and activity starts depend on. exitStatus lets a test observe System.exit
 * without the JVM stopping.
 */
package cn.dalroren.kingwar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the app as Android starts it, what Unity received, and a trap for System.exit. */
final class Host {
    /**
     * Name of the SharedPreferences file holding the IsShowPrivace flag; tests read it back to see
     * what the dialog stored.
     */
    static final String PRIVACY = "SdkPrivace";

    static ActivityController<MainActivity> launch(boolean privacyAgreed) {
        // commit writes synchronously, so the value is in place before setup creates the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(PRIVACY, Context.MODE_PRIVATE)
                .edit().putBoolean("IsShowPrivace", privacyAgreed).commit();
        // setup drives create, start, postCreate, resume and visible, so the activity is fully
        // started when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was logged under the tag, because the index
     * becomes -1.
     */
    static String last(String tag) {
        List<String> messages = logs(tag);
        return messages.get(messages.size() - 1);
    }

    static List<String> unity() {
        return logs("Unity");
    }

    /** Runs the action and returns the status it passed to System.exit, or null if it did not exit. */
    static Integer exitStatus(Runnable action) {
        // The previous manager is put back in finally, so later tests never run under the trap.
        // The empty checkPermission allows every other check, including that restore.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the process ends; the status travels out
                // of action.run inside the exception.
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * A SecurityException subclass, the type checkExit throws. Catching this exact type keeps
     * other failures in the action from being taken for an exit.
     */
    private static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
