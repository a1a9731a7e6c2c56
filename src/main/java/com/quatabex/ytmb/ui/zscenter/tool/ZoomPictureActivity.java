/*
 * Shows a swipeable, zoomable gallery of images passed in the launching intent, each either a
 * remote URL or a local file path. init reads the intent extras (the image list, start position
 * and title), and then initView builds one page per image up front. Each page is a RelativeLayout
 * holding a PhotoView with a centred spinner over it. All pages are kept in pageLayouts, and the
 * PagerAdapter only attaches and detaches those same views, so nothing is rebuilt while swiping.
 * The action bar's right button serves as a "current/total" page counter, and a tap on a photo
 * closes the screen without animation.
 */
package com.quatabex.ytmb.ui.zscenter.tool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.model.zscenter.ImgZoom;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.HackyViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 相册，支持本地图片与在线图片
 */
public class ZoomPictureActivity extends BaseTitleActivity {

    /**
     * Images to show, in page order, read from the "listUrl" serializable extra; pageLayouts and
     * the page counter both follow this order.
     */
    private ArrayList<ImgZoom> imgList;

    private int startPosition;//开始选择的position

    private HackyViewPager viewPager;

    private TextView pageIndicator;

    private String title;

    /**
     * One prebuilt page view per entry of imgList, at the same index; the adapter hands these
     * views out directly.
     */
    private ArrayList<RelativeLayout> pageLayouts = new ArrayList<>();

    private ArrayList<Boolean> loadingStates;

    @Override
    public void init() {
        // initIntent must run first, because initView reads imgList, startPosition and the right
        // action-bar button set up there.
        initIntent();
        initView();
    }

    public void initIntent() {
        // Without an intent there is nothing to show, so the screen closes at once.
        if (getIntent() == null) {
            this.finish();
            return;
        }
        mActionBarWidget.setDividerVisible(false);
        // Any exception while reading the extras, such as a wrong extra type, is caught below and
        // only printed.
        try {
            imgList = (ArrayList<ImgZoom>) getIntent().getSerializableExtra("listUrl");
            loadingStates = new ArrayList<>();
            // Defaults to the first page when no position is given.
            startPosition = getIntent().getIntExtra("position", 0);
            title = getIntent().getStringExtra("title");
            if (StringUtils.isBlank(title)) {
                title = "图片浏览";
            }
            // The right button is created with empty text and a click handler that does nothing;
            // initView turns it into the page counter.
            setActionBarTitle(title)
                    .setRightButton("", new BaseActionBarWidget.ClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void initView() {
        // The right action-bar button is reused as an "n/total" label rather than as a button.
        pageIndicator = mActionBarWidget.rightBtn;
        int size = imgList.size();
        for (int i = 0; i < size; i++) {
            loadingStates.add(false);
        }
        // With no images the counter is hidden; otherwise it starts at "1/size", so three images
        // give "1/3".
        if (size > 0) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setText("1/" + size);
        } else {
            pageIndicator.setVisibility(View.GONE);
            pageIndicator.setText("");
        }
        final PagerAdapter adapter;
        // Every page is built, and its image requested, before the pager exists, so all images
        // start loading at once whichever page is shown.
        for (int i = 0; i < size; i++) {
            ImgZoom item = imgList.get(i);
            PhotoView photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
            // A tap on the photo closes the gallery; taps outside the photo are ignored.
            photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                    // Zero for both animations makes the close instant.
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
            final RelativeLayout pageItem = new RelativeLayout(context);
            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            photoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pageItem.addView(photoView, photoParams);
            final ProgressBar progressBar = new ProgressBar(context);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(DimenUtils.dp48, DimenUtils.dp48);
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The spinner is added after the photo, so it draws on top of it at a fixed 48dp size.
            pageItem.addView(progressBar, progressBarParams);
            // Remote images load imgOriginal through Universal Image Loader. The listener ties the
            // spinner to that load: it is shown when loading starts and hidden on success, failure
            // or cancel.
            if (item.isUrl) {
                ImageLoader.getInstance().displayImage(item.imgOriginal, photoView, ImageLoaderHelper.getInstance().getDefaultDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                ImageLoaderHelper.getInstance().loadImage(context, "file://" + item.imgPath, photoView);
                progressBar.setVisibility(View.GONE);
            }
            pageLayouts.add(pageItem);
        }
        viewPager = (HackyViewPager) getView(R.id.view_pager);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageLayouts.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are prebuilt, so this only attaches the stored view. destroyItem must
                // detach a view before it can be attached again, because a view can have only one
                // parent.
                container.addView(pageLayouts.get(position));
                return pageLayouts.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageLayouts.get(position));
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based position into a one-based counter; position 2 of 5 images
                // shows "3/5".
                pageIndicator.setText((position + 1) + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is registered before this call, so a non-zero start position also updates
        // the counter; position 0 keeps the initial "1/size".
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_zoom_picture;
    }

    @Override
    public String getPageTitle() {
        return "图片浏览";
    }

}
