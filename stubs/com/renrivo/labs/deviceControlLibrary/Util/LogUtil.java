// Stand-in for the maker's device library that loads this plug-in: logging, sent to java.util.logging
// below its default level, so it is silent unless configured.
package com.renrivo.labs.deviceControlLibrary.Util;

import java.util.logging.Logger;

public class LogUtil {
    public static void d(String tag, String msg) {
        Logger.getLogger(tag).fine(msg);
    }

    public static void v(String tag, String msg) {
        Logger.getLogger(tag).finest(msg);
    }
}
