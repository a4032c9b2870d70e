// Stand-in for the Tencent IM SDK's TIMConversationType (com.tencent.imsdk), the client of an IM
// cloud (see TIMManager): a group's chat, or the system conversation that carries group system
// notices.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group, System
}
