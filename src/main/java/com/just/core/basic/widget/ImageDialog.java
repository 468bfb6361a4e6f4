/*
 * Shows the images in a ViewPager whose adapter builds one ImageView per page: the preview appears
 * at once, and when a url is present xUtils loads it over the preview. A "current/total" label
 * follows page selection, and a tap on any page dismisses the dialog.
 */
package com.just.core.basic.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.epractice.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

/**
 * A full-screen gallery of images to swipe through; each page shows its preview and then the
 * image loaded from its url. A tap closes it.
 */
public class ImageDialog extends Dialog implements ViewPager.OnPageChangeListener {

    /** One image: its address (may be empty) and a drawable to show meanwhile (may be null). */
    public static class ImageItem {
        private final String url;
        private final Drawable preview;

        public ImageItem(String url, Drawable preview) {
            this.url = url;
            this.preview = preview;
        }

        public String getUrl() {
            return url;
        }

        public Drawable getPreview() {
            return preview;
        }
    }

    /**
     * Read by the adapter for the page count and each page's image.
     */
    private final List<ImageItem> items;
    private final ViewPager pager;
    private final TextView positionText;

    public ImageDialog(Context context, List<ImageItem> items) {
        // The framework theme gives a black, full-screen window without a title.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_image_dialog);
        pager = (ViewPager) findViewById(R.id.core_image_pager);
        positionText = (TextView) findViewById(R.id.core_image_position);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(this);
        // Labels the first page before any swipe, e.g. "1/3", or empty for no items.
        showPosition(0);
    }

    /** The image shown first. */
    public void setCurrentPosition(int position) {
        // The pager clamps the position into range, so the label reads back the actual page, e.g.
        // 7 with three items shows "3/3"; false jumps without scrolling.
        pager.setCurrentItem(position, false);
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        // Positions are zero-based, shown one-based: position 0 of 4 reads "1/4".
        positionText.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the label in step with swipes.
        showPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = items.get(position);
            // A new ImageView per page; destroyItem removes pages the pager drops.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(item.getPreview());
            imageView.setOnClickListener(this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With an empty url only the preview is shown.
            if (!TextUtils.isEmpty(item.getUrl())) {
                // The preview stands in while loading and on failure, so the page is never blank.
                ImageOptions options = new ImageOptions.Builder()
                        .setLoadingDrawable(item.getPreview())
                        .setFailureDrawable(item.getPreview())
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .build();
                x.image().bind(imageView, item.getUrl(), options);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public void onClick(View view) {
            // Tapping any page closes the dialog.
            dismiss();
        }
    }
}
