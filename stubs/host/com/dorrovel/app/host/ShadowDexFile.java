/*
 * Stand-in for the device's dalvik.system.DexFile under Robolectric, which installs no APK: Sugar
 * lists the app's classes through it to create its tables. The constructors read nothing, and
 * entries() lists the classes found in the folders of the class path.
 */
package com.dorrovel.app.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Only class path roots with the file protocol are walked, so classes inside jars are never
 * listed, while the real DexFile lists every class in the dex file it opened, whatever its name.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(String fileName, ClassLoader loader,
            @org.robolectric.annotation.ClassName("[Ldalvik.system.DexPathList$Element;") Object elements) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<String>();
        Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File folder = new File(root.getPath());
                list(folder, folder.getPath().length() + 1, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void list(File file, int prefix, List<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = file.getPath();
            if (path.endsWith(".class")) {
                names.add(path.substring(prefix, path.length() - ".class".length()).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            list(child, prefix, names);
        }
    }
}
