/*
 * Shows one news item as a single list without pull-to-refresh. The list has a title row and a row
 * holding the article's WebView, then an optional block of recommended news and an optional block
 * of hot comments that ends in a more-comments row. The two lists, the news detail and the HTML
 * helper are inherited from the parent activity, and this class only lays them out by position.
 * The WebView is inflated once and reused as its row. On a size change the helper gets a handler,
 * which applies the height carried by a SET_WEBVIEW_HEIGHT message to that row.
 */
package com.dradelor.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.R;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsLink;
import com.dradelor.util.WebViewUtil;

/**
 * 新闻详情界面.
 */
public class NewsDetailActivity extends AbatractRecommedAndCommentNewsActivity {

    private WebView webView;

    private Handler mHandler;

    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        super.onCreateSetContentView(savedInstanceState);
        setContentView(R.layout.news_detail);
         // Inflated with no parent and kept in a field, so getView returns this same instance for
         // the HTML row on every call.
         webView = (WebView) getLayoutInflater().inflate(R.layout.listitem_news_webview, null);
        mWebViewUtil.initWebView(webView,activity);
        // Created without a Looper argument, so it is bound to the thread running this method, and
        // height messages are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case WebViewUtil.SET_WEBVIEW_HEIGHT:
                        int height = bundle.getInt("height");
                        // AbsListView params are used because the WebView is a row of the list;
                        // other message codes are ignored.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
                        webView.setLayoutParams(params);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initRefreshListView() {
        super.initRefreshListView();
        mAdapter = new NewsAdapter();
        // Pull-to-refresh is turned off for the detail list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mAdapter);
    }

    class NewsAdapter extends BaseAdapter{
    	
    	/**
    	 * View-type codes run from 0 to 6, so ITEM_TYPE_COUNT of 7 covers them all; the *_COUNT
    	 * constants below are the fixed one-row sections.
    	 */
    	final int ITEM_TYPE_TITLE = 0;
    	final int ITEM_TYPE_HTML = 1;
    	final int ITEM_TYPE_RECOMMED_TITLE = 2;
    	final int ITEM_TYPE_RECOMMED_CONTENT = 3;
    	final int ITEM_TYPE_COMMENT_TITLE = 4;
    	final int ITEM_TYPE_COMMENT_CONTENT = 5;
    	final int ITEM_TYPE_COMMENT_MORE = 6;
    	final int ITEM_TYPE_COUNT = 7;
    	final int TITLE_COUNT = 1;
    	final int HTML_COUNT = 1;
    	final int RECOMMED_TITLE_COUNT = 1;
    	final int COMMENT_TITLE_COUNT = 1;
    	final int COMMENT_MORE_COUNT = 1;

        NewsAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The title and WebView rows are always counted. The recommended block counts only
            // when it has entries, as those entries plus a heading, and the comment block likewise
            // as entries plus a heading plus a more row. For example, 3 recommended and 2 comments
            // give 1 + 1 + 4 + 4 = 10 rows.
            int count = 0;
            int recommedNewsCount = 0;
            int hotNewsCommentCount = 0;
            if(mRecommedNewsList.size() > 0) {
            	recommedNewsCount = mRecommedNewsList.size() + 1;
            }
            count = TITLE_COUNT + HTML_COUNT + recommedNewsCount;
            if(mHotNewsCommentList.size() > 0) {
            	hotNewsCommentCount = mHotNewsCommentList.size() + 1 + COMMENT_MORE_COUNT;
                count += hotNewsCommentCount;
            }
            
            
            return count;
        }

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Works out the last position of each section and matches the position against the
			// ranges in order. With 3 recommended and 2 comments, the recommended heading is at 2,
			// entries at 3 to 5, the comment heading at 6, comments at 7 and 8, and the more row
			// at 9. An empty section's ranges match nothing, and any position past the last row
			// throws IllegalArgumentException.
			int type = -1;
			// 无推荐新闻时与网页位置相同
			int recommedNewsTitleItemPosition = TITLE_COUNT;
			int recommedNewsCount = 0;
			int hotCommentTitlePosition = 0;
			int hotCommentCount = 0;
			int commentMorePosition = 0;//显示全部评论按钮位置
			if(mRecommedNewsList.size() > 0) {
				recommedNewsTitleItemPosition += RECOMMED_TITLE_COUNT;
			}
			recommedNewsCount = mRecommedNewsList.size();
			hotCommentTitlePosition = recommedNewsTitleItemPosition + recommedNewsCount;
			hotCommentCount = mHotNewsCommentList.size();
			if(mHotNewsCommentList.size() > 0) {
				hotCommentTitlePosition += COMMENT_TITLE_COUNT;
			}
			commentMorePosition = hotCommentTitlePosition + hotCommentCount;
			if(mHotNewsCommentList.size() > 0) {
				commentMorePosition += COMMENT_MORE_COUNT;
			}
			if(position == 0) {
				type = ITEM_TYPE_TITLE;
			}else if(position == 1) {
				type = ITEM_TYPE_HTML;
			}else if(position > 1 && position <= recommedNewsTitleItemPosition) {
				type = ITEM_TYPE_RECOMMED_TITLE;
			}else if(position > recommedNewsTitleItemPosition && position <= recommedNewsTitleItemPosition + recommedNewsCount) {
				type = ITEM_TYPE_RECOMMED_CONTENT;
			}else if(position > recommedNewsTitleItemPosition + recommedNewsCount && position <= hotCommentTitlePosition) {
				type = ITEM_TYPE_COMMENT_TITLE;
			}else if(position > hotCommentTitlePosition && position <= hotCommentTitlePosition + hotCommentCount) {
				type = ITEM_TYPE_COMMENT_CONTENT;
			}else if(position > hotCommentTitlePosition + hotCommentCount && position <= commentMorePosition) {
				type = ITEM_TYPE_COMMENT_MORE;
			}else {
				throw new IllegalArgumentException();
			}
			return type;
		}

		@Override
		public boolean isEnabled(int position) {
			// Heading and WebView rows are never clickable. For recommended, comment and more
			// rows, the value from the switch is replaced by the base class's answer for that
			// position.
			int type = getItemViewType(position);
			boolean isEnable = true;
			switch (type) {
			case ITEM_TYPE_TITLE://title
				isEnable = false;
				break;
			case ITEM_TYPE_HTML://html
				isEnable = false;
				break;
			case ITEM_TYPE_RECOMMED_TITLE://title
				isEnable = false;
				break;
			case ITEM_TYPE_RECOMMED_CONTENT://recommd item
				isEnable = true;
				break;
			case ITEM_TYPE_COMMENT_TITLE://title
				isEnable = false;
				break;
			case ITEM_TYPE_COMMENT_CONTENT://comment item
				isEnable = true;
				break;
			case ITEM_TYPE_COMMENT_MORE://more button
				isEnable = true;
				break;
			default:
				break;
			}
			if(!(type == ITEM_TYPE_TITLE || type == ITEM_TYPE_RECOMMED_TITLE || type == ITEM_TYPE_COMMENT_TITLE || type == ITEM_TYPE_HTML)) {
				isEnable = super.isEnabled(position);
			}
			return isEnable;
		}

		@Override
        public Object getItem(int position) {
        	// Maps a position to an index in the matching list by subtracting the rows above it.
        	// In the example above, position 3 gives recommended index 0, and position 7 gives
        	// comment index 7 - 1 - 1 - 1 - 3 - 1 = 0. Heading, WebView and more rows return null.
        	int type = getItemViewType(position);
        	Object object = null;
        	int listPosition = 0;
        	if(type == ITEM_TYPE_RECOMMED_CONTENT) {
        		listPosition = position - TITLE_COUNT - HTML_COUNT - RECOMMED_TITLE_COUNT;
        		object = mRecommedNewsList.get(listPosition);
        	}else if(type == ITEM_TYPE_COMMENT_CONTENT) {
        		listPosition = position - TITLE_COUNT - HTML_COUNT - (mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT : 0) - mRecommedNewsList.size() - COMMENT_TITLE_COUNT;
        		object = mHotNewsCommentList.get(listPosition);
        	}
            return object;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Per-type codes let the list recycle views by type. The recommended heading is
            // inflated anew on each call, while the title, comment heading and more rows go
            // through the parent's wrapper methods with the recycled view.
            int type = getItemViewType(position);
            View view = convertView;
            if(type ==  ITEM_TYPE_TITLE) {//title
            	view = wraperNewsTitle(convertView);
            } else if(type ==  ITEM_TYPE_HTML) {//html
            	view = webView;
            } else if(type ==  ITEM_TYPE_RECOMMED_TITLE) {//推荐新闻标题
                view = getLayoutInflater().inflate(R.layout.listitem_details_recommed_title,null);
                TextView recommedTitle = (TextView) view.findViewById(R.id.detail_recommed_title);
                recommedTitle.setText(getString(R.string.news_recommed_title));
            }else if(type == ITEM_TYPE_RECOMMED_CONTENT) {//推荐新闻数据
            	NewsLink newsLink  = (NewsLink) getItem(position);
            	view = wraperRecommendNewsItem(view, newsLink);
            }else if(type ==  ITEM_TYPE_COMMENT_TITLE) {//评论标题
            	view = wraperCommentTitle(convertView);
            }else if(type == ITEM_TYPE_COMMENT_CONTENT) {//评论数据
            	NewsComment newsComment = (NewsComment) getItem(position);
            	view = wraperCommentItem(view, newsComment);
            }else if(type == ITEM_TYPE_COMMENT_MORE) {//更多评论按钮
            	view = wraperCommentMore(view);
            }
            return view;
        }
    }

    @Override
    public void onSizeChanged() {
        // Each size change passes the handler to the helper's setStyle; the handler acts only on
        // SET_WEBVIEW_HEIGHT messages.
        mWebViewUtil.setStyle(mHandler);
    }

    @Override
    protected void loadHtmlData() {
        mWebViewUtil.loadHtmlData(mNewsDetail, mModulFlag);
    }

}
