/*
 * Stand-in for android.support.v4.view.PagerAdapter (Android Support Library), which no registry
 * here serves. Only the members SGPagerAdapter overrides and the stand-in ViewPager calls.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    /** Adds the page for position to container and returns the key object for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page that instantiateItem returned object for. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
