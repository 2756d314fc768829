// Stand-in for DachshundTabLayout (com.kekstudio:dachshund-tab-layout, not served by any registry here): the
// Material TabLayout it extends, with TabLayout's own sliding indicator in place of the library's animated one.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class DachshundTabLayout extends TabLayout {
    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The library moves its animated indicator here; the stand-in moves TabLayout's own one.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setScrollPosition(position, positionOffset, false);
    }
}
