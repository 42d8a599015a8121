/*
 * Builds one list-row View per NewsLink for a news list. Each public wrapItem method inflates its
 * own layout and looks its child views up into a fresh ViewHolder, which it stores as the row's
 * tag. It then fills those views through shared helpers: wrapItemMark, wrapItemColor, wrapTitle
 * and wrapTag handle the count text, the source, the read or unread color, title visibility and a
 * colored tag label. Images go through the universal image loader, where loadImageView resizes the
 * target once its bitmap arrives and loadCycleImageView swaps a loaded logo for a circular copy.
 * The activity, screen width and dencity given to the constructor are the only shared state.
 */
package com.dradelor.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.constant.NewsType;
import com.dradelor.domain.NewsLink;
import com.dradelor.domain.NewsLiveInfo;
import com.dradelor.init.Global;
import com.dradelor.init.LiveGlobal;
import com.dradelor.tables.NewsReadUtil;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.util.Date;

/**
 * action process for news list adapter
 */
public class Wrapper {

    private static final String TAG = Wrapper.class.getSimpleName();

    /**
     * Holds the child views of one row. It is an inner class, so each instance belongs to a
     * Wrapper. Each wrap method assigns only the fields its layout has and leaves the rest null,
     * which is why wrapItemMark null-checks every field it touches.
     */
    public class ViewHolder {
        public ImageView adImage;
        public ImageView newsImage;
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;
        public ImageView newsVideo;
        public ImageView newsSpecialTopic;
        public ImageView alogoView;
        public ImageView blogoView;
        public TextView newsTitle;
        public TextView newsSource;
        public TextView newsBrief;
        public TextView clientTotalView;
        public View newsTip;
        public TextView dateTextView;
        public TextView newsTag;
        public TextView newsBCView;
        public TextView scoreView;
        public TextView anameView;
        public TextView bnameView;
    }

    /**
     * Supplies the layout inflater and the resources for text colors.
     */
    Activity activity;
    /**
     * screenWidth and dencity are used only for image sizing, in wrapItemImageMulti's thumbnail
     * width and loadImageView's target width.
     */
    private int screenWidth;
    private float dencity;

