/*
 * Supplies a fixed list of prebuilt views as ViewPager pages, using each View itself as the page
 * object. instantiateItem adds the view for a position to the container and destroyItem removes
 * it, so a view is attached only while the pager keeps that page.
 */
package com.zentavo.mobile.dialog.hongbao.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SGPagerAdapter extends PagerAdapter{

    private ArrayList<View> viewLists;

    public SGPagerAdapter(){

    }
    public SGPagerAdapter(ArrayList<View> viewLists){
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
