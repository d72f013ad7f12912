/*
 * Shows a horizontally paged banner in one of two modes. setViewUrls builds an adapter that
 * repeats the picture list many times, so swiping and auto-play seem endless. setViewsNoLoop pages
 * once through the views it is given. Both modes share the pager, the dot row and realPosition,
 * which maps any adapter position back to a list index for the dots and for click reports.
 * Auto-play is a self-reposting Runnable on a main-thread Handler, gated by playing; touches,
 * detaching and re-attaching only cancel or re-post the pending task and leave that flag alone.
 */
package com.syderel.educate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syderel.educate.firstpage.model.ADModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of pictures (loaded with Glide from each ADModel's imgUrl) that loops
 * and turns by itself every 4 seconds, with a row of round indicator dots centred at the bottom.
 * setViewsNoLoop shows given views instead, without looping or auto-play (the guide pages). A tap
 * on a picture reports its index.
 */
public class BannerLayout extends RelativeLayout {

    /** Page count of the looping adapter per picture; the pager starts in the middle. */
    private static final int LOOP_FACTOR = 1000;

    /** Milliseconds between two turns of auto-play. */
    private static final int AUTO_PLAY_DURATION = 4000;

    private final int selectedIndicatorColor = Color.parseColor("#ff8a00");
    private final int unSelectedIndicatorColor = Color.parseColor("#88ffffff");
    private final int indicatorSize;
    private final int indicatorSpace;
    /**
     * Holds what callers asked for through setIsAutoPlay, while playing holds whether the timer
     * chain is actually active. setViewsNoLoop clears this flag, so later setViewUrls calls stay
     * still until setIsAutoPlay(true) is called.
     */
    private boolean isAutoPlay = true;

    private final BannerViewPager pager;
    private final LinearLayout indicatorContainer;
    private final List<String> urls = new ArrayList<String>();
    /**
     * Non-null only after setViewsNoLoop; while it is set, realPosition counts this list instead
     * of urls, so setViewUrls must reset it to null.
     */
    private List<View> pageViews;
    /**
     * True only for two or more pictures; it makes UrlAdapter report LOOP_FACTOR copies of the
     * list.
     */
    private boolean loop;
    /**
     * Touch handling and window attachment keep this flag as it is and only cancel or re-post the
     * pending task, so auto-play resumes after them.
     */
    private boolean playing;
    private OnBannerItemClickListener onBannerItemClickListener;

    /**
     * The handler runs on the main looper, so each turn runs on the UI thread, where the pager may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task re-posts itself only while these conditions hold, so stopAutoPlay, or an
            // adapter with one page or none, ends the chain. For example, with three pictures the
            // pager starts at page 1500 of 3000, which leaves 1499 forward turns before the last
            // page.
            if (playing && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, AUTO_PLAY_DURATION);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorSize = dp(6);
        indicatorSpace = dp(3);

        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dots follow the selected page, whether the change came from a swipe, from auto-play
        // or from setCurrentItem.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(realPosition(position));
            }
        });

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The dot row is centred above the bottom edge with a 10dp margin, and it draws over the
        // pager because it is added after it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        int indicatorMargin = dp(10);
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
        addView(indicatorContainer, params);
    }

    /**
     * Shows one picture per entry (its imgUrl), looping when there are two or more. An empty list
     * shows nothing.
     */
    public void setViewUrls(List<ADModel> list) {
        // Null entries keep their slot, so indices stay aligned with the caller's list and with
        // click positions. A null list leaves urls empty, which gives a banner with no pages and
        // no dots.
        urls.clear();
        if (list != null) {
            for (ADModel model : list) {
                urls.add(model == null ? null : model.getImgUrl());
            }
        }
        // Leaves views mode, so that realPosition and the adapter count urls.
        pageViews = null;
        loop = urls.size() > 1;
        // A new adapter on each call drops every page built for the previous list.
        pager.setAdapter(new UrlAdapter());
        if (loop) {
            // Starts mid-way so the user can swipe back as far as forward. The start is a multiple
            // of the list size, so realPosition maps it to 0: with 3 pictures there are 3000
            // pages, the start is 3 * 500 = 1500, and 1500 % 3 = 0.
            pager.setCurrentItem(urls.size() * (LOOP_FACTOR / 2), false);
        }
        buildIndicators(urls.size());
        // The first dot is marked directly, because no page-change callback fires when the pager
        // stays at position 0, as it does with a single picture.
        markIndicator(0);
        // Only a looping banner (two or more pictures) starts playing, and only if auto-play has
        // not been switched off.
        restartAutoPlay();
    }

    /**
     * Shows the given views as pages, without looping or auto-play.
     */
    public void setViewsNoLoop(List<View> views) {
        urls.clear();
        // The list is copied, so later changes to the caller's list do not change the page count
        // under the adapter. Each view is added to the pager as it is, so none of them may already
        // have a parent.
        pageViews = new ArrayList<View>(views);
        loop = false;
        stopAutoPlay();
        isAutoPlay = false;
        pager.setAdapter(new ViewsAdapter());
        buildIndicators(pageViews.size());
        markIndicator(0);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Turns auto-play on (starting it now) or off.
     */
    public void setIsAutoPlay(boolean autoPlay) {
        // Turning auto-play on starts the timer even for a banner that does not loop; autoPlayTask
        // then does nothing and stops if the adapter has one page or none.
        isAutoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Allows or blocks turning pages by swiping.
     */
    public void setViewPagerScroll(boolean scroll) {
        // BannerViewPager reads this flag on every touch event, so the change applies from the
        // next touch.
        pager.scrollEnabled = scroll;
    }

    public void startAutoPlay() {
        // Removing the task first keeps at most one task pending, so repeated calls do not speed
        // up turning; the first turn comes a full interval after this call.
        handler.removeCallbacks(autoPlayTask);
        playing = true;
        handler.postDelayed(autoPlayTask, AUTO_PLAY_DURATION);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    private void restartAutoPlay() {
        if (isAutoPlay && loop) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * Runs before any child sees the touch, so the timer pauses for swipes and taps alike.
     * ACTION_DOWN only cancels the pending turn and keeps playing; release or cancel then
     * schedules the next turn a full interval later. Secondary-pointer actions reach the default
     * branch and change nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no turning while a finger is on the banner
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(autoPlayTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    handler.removeCallbacks(autoPlayTask);
                    handler.postDelayed(autoPlayTask, AUTO_PLAY_DURATION);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending turn while the view is off screen but keeps playing set, so that
        // onAttachedToWindow can resume.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if auto-play was on when the view was detached, and starts a fresh
        // interval.
        if (playing) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, AUTO_PLAY_DURATION);
        }
    }

    /**
     * Maps an adapter position to a list index by remainder; without looping, positions already
     * equal indices. A count of 0 returns 0 instead of dividing by zero. Example: position 1502
     * with 3 pictures gives 2.
     */
    private int realPosition(int position) {
        int count = pageViews != null ? pageViews.size() : urls.size();
        return count == 0 ? 0 : position % count;
    }

    /**
     * Makes one dot per page, each indicatorSize square with indicatorSpace on both sides, so
     * neighbouring dots are 6dp apart at the defaults. The dots get no background here, so
     * markIndicator must run afterwards for them to show.
     */
    private void buildIndicators(int count) {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(indicatorSpace, 0, indicatorSpace, 0);
            indicatorContainer.addView(dot, params);
        }
    }

    private void markIndicator(int selected) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View dot = indicatorContainer.getChildAt(i);
            boolean isSelected = i == selected;
            // Each dot gets a fresh oval whose colour marks the selection. An out-of-range
            // selected index leaves every dot unselected.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(isSelected ? selectedIndicatorColor : unSelectedIndicatorColor);
            dot.setBackground(drawable);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel; at density 2.75, dp(6) is
        // (int)(16.5 + 0.5) = 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** ViewPager whose swiping can be switched off. */
    private static class BannerViewPager extends ViewPager {
        boolean scrollEnabled = true;

        BannerViewPager(Context context) {
            super(context);
        }

        /**
         * When swiping is disabled, not intercepting lets touches pass to the page views, so taps
         * still reach the pictures' click listeners while dragging does nothing.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false when disabled also stops the pager from taking the rest of the
            // gesture.
            return scrollEnabled && super.onTouchEvent(ev);
        }
    }

    /** One ImageView per page, made on demand, so neighbouring loop pages never share a view. */
    private class UrlAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping multiplies the list by LOOP_FACTOR; otherwise there is one page per picture,
            // so one page or none.
            return loop ? urls.size() * LOOP_FACTOR : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, so an identity comparison is all that is
            // needed.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The list index is captured per page, so a click reports the picture's position in
            // the list rather than the adapter position.
            final int index = realPosition(position);
            Glide.with(getContext()).load(urls.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: a destroyed page is removed, and a new ImageView is built if
            // its position comes back.
            container.removeView((View) object);
        }
    }

    /** The views given to setViewsNoLoop, in order. */
    private class ViewsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view instances are handed out each time a position is created, which works
            // because destroyItem detaches them from the container first.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Tap on a picture: position is its index in the list given to setViewUrls.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
