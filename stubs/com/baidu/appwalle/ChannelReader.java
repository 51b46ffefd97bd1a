// Stand-in for Baidu's channel reader (ad attribution, not rebuilt): the channel is the ZIP comment of
// the installed package file, null where there is none.
package com.baidu.appwalle;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReader {
    public static String get(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
