package com.zentavo.mobile.dialog.personal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zentavo.mobile.base.SGR;

/**
 * Base for personal-center pages: subclasses inflate in bindLayout, wire views in initView, and
 * refresh in update whenever the page starts again after the first time.
 */
public abstract class BaseFragment extends Fragment implements IPersonalComponent, View.OnClickListener {

    /**
     * True until the page first starts (or a child fragment attaches); while true, onStart skips
     * update.
     */
    private boolean isInit = true;

    /**
     * The activity the page was made in. A request's answer may come after the account centre
     * closed, when getActivity() is null; answers use this one.
     */
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View layout = bindLayout(inflater,savedInstanceState,container);
        // Shared layouts may contain this close button; it is hidden here so embedded pages never
        // show it.
        View closeButton = layout.findViewById(SGR.id.sg_online_close_btn);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        // initView runs after the close button is hidden and before the view is returned, so
        // subclasses see the final layout.
        initView(layout);
        return layout;
    }

    @Override
    public void update(View view) {

    }

    @Override
    public void initView(View view) {

    }


    @Override
    public void onStart() {
        super.onStart();
        // Sets the hardware-acceleration flag on the host window each time the page starts.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // update receives getView(), the layout returned from onCreateView.
        if (!isInit)
            update(getView());
        isInit = false;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        isInit = false;
    }
}
