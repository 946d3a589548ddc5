// Stand-in for KenBurnsView (com.goka:kenburnsview, not served): the members the app calls. A slideshow that
// cross-fades between drawables every swap period while slowly zooming and panning each one (the Ken Burns effect),
// optionally kept in step with a LoopViewPager.
package com.goka.kenburnsview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose pages repeat without end; the listener sees positions within 0..count-1. */
public class LoopViewPager extends ViewPager {
    public interface LoopViewPagerListener {
        View OnInstantiateItem(int page);

        void onPageScroll(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollChanged(int state);
    }

    private static final int LOOPS = 1000;

    public LoopViewPager(Context context, int count, LoopViewPagerListener listener) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count == 0 ? 0 : count * LOOPS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = listener.OnInstantiateItem(position % count);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScroll(position % count, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position % count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollChanged(state);
            }
        });
        if (count > 0) setCurrentItem(count * LOOPS / 2, false);
    }
}
