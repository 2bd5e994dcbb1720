/*
 * Shows a list of image URLs as swipeable pages: each constructor stores the infinite flag, then
 * init makes the pager fill its parent and installs the inner adapter. The adapter creates one
 * ImageView per URL up front and reuses them. Every page position is reduced modulo the image
 * count, so in infinite mode a huge page count cycles through the same views. Images load through
 * the shared ImageLoader.
 */
package com.example.taojiuhui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.taojiuhui.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class viewpager extends ViewPager {


    private String TAG = "viewpager";
    private Boolean is_infinite = false;

    public viewpager(Context context, AttributeSet attrs, List<String> imgList, Boolean is_infinite) {
        super(context, attrs);
        // Must be set before init, which hands the flag to the adapter.
        this.is_infinite = is_infinite;
        init(imgList, context);
    }

    public viewpager(Context context, List<String> imgList, Boolean is_infinite) {
        super(context);
        this.is_infinite = is_infinite;
        init(imgList, context);
    }

    public void init(List<String> imgList, Context context) {
        Log.e(TAG, "init");
        LayoutParams viewpagerpara = new LayoutParams();
        viewpagerpara.height = LayoutParams.MATCH_PARENT;
        viewpagerpara.width = LayoutParams.MATCH_PARENT;
        this.setLayoutParams(viewpagerpara);
        this.setBackgroundColor(0xFF98FB98);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(imgList, context, is_infinite);
        this.setAdapter(mAdapter);
    }

    public class ViewPagerAdapter extends PagerAdapter {
        List<String> imgList;
        public List<View> viewList;
        private boolean canRemoveView = true;
        private Boolean is_infinite = false;

        public ViewPagerAdapter(List<String> imgList, Context context, Boolean is_infinite) {
            this.imgList = imgList;
            this.is_infinite = is_infinite;
            // Holds exactly one view per URL, in the same order, so indexes into imgList and
            // viewList match.
            viewList = new ArrayList();
            //为每一张图片初始化一个ImageView
            for (int i = 0; i < imgList.size(); i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams para = new LayoutParams();
                para.height = LayoutParams.MATCH_PARENT;
                para.width = LayoutParams.MATCH_PARENT;
                img.setLayoutParams(para);
                viewList.add(img);
            }
        }

        /**
         * 获得页卡的总数
         */
        @Override
        public int getCount() {
            // Infinite mode reports Integer.MAX_VALUE pages when there are images, and every
            // position is mapped back with position % viewList.size().
            return viewList == null ? 0 : (is_infinite && !viewList.isEmpty() ? Integer.MAX_VALUE : viewList.size());
        }

        /**
         * 判断页面视图是否就是instantiateItem返回的对象
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the ImageView itself as the
            // page key.
            return view == object;
        }

        /**
         * 移除指定位置的view，视图被重新挂载过之后不再移除
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Once instantiateItem has had to reparent a view, this flag stays false for the
            // adapter's life, so later destroyItem calls leave views attached.
            if (canRemoveView) {
                ((ViewPager) container).removeView(viewList.get(position % viewList.size()));
            }
        }

        /**
         * 获取指定位置的view
         */
        @Override
        public Object instantiateItem(View container, int position) {
            Log.e(TAG, "instantiateItem" + position % viewList.size());
            // With three URLs, position 7 maps to index 7 % 3 = 1, so the second URL loads into
            // the second ImageView; the same index picks both.
            ImageLoader.getInstance().displayImage(imgList.get(position % viewList.size()),
                    (ImageView) viewList.get(position % viewList.size()), Constants.IM_IMAGE_OPTIONS);
            try {
                // In infinite mode one ImageView serves many positions, so it may still be
                // attached when it is requested again; a view with a parent cannot be added again,
                // hence it is detached first.
                if (viewList.get(position % viewList.size()).getParent() == null) {
                    ((ViewPager) container).addView(viewList.get(position % viewList.size()));
                } else {
                    ((ViewGroup) viewList.get(position % viewList.size()).getParent())
                            .removeView(viewList.get(position % viewList.size()));
                    canRemoveView = false;
                    ((ViewPager) container).addView(viewList.get(position % viewList.size()));
                }
            } catch (Exception e) {
                // Failures while attaching are only logged; the view is still returned.
                e.printStackTrace();
            }
            return viewList.get(position % viewList.size()); //返回该position的视图
        }
    }
}
