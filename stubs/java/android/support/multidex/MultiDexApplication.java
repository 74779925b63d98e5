// Stand-in for the support library's MultiDexApplication: the JVM needs no secondary dex files.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, attachBaseContext is not overridden to call MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
