// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.basic): the result of a kit step.
package com.tencent.qcloud.ugckit.basic;

public class UGCKitResult {
    public int errorCode;
    public String descMsg;
}