    public Wrapper(Activity activity, int screenWidth, float dencity) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.dencity = dencity;
    }

    /**
     * 标题-小图-摘要/标记
     *
     * @param newsLink
     * @return
     */
    public View wrapItemTitleSubTitleThumb(NewsLink newsLink) {
        ViewHolder holder = new ViewHolder();
        // Inflating with a null parent means the row gets no parent-derived layout params here;
        // the list that receives the row decides those.
        View convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title_subtitle_thumb, null);

        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.newsBrief = (TextView) convertView.findViewById(R.id.news_breif);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsImage = (ImageView) convertView.findViewById(R.id.news_image);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);
        // The thumbnail is loaded straight into the view with the default options, so unlike
        // loadImageView the view keeps its layout size.
        wrapItemMark(holder, newsLink);
        ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl1(), holder.newsImage, Global.getInstance().mDefaultDisplayImageOptions);
        holder.newsBrief.setText(newsLink.getNewsSummary());
        // Both the title and the summary share the read or unread color; wrapTitle then sets the
        // title text and may hide the view entirely.
        wrapItemColor(new TextView[]{holder.newsTitle, holder.newsBrief}, newsLink);
        wrapTitle(holder.newsTitle, newsLink);
        wrapTag(holder.newsTag, newsLink);
        return convertView;

    }

    /**
     * 标题 + 小图
     *
     * @param newsLink
     * @return
     */
    public View wrapItemTitleThumb(NewsLink newsLink) {
        ViewHolder holder = new ViewHolder();
        View convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title_thumb, null);

        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.newsSource = (TextView) convertView.findViewById(R.id.news_source);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsImage = (ImageView) convertView.findViewById(R.id.news_image);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);
        wrapItemMark(holder, newsLink);
        ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl1(), holder.newsImage, Global.getInstance().mDefaultDisplayImageOptions);
        // Only the title is tinted here, because this layout has no summary view.
        wrapItemColor(new TextView[]{holder.newsTitle}, newsLink);
        wrapTitle(holder.newsTitle, newsLink);
        wrapTag(holder.newsTag, newsLink);
        return convertView;

    }

    /**
     * 直播
     *
     * @param newsLink
     * @return
     */
    public View wrapItemLive(NewsLink newsLink) {
        // Stays null when the link has no live info, so callers must handle a null row for live
        // items.
        View convertView = null;
        NewsLiveInfo liveInfo = newsLink.getLiveInfo();
        if (liveInfo != null) {
            ViewHolder holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_live_vs, null);

            holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
            holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
            holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

            convertView.setTag(holder);
            wrapItemMark(holder, newsLink);
            wrapItemColor(new TextView[]{holder.newsTitle}, newsLink);
            wrapTitle(holder.newsTitle, newsLink);
            wrapTag(holder.newsTag, newsLink);

            // These team views are looked up after the shared helpers run, which is fine because
            // the helpers touch only title, count and tag.
            holder.alogoView = (ImageView) convertView.findViewById(R.id.alogoView);
            holder.anameView = (TextView) convertView.findViewById(R.id.anameView);
            holder.scoreView = (TextView) convertView.findViewById(R.id.scoreView);
            holder.blogoView = (ImageView) convertView.findViewById(R.id.blogoView);
            holder.bnameView = (TextView) convertView.findViewById(R.id.bnameView);

            holder.newsImage = (ImageView) convertView.findViewById(R.id.imageView);
            String lnkImgUrl = newsLink.getLnkdImgUrl();
            // An empty or null linked-image URL hides the banner rather than loading nothing into
            // a visible view.
            if (!TextUtils.isEmpty(lnkImgUrl)) {
                holder.newsImage.setVisibility(View.VISIBLE);
                loadImageView(holder.newsImage, newsLink.getLnkdImgUrl(), true);
            } else {
                holder.newsImage.setVisibility(View.GONE);
            }

            loadCycleImageView(holder.alogoView, liveInfo.getTeamLogo1());
            loadCycleImageView(holder.blogoView, liveInfo.getTeamLogo2());
            holder.anameView.setText(liveInfo.getTeamName1());
            holder.bnameView.setText(liveInfo.getTeamName2());
            // Builds the score as "first : second"; for example scores 2 and 1 give "2 : 1".
            // String.valueOf makes the text start from the first score whatever its type.
            holder.scoreView.setText(new StringBuilder(String.valueOf(liveInfo.getTeamScr1())).append(" : ").append(liveInfo.getTeamScr2()).toString());
        }
        return convertView;
    }

    /**
     * 标题-摘要/标记
     *
     * @param newsLink
     * @return
     */
    public View wrapItemTitleSubTitle(NewsLink newsLink) {
        ViewHolder holder = new ViewHolder();
        View convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title_subtitle, null);

        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.newsBrief = (TextView) convertView.findViewById(R.id.news_breif);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);
        wrapItemMark(holder, newsLink);
        holder.newsBrief.setText(newsLink.getNewsSummary());
        wrapItemColor(new TextView[]{holder.newsTitle, holder.newsBrief}, newsLink);
        wrapTitle(holder.newsTitle, newsLink);
        wrapTag(holder.newsTag, newsLink);

        return convertView;

    }

    /**
     * 标题
     *
     * @param newsLink
     * @return
     */
    public View wrapItemTitle(NewsLink newsLink) {

        ViewHolder holder = new ViewHolder();
        View convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title, null);

        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.newsSource = (TextView) convertView.findViewById(R.id.news_source);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);
        wrapItemMark(holder, newsLink);
        wrapItemColor(new TextView[]{holder.newsTitle}, newsLink);
        wrapTitle(holder.newsTitle, newsLink);
        wrapTag(holder.newsTag, newsLink);

        return convertView;

    }

    /**
     * 图片
     *
     * @param newsLink
     * @return
     */
    public View wrapItemImage(NewsLink newsLink) {

        ViewHolder holder = new ViewHolder();
        View convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_image, null);

        // This row uses the adImage slot and sets no text, so none of the shared text helpers run.
        holder.adImage = (ImageView) convertView.findViewById(R.id.imageView);

        convertView.setTag(holder);
        // The image is stretched to screenWidth and its height scaled to match once loading
        // completes, as handled in loadImageView.
        loadImageView(holder.adImage, newsLink.getLnkdImgUrl(), true);

        return convertView;
    }

    /**
     * 统一赋值
     *
     * @param holder
     * @param newsLink
     */
    public void wrapItemMark(ViewHolder holder, NewsLink newsLink) {
        // Fills the fields common to most rows. Each view is null-checked because a layout may not
        // contain it.
        String dataCnt = newsLink.getDataCnt();
        String source = newsLink.getNewsSource1();
        String newsType = newsLink.getNewsType();
        if (holder.newsBCView != null) {
            // Empty or null values leave the view visible with blank text rather than hiding it,
            // unlike wrapSource.
            if (!TextUtils.isEmpty(dataCnt)) {
                holder.newsBCView.setText(dataCnt);
            } else {
                holder.newsBCView.setText("");
            }
        }
        if (holder.newsSource != null) {
            if (!TextUtils.isEmpty(source)) {
                holder.newsSource.setText(source);
            } else {
                holder.newsSource.setText("");
            }
        }

        if (holder.newsVideo != null) {
            // The digit check guards Integer.parseInt: "12a" or "" never reach parsing and so
            // cannot throw NumberFormatException. For example "5" is parsed and compared with the
            // VideoNews type value.
            if (!TextUtils.isEmpty(newsType) && newsType.matches("\\d+") && Integer.parseInt(newsType) == NewsType.VideoNews.getValue()) {
                holder.newsVideo.setVisibility(View.VISIBLE);
            } else {
                holder.newsVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * item颜色
     */
    public void wrapItemColor(TextView[] textViews, NewsLink newsLink) {
        // Read state is looked up by news id on every call. Both branches set a color explicitly,
        // so a row always ends in exactly one of the two colors.
        final boolean isRead = NewsReadUtil.isNewsHasBeenRead(newsLink.getNewsId());
        if (isRead) {
            for (TextView textView : textViews) {
                textView.setTextColor(activity.getResources().getColor(R.color.light_gray));
            }
        } else {
            for (TextView textView : textViews) {
                textView.setTextColor(activity.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 标题
     *
     * @param newsTitle
     * @param newsLink
     */
    public void wrapTitle(TextView newsTitle, NewsLink newsLink) {
        String title = newsLink.getNewsTitle();

        // A null or empty title hides the view without clearing its text; a non-empty title also
        // makes the view visible again.
        if (!TextUtils.isEmpty(title)) {
            newsTitle.setText(title);
            newsTitle.setVisibility(View.VISIBLE);
        } else {
            newsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 新闻栏目来源
     */
    public void wrapSource(TextView newsSource, NewsLink newsLink) {
        // Unlike wrapItemMark's source handling, a missing source here hides the view instead of
        // blanking it.
        String source = newsLink.getNewsSource1();
        if (!TextUtils.isEmpty(source)) {
            newsSource.setText(source);
            newsSource.setVisibility(View.VISIBLE);
        } else {
            newsSource.setVisibility(View.GONE);
        }
    }

    public void wrapTag(TextView newsTagView, NewsLink newsLink) {
        String tagTxt = newsLink.getTagTxt();
        String colorString = newsLink.getTagColor();
        // The tag is hidden when the text is null, empty, or the literal word "null" in any letter
        // case.
        if (tagTxt != null && !"".equals(tagTxt) && !"null".equalsIgnoreCase(tagTxt)) {
            newsTagView.setVisibility(View.VISIBLE);
            newsTagView.setText(tagTxt);
            // Only a '#' followed by exactly six hex digits is accepted. For example "#FF8800" is
            // parsed, while "#F80", "FF8800" or an eight-digit ARGB value keep the fallback color.
            String rexStr = "[#]([a-fA-F0-9]{6})";
            int normalTagColor = 0xFFCCCCCC;
            if (colorString != null && colorString.matches(rexStr)) {
                normalTagColor = Color.parseColor(colorString);
            }
            // setPadding takes pixels, so this padding does not scale with dencity.
            newsTagView.setPadding(6, 0, 6, 2);
            newsTagView.setBackgroundColor(normalTagColor);
        } else {
            newsTagView.setVisibility(View.GONE);
        }
    }

    /*********************************************************************************************/
    /***************************************富媒体新闻********************************************/
    /*********************************************************************************************/

    /**
     * 标题+图片(尾部) +source +评论
     *
     * @param isRightup true--右上角, false--右下角
     * @param newsLink
     * @return
     */
    public View wrapItemTitleImageComment(boolean isRightup, NewsLink newsLink) {
        ViewHolder holder = new ViewHolder();
        View convertView = null;
        // isRightup only chooses between two layouts; both must contain the same view ids, since
        // the lookups below are shared.
        if (isRightup) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title_image_rup, null);
        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_title_image_rdown, null);
        }
        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.newsSource = (TextView) convertView.findViewById(R.id.news_source);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsImage = (ImageView) convertView.findViewById(R.id.imageView);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);

        // The image is requested before the text is filled, but it resizes only later, in the
        // loader's completion callback.
        loadImageView(holder.newsImage, newsLink.getLnkdImgUrl(), true);

        wrapItemMark(holder, newsLink);
        wrapItemColor(new TextView[]{holder.newsTitle}, newsLink);
        wrapTitle(holder.newsTitle, newsLink);
        wrapTag(holder.newsTag, newsLink);

        return convertView;

    }

    /**
     * 标题 + 多图 + source + 评论
     *
     * @param isRightup true--右上角, false--右下角
     * @param newsLink
     * @return
     */
    public View wrapItemImageMulti(boolean isRightup, NewsLink newsLink) {
        // Splits the screen width, minus 30 dp of spacing converted with dencity, into three equal
        // columns, with a height of 1.42 times the width. For example screenWidth 1080 and dencity
        // 3 give (1080 − 90) / 3 = 330 wide and 330 × 1.42 = 468.6, truncated to 468 high.
        int width = (int) ((screenWidth - 30 * dencity) / 3);
        int height = (int) (width * 1.42);
        ViewHolder holder = new ViewHolder();
        View convertView = null;
        if (isRightup) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_image_multi_rup, null);
        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_listitem_image_multi_rdown, null);

        }
        holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
        holder.imageOne = (ImageView) convertView.findViewById(R.id.news_image_one);
        holder.imageTwo = (ImageView) convertView.findViewById(R.id.news_image_two);
        holder.imageThree = (ImageView) convertView.findViewById(R.id.news_image_three);
        holder.newsBCView = (TextView) convertView.findViewById(R.id.newsBCView);
        holder.newsSource = (TextView) convertView.findViewById(R.id.news_source);
        holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);

        convertView.setTag(holder);

        // The title is set directly instead of through wrapTitle, so an empty title leaves the
        // view visible.
        holder.newsTitle.setText(newsLink.getNewsTitle());

        // One LayoutParams instance is shared by all three image views, so all three get identical
        // sizes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        holder.imageOne.setLayoutParams(params);
        holder.imageTwo.setLayoutParams(params);
        holder.imageThree.setLayoutParams(params);

        // Each thumbnail URL is loaded independently, so one can fail while the others still show.
        ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl1(), holder.imageOne, Global.getInstance().mDefaultDisplayImageOptions);
        ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl2(), holder.imageTwo, Global.getInstance().mDefaultDisplayImageOptions);
        ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl3(), holder.imageThree, Global.getInstance().mDefaultDisplayImageOptions);

        wrapItemMark(holder, newsLink);
        wrapItemColor(new TextView[]{holder.newsTitle}, newsLink);
        wrapTag(holder.newsTag, newsLink);

        return convertView;

    }

    /**
     * 日期
     *
     * @param newsLink
     * @return
     */
    public View wrapItemTime(NewsLink newsLink) {
        ViewHolder holder = new ViewHolder();
        View convertView = activity.getLayoutInflater().inflate(R.layout.base_simple_textview, null);
        holder.dateTextView = (TextView) convertView.findViewById(R.id.mTextView);
        convertView.setTag(holder);

        // The date row shows the link's title text as its label; no date parsing happens here.
        holder.dateTextView.setText(newsLink.getNewsTitle());

        return convertView;
    }

    /**
     * Does nothing for a null time. Otherwise it compares the day of the given time with today's
     * day, both formatted with DATE_FORMAT. Another day is shown with MONTH_TIME_FORMAT and today
     * with TIME_FORMAT, and both are parsed from the full DATE_TIME_FORMAT.
     */
    public void setTimeView(TextView view, String time) {
        if (time != null) {
            try {
                String nowDate = LiveGlobal.DATE_FORMAT.format(new Date());
                // Parsing with DATE_FORMAT and reformatting brings the source down to the day, so
                // it compares equal to nowDate on the same day whatever the time of day.
                String srcDate = LiveGlobal.DATE_FORMAT.format(LiveGlobal.DATE_FORMAT.parse(time));
                if (!srcDate.equals(nowDate)) {
                    view.setText(LiveGlobal.MONTH_TIME_FORMAT.format(LiveGlobal.DATE_TIME_FORMAT.parse(time)));
                } else {
                    view.setText(LiveGlobal.TIME_FORMAT.format(LiveGlobal.DATE_TIME_FORMAT.parse(time)));
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and the view keeps whatever text it had.
                LogUtil.E(TAG, e.getMessage());
            }
        }
    }

    /**
     * 自适应高度以适应屏幕宽度
     *
     * @param imageView
     * @param url
     * @param fullWidth false-correspond the screenWidth, true-填充满
     */
    private void loadImageView(ImageView imageView, String url, final boolean fullWidth) {

        // Each image from this helper waits for the loader callback, and only onLoadingComplete
        // acts; start, failure and cancel leave the view's size unchanged.
        ImageLoader.getInstance().displayImage(url, imageView, Global.getInstance().mDefaultDisplayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Scales the bitmap so its width matches screenWidth and keeps its aspect ratio.
                // For example screenWidth 1080 and a 540×300 bitmap give aspt 2.0 and newHeight
                // 600.
                int maxWidth = screenWidth;

                float aspt = (float) maxWidth / width;

                int newHeight = (int) (height * aspt);

                // The cast requires the view's layout params to be RelativeLayout.LayoutParams; a
                // view under a different parent type would throw ClassCastException here.
                RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The height is always set to the scaled value, but the width is forced to
                // screenWidth only when fullWidth is true. All calls in this class pass true.
                if (fullWidth) {
                    paras.width = maxWidth;
                }
                paras.height = newHeight;
                view.setLayoutParams(paras);

                LogUtil.D(TAG, width + " -- " + height + "---" + newHeight);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void loadCycleImageView(final ImageView imageView, String url) {

        // Displays the logo normally first, then on completion replaces it with a circular copy,
        // so the plain image may show briefly.
        ImageLoader.getInstance().displayImage(url, imageView, Global.getInstance().mDefaultDisplayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The output is a square with the bitmap's width as its side. For example a
                // 120×120 logo gives a circle centered at (60, 60) with radius 60.
                int r = bitmap.getWidth();
                Bitmap output = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(output);
                canvas.drawCircle(r / 2, r / 2, r / 2, paint);
                // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so everything
                // outside the circle stays transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Only the top-left r×r square of the source is drawn. A bitmap taller than it is
                // wide loses its lower part.
                canvas.drawBitmap(bitmap, new Rect(0, 0, r, r), new Rect(0, 0, r, r), paint);
                imageView.setImageBitmap(output);
                // The source bitmap is recycled only after the circular copy has been set on the
                // view.
                bitmap.recycle();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

}
