// Stand-in for Alibaba anet's Utils.getAppContext(): the running application's context.
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
