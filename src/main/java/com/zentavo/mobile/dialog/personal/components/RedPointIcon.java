/*
 * Wraps an inflated container holding an icon and a red-point badge, and toggles the visibility of
 * each. The constructor hides the container and looks up both child views by id, so the container
 * must already contain them. show, hide and isShowing act on the whole container, while the
 * red-point status maps HIDE and SHOW to GONE and VISIBLE on the badge alone.
 */
package com.zentavo.mobile.dialog.personal.components;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentavo.mobile.base.SGR;

public class RedPointIcon {

    /**
     * getRedPointStatus reports any badge visibility other than GONE as SHOW, including INVISIBLE.
     */
    @REDPOINT_STATUS
    public @interface REDPOINT_STATUS {
        int HIDE = 0x0;
        int SHOW = 0x01;
    }

    //红点控件
    private View redPointTv;
    //icon控件
    private ImageView iconImageView;

    private final ViewGroup container;


    /**
     * Only setIndex and getIndex read or write this value; nothing in the class acts on it.
     */
    private int index;

    public RedPointIcon(ViewGroup container,int index) {
        this.container = container;
        this.container.setVisibility(View.GONE);
        initView(this.container);
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name){
        // The name is kept as the container's view tag, replacing any earlier tag.
        container.setTag(name);
    }

    public int getIndex() {
        return index;
    }

    public void setBackground(Drawable drawable){
        iconImageView.setBackground(drawable);
    }

    public void setRedPointStatus(@REDPOINT_STATUS int status){
        // A status other than HIDE or SHOW leaves the badge as it is.
        switch (status){
            case REDPOINT_STATUS.HIDE:
                redPointTv.setVisibility(View.GONE);
                break;
            case REDPOINT_STATUS.SHOW:
                redPointTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    public @REDPOINT_STATUS int getRedPointStatus(){
        return redPointTv.getVisibility() == View.GONE?REDPOINT_STATUS.HIDE:REDPOINT_STATUS.SHOW;
    }

    public void show(){
        container.setVisibility(View.VISIBLE);
    }

    public void hide(){
        container.setVisibility(View.GONE);
    }

    public boolean isShowing(){
        return container.getVisibility() == View.VISIBLE;
    }

    public void setOnclickListener(View.OnClickListener clickListener){
        container.setOnClickListener(clickListener);
    }

    private void initView(ViewGroup view){
        this.iconImageView = view.findViewById(SGR.id.sg_personal_icon_mv);
        this.redPointTv = view.findViewById(SGR.id.sg_personal_icon_red_point);
    }

}
