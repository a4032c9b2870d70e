package com.braverio.wjyunchu.util;

/** File names the app shares. */
public class FileUtil {

    /** Where the version update's APK is downloaded to. */
    public static String appFileName = FileHelper.getSDPath() + "/wjyunchu_update.apk";
}
