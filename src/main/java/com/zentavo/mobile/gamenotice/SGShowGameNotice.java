package com.zentavo.mobile.gamenotice;

// SKELETON: filled in by the web-hosts work
public class SGShowGameNotice {

    private static SGShowGameNotice instance;

    public static SGShowGameNotice getInstance() {
        if (instance == null) {
            instance = new SGShowGameNotice();
        }
        return instance;
    }

    public void doLoginAfterShowNotice(boolean isLogin) {
    }
}
