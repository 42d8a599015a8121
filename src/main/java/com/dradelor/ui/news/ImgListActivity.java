/*
 * Shows a swipeable gallery of image attachments passed in through the launching Intent, one
 * zoomable page per attachment, with a title, a description and an "n/total" counter kept in step
 * with the selected page. onCreate reads the extras, builds one page view per attachment up front
 * into viewList, and wires up the pager. ImgListAdapter then only attaches those prebuilt pages to
 * the container and starts each image load. mCurrentPos is shared state: onPageSelected updates
 * it, and the download and share handlers read it to pick the attachment. The top and bottom bars
 * save the cached image into a download folder and register it with the media store, open sharing,
 * open text-size settings, or open the comment list or comment entry.
 */
package com.dradelor.ui.news;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.share.util.ShareContent;
import com.dradelor.R;
import com.dradelor.domain.Attachment;
import com.dradelor.init.Global;
import com.dradelor.util.LogUtil;
import com.dradelor.util.SettingPopupWindow;
import com.dradelor.util.ShareBitmapDrawableUtil;
import com.dradelor.util.SharePopupWindow;
import com.dradelor.util.ToastUtil;
import com.dradelor.widget.CircleProgressView;
import com.dradelor.widget.TouchImageView;
import com.dradelor.widget.pager.GalleryViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 虎趣图集，新闻详情中的相关图集
 */
public class ImgListActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, SettingPopupWindow.onSizeChangedListener {

    /**
     * 虎趣列表传所有数据
     */
    public static final String EXTRA_ATTACH_LIST = "attach_list";
    /**
     * 虎趣列表传所有评论数
     */
    public static final String EXTRA_TOTAL_COMMENT_COUNT = "total_comment";
    /**
     * 详细页点击的虎趣的position,根据position显示相应的虎趣
     */
    public static final String EXTRA_POSITION = "position";
    /**
     * When true, every page shows the news title and a fixed no-description string instead of the
     * attachment's own title and description; buildIntentAndStart never sets this extra, so it
     * reads as false on that path.
     */
    public static final String EXTRA_FROM_WEBVIEW = "from_webview";
    /**
     * 图集页面滑动展示图片
     */
    GalleryViewPager viewPager;
    RelativeLayout viewBottomRL;   //点击图片显示或者消失的部分所在的viewGroup
    TextView descTV;     //文字描述
    TextView textTitle;
    TextView textSerial;
    TextView commentCountTV;   //被评论数

    /**
     * 数据
     */
    private List<Attachment> attachList;

    /**
     * 当前显示位置
     */
    private int mCurrentPos;
    /**
     * 总评论数
     */
    private String totalCommentCount;

    DisplayImageOptions mDisplayImageOptions;
    Handler mHandler;
    /**
     * One prebuilt page per attachment, indexed by position. instantiateItem takes its page from
     * here rather than inflating one, so this list must hold exactly as many entries as
     * attachList.
     */
    List<MyRelativeLaout> viewList = new ArrayList<MyRelativeLaout>();
    ImgListAdapter mAdapter;
    private final String TAG = ImgListActivity.class.getSimpleName();
    /**
     * 接收虎趣列表传递来的 新闻ID,标题值
     */
    private String curNewsId;
    private SharePopupWindow mSharePopupWindow; //分享弹出窗口
    private String newsTitle;
    private String cmtFlag;
    private String moduleFlag;

    private boolean isFromWebView;

