// Stand-in for the Tencent IM SDK's TIMElem (com.tencent.imsdk), the client of an IM cloud (see
// TIMManager): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
