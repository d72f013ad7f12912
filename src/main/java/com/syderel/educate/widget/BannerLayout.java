package com.syderel.educate.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.syderel.educate.R;
import com.syderel.educate.firstpage.model.ADModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of pictures (loaded with Glide from each ADModel's imgUrl) that loops
 * and turns by itself every autoPlayDuration ms, with a row of indicator dots. setViewsNoLoop shows
 * given views instead, without looping or auto-play (the guide pages). A tap on a picture reports
 * its index.
 */
public class BannerLayout extends RelativeLayout {

    /** Page count of the looping adapter per picture; the pager starts in the middle. */
    private static final int LOOP_FACTOR = 1000;

    private int selectedIndicatorColor = Color.parseColor("#ff8a00");
    private int unSelectedIndicatorColor = Color.parseColor("#88ffffff");
    private int indicatorShape = 1;
    private int selectedIndicatorHeight;
    private int selectedIndicatorWidth;
    private int unSelectedIndicatorHeight;
    private int unSelectedIndicatorWidth;
    private int indicatorPosition = 0;
    private int indicatorSpace;
    private int indicatorMargin;
    private int autoPlayDuration = 4000;
    private boolean isAutoPlay = true;
    private int defaultImage = 0;

    private final BannerViewPager pager;
    private final LinearLayout indicatorContainer;
    private final List<String> urls = new ArrayList<String>();
    private List<View> pageViews;
    private boolean loop;
    private boolean playing;
    private OnBannerItemClickListener onBannerItemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (playing && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, autoPlayDuration);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndicatorHeight = dp(6);
        selectedIndicatorWidth = dp(6);
        unSelectedIndicatorHeight = dp(6);
        unSelectedIndicatorWidth = dp(6);
        indicatorSpace = dp(3);
        indicatorMargin = dp(10);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayoutStyle);
            selectedIndicatorColor = a.getColor(R.styleable.BannerLayoutStyle_selectedIndicatorColor,
                    selectedIndicatorColor);
            unSelectedIndicatorColor = a.getColor(R.styleable.BannerLayoutStyle_unSelectedIndicatorColor,
                    unSelectedIndicatorColor);
            indicatorShape = a.getInt(R.styleable.BannerLayoutStyle_indicatorShape, indicatorShape);
            selectedIndicatorHeight = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_selectedIndicatorHeight,
                    selectedIndicatorHeight);
            selectedIndicatorWidth = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_selectedIndicatorWidth,
                    selectedIndicatorWidth);
            unSelectedIndicatorHeight = a.getDimensionPixelSize(
                    R.styleable.BannerLayoutStyle_unSelectedIndicatorHeight, unSelectedIndicatorHeight);
            unSelectedIndicatorWidth = a.getDimensionPixelSize(
                    R.styleable.BannerLayoutStyle_unSelectedIndicatorWidth, unSelectedIndicatorWidth);
            indicatorPosition = a.getInt(R.styleable.BannerLayoutStyle_indicatorPosition, indicatorPosition);
            indicatorSpace = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_indicatorSpace, indicatorSpace);
            indicatorMargin = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_indicatorMargin, indicatorMargin);
            autoPlayDuration = a.getInt(R.styleable.BannerLayoutStyle_autoPlayDuration, autoPlayDuration);
            isAutoPlay = a.getBoolean(R.styleable.BannerLayoutStyle_isAutoPlay, isAutoPlay);
            defaultImage = a.getResourceId(R.styleable.BannerLayoutStyle_defaultImage, defaultImage);
            a.recycle();
        }

        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(realPosition(position));
            }
        });

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (indicatorPosition) {
            case 1:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                break;
            case 2:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            case 3:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(CENTER_HORIZONTAL);
                break;
            case 4:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_RIGHT);
                break;
            case 5:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            default:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(CENTER_HORIZONTAL);
                break;
        }
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
        addView(indicatorContainer, params);
    }

    /**
     * Shows one picture per entry (its imgUrl), looping when there are two or more. An empty list
     * shows the default image, if the layout gives one.
     */
    public void setViewUrls(List<ADModel> list) {
        urls.clear();
        if (list != null) {
            for (ADModel model : list) {
                urls.add(model == null ? null : model.getImgUrl());
            }
        }
        pageViews = null;
        loop = urls.size() > 1;
        pager.setAdapter(new UrlAdapter());
        if (loop) {
            pager.setCurrentItem(urls.size() * (LOOP_FACTOR / 2), false);
        }
        buildIndicators(urls.size());
        markIndicator(0);
        restartAutoPlay();
    }

    /**
     * Shows the given views as pages, without looping or auto-play.
     */
    public void setViewsNoLoop(List<View> views) {
        urls.clear();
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
        pager.scrollEnabled = scroll;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        playing = true;
        handler.postDelayed(autoPlayTask, autoPlayDuration);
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
                    handler.postDelayed(autoPlayTask, autoPlayDuration);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, autoPlayDuration);
        }
    }

    private int realPosition(int position) {
        int count = pageViews != null ? pageViews.size() : urls.size();
        return count == 0 ? 0 : position % count;
    }

    private void buildIndicators(int count) {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unSelectedIndicatorWidth,
                    unSelectedIndicatorHeight);
            params.setMargins(indicatorSpace, 0, indicatorSpace, 0);
            indicatorContainer.addView(dot, params);
        }
    }

    private void markIndicator(int selected) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View dot = indicatorContainer.getChildAt(i);
            boolean isSelected = i == selected;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(indicatorShape == 0 ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
            drawable.setColor(isSelected ? selectedIndicatorColor : unSelectedIndicatorColor);
            dot.setBackground(drawable);
            ViewGroup.LayoutParams params = dot.getLayoutParams();
            params.width = isSelected ? selectedIndicatorWidth : unSelectedIndicatorWidth;
            params.height = isSelected ? selectedIndicatorHeight : unSelectedIndicatorHeight;
            dot.setLayoutParams(params);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** ViewPager whose swiping can be switched off. */
    private static class BannerViewPager extends ViewPager {
        boolean scrollEnabled = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onTouchEvent(ev);
        }
    }

    /** One ImageView per page, made on demand, so neighbouring loop pages never share a view. */
    private class UrlAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (urls.isEmpty()) {
                return defaultImage != 0 ? 1 : 0;
            }
            return loop ? urls.size() * LOOP_FACTOR : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (urls.isEmpty()) {
                imageView.setImageResource(defaultImage);
            } else {
                final int index = realPosition(position);
                if (defaultImage != 0) {
                    Glide.with(getContext()).load(urls.get(index)).placeholder(defaultImage).error(defaultImage)
                            .into(imageView);
                } else {
                    Glide.with(getContext()).load(urls.get(index)).into(imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerItemClickListener != null) {
                            onBannerItemClickListener.onItemClick(index);
                        }
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
