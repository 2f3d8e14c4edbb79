/*
 * Contract for personal-centre pages: BaseFragment inflates through bindLayout, calls initView
 * once, and calls update on later starts.
 */
package com.zentavo.mobile.dialog.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IPersonalComponent {

    View bindLayout(LayoutInflater inflater, Bundle savedInstanceState, ViewGroup container);

    void update(View view);

    void initView(View view);


}
