/*
 * Stores the string under key "CyCode" through PrefUtils and reads it back, with an empty-string
 * default.
 */
package com.braverio.wjyunchu.utils;

import com.myutilslibrary.utils.PrefUtils;

public class Common {
    /**
     * 获取通道编码
     */
    public static String CyCode(){
        return PrefUtils.getString("CyCode", "");
    }

    /**
     * 设置通道编码
     */
    public static void setCyCode(String code) {
        PrefUtils.setString("CyCode", code);
    }
}
