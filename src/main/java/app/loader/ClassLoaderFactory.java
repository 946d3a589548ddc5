/*
 * Wraps the constructor of DelegateLastClassLoader, building one for the given APK path and parent
 * loader and returning it unchanged.
 */
package app.loader;

import dalvik.system.DelegateLastClassLoader;

/**
 * Helper for DelegateLastClassLoader creation.
 */
public final class ClassLoaderFactory {

    public static DelegateLastClassLoader newDelegateLastClassLoader(String apkDir,
            ClassLoader parentClassLoader) {
        return new DelegateLastClassLoader(apkDir, parentClassLoader);
    }
}
