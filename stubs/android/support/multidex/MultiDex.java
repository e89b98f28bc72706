/* Stand-in for the support library's MultiDex (not served): on API 21 and later the platform loads every dex itself. */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
