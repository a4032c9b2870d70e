package com.alleFen.netmodle;

/** What the request layer asks of the app: a reply saying the login is gone sends the user to log in. */
public interface IGlobalManager {

    void exitLogin();
}