    protected SettingPopupWindow mSettingPopupWindow;   //设置对话框
    /**
     * Pixel size chosen by onSizeChanged from the global text-size setting; it holds 0 until that
     * callback first sets it.
     */
    protected float mTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imglist_layout);

        // Created on the main thread, so Runnables posted to it from the image-load failure
        // callback touch views on that thread.
        mHandler = new Handler();
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentPos = intent.getIntExtra(EXTRA_POSITION, 0);
            attachList = intent.getParcelableArrayListExtra(EXTRA_ATTACH_LIST);
            totalCommentCount = intent.getStringExtra(EXTRA_TOTAL_COMMENT_COUNT);
            // A missing or empty count is shown as "0" rather than a blank label.
            if (TextUtils.isEmpty(totalCommentCount)) {
                totalCommentCount = "0";
            }
            curNewsId =  intent.getStringExtra("news_id");
            newsTitle = intent.getStringExtra("news_title");
            cmtFlag = intent.getStringExtra("comment_flag");
            moduleFlag = intent.getStringExtra("module_flag");

            isFromWebView = intent.getBooleanExtra(EXTRA_FROM_WEBVIEW, false);

            // Pages are created eagerly for every attachment, so a gallery of 20 images keeps 20
            // inflated page layouts for the activity's lifetime.
            for (int i = 0; i < attachList.size(); i++) {
                MyRelativeLaout rLayout = new MyRelativeLaout(this);

                viewList.add(rLayout);
            }
        }
        viewBottomRL = (RelativeLayout) findViewById(R.id.view_bottom);//点击显示隐藏的部分
        descTV = (TextView) findViewById(R.id.text_abs);
        textTitle = (TextView) findViewById(R.id.text_title);
        textSerial = (TextView) findViewById(R.id.text_serial);


        //顶部分享布局事件监听
        findViewById(R.id.comment_back).setOnClickListener(this);
        findViewById(R.id.download_icon).setOnClickListener(this);
        findViewById(R.id.comment_share).setOnClickListener(this);
        findViewById(R.id.comment_setting).setOnClickListener(this);

        //底部评论布局事件监听
        commentCountTV = (TextView) findViewById(R.id.comment_count);
        findViewById(R.id.comment_count_layout).setOnClickListener(this);
        findViewById(R.id.comment_news).setOnClickListener(this);
        commentCountTV.setText(String.valueOf(totalCommentCount));//设置总评论数
        findViewById(R.id.view_bottom_top).setOnClickListener(this);

        viewPager = (GalleryViewPager) findViewById(R.id.viewPager);
        ImgListAdapter adapter = new ImgListAdapter();
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // The gap between pages is 10dp converted to pixels: at density 2.0 that is 20 px, and at
        // 1.5 it is 15 px, with the int cast truncating any fraction.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 10));
        viewPager.setCurrentItem(mCurrentPos);

        // The header for the starting page is filled here directly, using the same rules as
        // onPageSelected, so it is correct even if no page-selected callback arrives for the
        // initial item.
        Attachment attachment = attachList.get(mCurrentPos);
        if (isFromWebView) {
            textTitle.setText(newsTitle);
            descTV.setText(getString(R.string.image_no_desc));
        } else {
            textTitle.setText(attachment.getAttachTitle());
            descTV.setText(attachment.getAttachDescription());
        }
        // The counter is one-based: starting at position 2 of 5 attachments shows "3/5".
        textSerial.setText(String.format("%d/%d", mCurrentPos + 1, attachList.size()));

        /** 虎趣分享弹出框*/
        mSharePopupWindow = new SharePopupWindow(this);
        /**
         * 显示异常时的图片设置和内存缓存相关定制
         */
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading_default)
                .showImageOnFail(R.drawable.image_loading_default)
                .showImageOnLoading(R.drawable.image_loading_default)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        /** 设置字体大小*/
        mSettingPopupWindow = new SettingPopupWindow(this,this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the header for the newly selected page, choosing the web-view text or the
        // attachment's own text the same way onCreate does.
        Attachment attachment = attachList.get(position);
        if (isFromWebView) {
            textTitle.setText(newsTitle);
            descTV.setText(getString(R.string.image_no_desc));
        } else {
            textTitle.setText(attachment.getAttachTitle());
            descTV.setText(attachment.getAttachDescription());
        }
        textSerial.setText(String.format("%d/%d", position + 1, attachList.size()));

        // Stored after the header update so that later download and share taps act on the page now
        // showing.
        mCurrentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.view_bottom_top) {
            // Only VISIBLE and GONE are toggled; a description in any other visibility state is
            // left unchanged by a tap.
            int visibility = descTV.getVisibility();
            if (visibility == View.VISIBLE) {
                descTV.setVisibility(View.GONE);

            } else if (visibility == View.GONE) {
                descTV.setVisibility(View.VISIBLE);

            }

        } else if (i == R.id.comment_back) {
            ImgListActivity.this.finish();

        } else if (i == R.id.download_icon) {
            // An empty URL for the current page is reported as a save failure before the disk
            // cache is touched.
            String url = attachList.get(mCurrentPos).getAttachUrl();

            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToastMessage(this, getString(R.string.save_image_to_local_failure));
                return;
            }

            // The saved image is read from the image loader's disk cache, keyed by the attachment
            // URL, so saving relies on the page image having already been fetched and cached to
            // disk.
            File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
            // The cache file's own name, taken after the last slash, becomes the base name of the
            // saved file. The same image therefore always maps to the same download file, and a
            // second tap lands in the already-exists branch.
            String imageName = imageFile.getAbsolutePath().substring(imageFile.getAbsolutePath().lastIndexOf("/") + 1);
            LogUtil.I(TAG, "imageName:" + imageName);
            LogUtil.I(TAG, "exist:" + imageFile.exists());
            LogUtil.I(TAG, imageFile.getAbsolutePath());

            //本地磁盘是否存储
            File file = new File(StorageUtils.getOwnCacheDirectory(this, "kuaibao/cache/download"), imageName + ".jpg");
            // An existing file means this image was saved before, so nothing is rewritten and only
            // the exists message is shown.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Errors creating or opening the file are only logged here; a null stream is
                // handled below together with a failed decode.
                FileOutputStream fo = null;
                try {
                    fo = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Decoding the cached file back into a Bitmap and recompressing it as JPEG at
                // quality 85 yields a real .jpg whatever format the cache held.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap == null || fo == null) {
                    // Removes the empty file created above, so a later tap retries the save
                    // instead of reporting that the image already exists.
                    file.delete();
                    ToastUtil.showToastMessage(this, getString(R.string.save_image_to_local_failure));
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fo);
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    // Inserts a media-store row pointing at the saved file path, so gallery apps
                    // that query the media store can list the image.
                    values.put("_data", file.getAbsolutePath());
                    values.put("description", "photo");
                    values.put("mime_type", "image/*");
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    ToastUtil.showToastMessage(this, getString(R.string.save_image_to_local_success));
                    LogUtil.I(TAG, "uri:" + uri);
                }

            } else {
                ToastUtil.showToastMessage(this, getString(R.string.save_image_to_local_exist));
            }

        } else if (i == R.id.comment_setting) {
            mSettingPopupWindow.showSettingPopupWindow();
        } else if (i == R.id.comment_share) {
            // The share bitmap and content are rebuilt on every tap from the current page's URL
            // and the title and description text on screen. They are kept in fields so that
            // ShareActionListener can read them when the user picks a target.
            shareBitmap = ShareBitmapDrawableUtil.getShareBitmapDrawable(this,
                    attachList.get(mCurrentPos).getAttachUrl());
            mShareContent = new ShareContent.Builder()
                    .setTitle(textTitle.getText().toString())
                    .setDescription(descTV.getText().toString() + "http://m.newsapp.example/down.html")
                    .setWebUrl("http://m.newsapp.example/down.html")
                    .setBitmap(shareBitmap)
                    .build();

            mSharePopupWindow.setPopItemListener(new ShareActionListener());
            mSharePopupWindow.showSharPopupWindow();

        } else if (i == R.id.comment_count_layout) {
            // 跳到评论点列表
            NewsCommentListActivity.buildIntentAndDirectThis(this,
                    curNewsId, newsTitle, cmtFlag, moduleFlag);

        } else if (i == R.id.comment_news) {
            // Opens comment entry in non-reply mode, passing on the news ID and the comment and
            // module flags received in the Intent.
            NewsCommentActivity.buildIntentAndStart(this, curNewsId, cmtFlag, moduleFlag);
        }
    }

    /**
     * 跳转到虎趣图集
     *
     * @param context
     * @param attachList        所有图集数据
     * @param curPos            当前点击的位置
     * @param commentCount      总评论数
     * @param curNewsId         当前新闻ID
     * @param newsTitle         新闻标题
     * @param cmtFlag           评论开关
     * @param moduleFlag        模块标志
     */
    public static void buildIntentAndStart(Context context, ArrayList<? extends Parcelable> attachList,
                                           int curPos, String commentCount, String curNewsId
            , String newsTitle, String cmtFlag, String moduleFlag) {
        // Does not set EXTRA_FROM_WEBVIEW, so a gallery started this way always shows
        // per-attachment titles and descriptions.
        Intent intent = new Intent(context, ImgListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ATTACH_LIST, attachList);
        intent.putExtra(EXTRA_POSITION, curPos);
        intent.putExtra(EXTRA_TOTAL_COMMENT_COUNT, commentCount);
        intent.putExtra("news_id", curNewsId); //新闻ID
        intent.putExtra("news_title", newsTitle); // 新闻标题
        intent.putExtra("comment_flag", cmtFlag);// 评论标志位
        intent.putExtra("module_flag", moduleFlag);// 模块标志位

        context.startActivity(intent);
    }

    /**
     * 初始化设置的字体大小
     */
    @Override
    public void onSizeChanged() {
        // Maps the stored setting to a dimension resource: small, normal and large become
        // font_sp_8, font_sp_9 and font_sp_10. Any other value leaves mTextSize as it was.
        int textSize = Global.getInstance().getTextSize();
        if (textSize == Global.SaveTextSize.TextSize_SMALL.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.font_sp_8);
        } else if (textSize == Global.SaveTextSize.TextSize_NORMAL.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.font_sp_9);
        } else if (textSize == Global.SaveTextSize.TextSize_LARGE.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.font_sp_10);
        }

        // Guards against the callback running before onCreate has looked up descTV; the size is
        // applied in pixels because getDimension already returns pixels.
        if(descTV != null){
            descTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    /**
     * 图集适配器，每页显示一张可缩放的图片
     */
    class ImgListAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows attachList, which matches viewList because onCreate builds
            // one page per attachment.
            return attachList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the MyRelativeLaout view itself, so an identity comparison
            // matches a view to its key.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // 当前页的图片交给 GalleryViewPager 处理缩放手势
            ((GalleryViewPager) container).mCurrentView = ((MyRelativeLaout) object).imageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Attachment attachment = attachList.get(position);
            // Takes the prebuilt page for this position. destroyItem only detaches it from the
            // container, so the same instance is re-added, and its image reloaded, when the user
            // swipes back to it.
            MyRelativeLaout rLayout = viewList.get(position);
            TouchImageView imageView = rLayout.imageView;
            rLayout.circleProgressView.setMax(100);
            final ProgressBar progressBar = rLayout.progressBar;

            // 点击图片显示或隐藏底部区域
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewBottomRL.getVisibility() == View.GONE) {
                        viewBottomRL.setVisibility(View.VISIBLE);
                    } else {
                        viewBottomRL.setVisibility(View.GONE);
                    }
                }
            });
            container.addView(rLayout);

            // Loads with Global's shared display options and drives the spinner through the
            // listener callbacks; the progress callback leaves the circular progress view
            // untouched.
            ImageLoader.getInstance().displayImage(attachment.getAttachUrl(), imageView,
                    Global.getInstance().mDefaultDisplayImageOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, final View view, FailReason failReason) {
                            // Posts to the main-thread handler before hiding the spinner and
                            // swapping in the error image.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    LogUtil.I(TAG, "onLoadingFailed");
                                    // 加载失败显示错误图片
                                    ((TouchImageView) view).setImageBitmap(((BitmapDrawable) ImgListActivity.this
                                            .getResources().getDrawable(R.drawable.image_wrong)).getBitmap());
                                }
                            });
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Hides the spinner once the bitmap has been delivered to the view.
                            progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });
            return rLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; its views stay referenced in viewList for reuse.
            container.removeView((View) object);
        }
    }

    /**
     * 图集每一页的布局
     */
    class MyRelativeLaout extends RelativeLayout {
        public TouchImageView imageView;
        public CircleProgressView circleProgressView;
        public ProgressBar progressBar;

        /**
         * Inflates the page layout without a parent and adds it as this layout's only child,
         * keeping references to the zoomable image, the circular progress view and the spinner for
         * the adapter to use.
         */
        public MyRelativeLaout(Context context) {
            super(context);
            RelativeLayout viewContainer = (RelativeLayout) ImgListActivity.this.getLayoutInflater()
                    .inflate(R.layout.listitem_illustrated_view, null);
            imageView = (TouchImageView) viewContainer.findViewById(R.id.image_view);
            circleProgressView = (CircleProgressView) viewContainer.findViewById(R.id.progress);
            progressBar = (ProgressBar) viewContainer.findViewById(R.id.progressBar);
            addView(viewContainer);
        }
    }

    /**
     * Set in the share click branch and read by ShareActionListener; both stay null until share is
     * first tapped.
     */
    Bitmap shareBitmap;
    ShareContent mShareContent;
    /** QQ、微信、新浪分享及收藏的动作监听器 **/
    class ShareActionListener implements  SharePopupWindow.OnSharePopupWindowItemClickListener{

        @Override
        public void onQQshare() {
            // Each share target also receives the news ID and module flag along with the content.
            mSharePopupWindow.sharQQContent(mShareContent, curNewsId, moduleFlag);
        }

        @Override
        public void onSinaShare() {
            mSharePopupWindow.shareSinaContent(mShareContent, curNewsId, moduleFlag);
        }

        @Override
        public void onWeiXinShare() {
            mSharePopupWindow.shareWXContent(mShareContent, curNewsId, moduleFlag);
        }

        @Override
        public void onWeiXinFriendShare() {
            mSharePopupWindow.shareWXFriendConent(mShareContent, curNewsId, moduleFlag);
        }

        @Override
        public void onAddFavourite() {
            // Favouriting records the whole news item by ID and news title, not the current
            // image's title.
            mSharePopupWindow.addFavourite(curNewsId, newsTitle, moduleFlag);
        }
    }
}
