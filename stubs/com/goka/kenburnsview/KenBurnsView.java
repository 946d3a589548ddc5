// Stand-in for KenBurnsView (com.goka:kenburnsview, not served): the members the app calls. A slideshow that
// cross-fades between drawables every swap period while slowly zooming and panning each one (the Ken Burns effect),
// optionally kept in step with a LoopViewPager.
package com.goka.kenburnsview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KenBurnsView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final ImageView[] imageViews = new ImageView[2];
    private final List<Integer> resourceIds = new ArrayList<>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private long swapMs = 10000;
    private long fadeInOutMs = 400;
    private int activeView = 0;
    private int position = 0;
    private LoopViewPager pager;

    private final Runnable swapRunnable = new Runnable() {
        @Override
        public void run() {
            if (!resourceIds.isEmpty()) {
                int next = (position + 1) % resourceIds.size();
                if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                else show(next);
            }
            handler.postDelayed(this, swapMs);
        }
    };

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(scaleType);
            imageViews[i].setAlpha(0f);
            addView(imageViews[i], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        for (ImageView v : imageViews) v.setScaleType(scaleType);
    }

    public void setSwapMs(long swapMs) {
        this.swapMs = swapMs;
    }

    public void setFadeInOutMs(long fadeInOutMs) {
        this.fadeInOutMs = fadeInOutMs;
    }

    public void setPager(LoopViewPager pager) {
        this.pager = pager;
    }

    /** Starts the slideshow over these drawables. */
    public void initResourceIDs(List<Integer> ids) {
        resourceIds.clear();
        resourceIds.addAll(ids);
        handler.removeCallbacks(swapRunnable);
        if (resourceIds.isEmpty()) return;
        position = -1;
        show(0);
        handler.postDelayed(swapRunnable, swapMs);
    }

    /** Shows the drawable at this position now (the pager calls it when a page is selected). */
    public void forceSelected(int position) {
        if (resourceIds.isEmpty()) return;
        show(((position % resourceIds.size()) + resourceIds.size()) % resourceIds.size());
    }

    private void show(int index) {
        if (index == position) return;
        position = index;
        ImageView outgoing = imageViews[activeView];
        activeView = 1 - activeView;
        ImageView incoming = imageViews[activeView];
        incoming.setImageResource(resourceIds.get(index));
        incoming.animate().cancel();
        incoming.setAlpha(0f);
        incoming.bringToFront();
        incoming.animate().alpha(1f).setDuration(fadeInOutMs).start();
        outgoing.animate().alpha(0f).setDuration(fadeInOutMs).start();
        kenBurns(incoming);
    }

    private void kenBurns(ImageView view) {
        float fromScale = 1f + random.nextFloat() * 0.2f;
        float toScale = 1f + random.nextFloat() * 0.2f;
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        float maxShift = (toScale - 1f) * 0.5f;
        view.animate()
                .scaleX(toScale).scaleY(toScale)
                .translationX((random.nextFloat() * 2 - 1) * maxShift * Math.max(getWidth(), 1))
                .translationY((random.nextFloat() * 2 - 1) * maxShift * Math.max(getHeight(), 1))
                .setDuration(swapMs + fadeInOutMs * 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(swapRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        handler.removeCallbacks(swapRunnable);
        for (ImageView v : imageViews) v.animate().cancel();
    }
}
