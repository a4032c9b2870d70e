// Stand-in for the Tencent IM SDK's TIMGroupSystemElem (com.tencent.imsdk), the client of an IM
// cloud (see TIMManager): a group system notice, whose payload is the bytes the sender put in (the
// IM service's group notices).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final byte[] userData;

    TIMGroupSystemElem(byte[] userData) {
        this.userData = userData;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
