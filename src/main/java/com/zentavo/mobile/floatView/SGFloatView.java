package com.zentavo.mobile.floatView;

import android.view.View;

// SKELETON: filled in by the float-menu work
public class SGFloatView {

    private static SGFloatView instance;

    public static SGFloatView getInstance() {
        if (instance == null) {
            instance = new SGFloatView();
        }
        return instance;
    }

    public void update(int x, int y, int width, int height) {
    }

    public View getContentView() {
        return null;
    }

    public int getFloatWrapWidth() {
        return 0;
    }
}
