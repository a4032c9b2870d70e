// Stand-in for the Tencent IM SDK's TIMElemType (com.tencent.imsdk), the client of an IM cloud (see
// TIMManager): the kinds of message element there are here: text and group system notice.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, GroupSystem
}
