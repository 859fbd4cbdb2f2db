/*
 * Checks the press-back-twice exit on the main and login screens. A security manager counts calls
 * to System.exit and throws instead of letting them end the JVM.
 */
package com.lorrinor.yjad;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorrinor.yjad.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends AppTest {
    /** Job 19: on the main and the login screen, back toasts; a second back within 2 s exits; after 2 s it only toasts again. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // A stored user lets MainActivity start as a signed-in screen.
        loginDemo();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int[] exits = {0};
        System.setSecurityManager(new SecurityManager() { // System.exit would end the test JVM
            @Override
            public void checkExit(int status) {
                // Counting first and then throwing records the exit attempt without the exit
                // taking place.
                exits[0]++;
                throw new SecurityException("exit " + status);
            }

            // Left empty so that every other permission check passes while this manager is
            // installed.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, LoginActivity.class)) {
                Activity screen = start(type, null);
                ShadowToast.reset();
                // The count and the toasts are reset for each screen, so each round is judged on
                // its own.
                exits[0] = 0;
                assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
                assertEquals("再按一次退出程序", toast());
                // 2001 ms puts the next press just past the two-second window, so it starts a new
                // round and shows a second toast.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
                assertEquals(2, ShadowToast.shownToastCount());
                assertEquals(0, exits[0]);
                assertFalse(screen.isFinishing());
                // This third press comes right after the second, so it must both finish the screen
                // and call exit exactly once.
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
                assertEquals(1, exits[0]);
                assertTrue(screen.isFinishing());
            }
        } finally {
            // It is removed in finally, so a failed assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
    }
}
