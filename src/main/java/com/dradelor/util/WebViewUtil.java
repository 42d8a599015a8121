/*
 * Loads a news article's HTML into a WebView, then restyles and instruments it with injected
 * JavaScript. initWebView(WebView, Activity) must run first, because it sets the view, the
 * settings and screenWidth that later scripts use. loadHtmlData wraps the content in a container
 * div. When the page finishes, MyWebViewClient calls setStyle(null), which applies the text size,
 * resizes images and makes each image tappable. The page calls back into JavascriptInterface to
 * collect image URLs into mAttachList, to report the content height to a Handler and to open
 * ImgListActivity at the tapped image.
 */
package com.dradelor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradelor.R;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsDetail;
import com.dradelor.init.Global;
import com.dradelor.ui.news.ImgListActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewUtil {

	private WebView webView;
	Activity mContext;
	private NewsDetail mNewsDetail;
	private String mModuleFlag;

	/**
	 * Image URLs in page order, filled by put() from the scan script; open() sends it whole with
	 * the tapped index, so both must come from the same scan.
	 */
	private List<Attachment> mAttachList = new ArrayList<Attachment>();
	boolean firstLoad = false;
	/**
	 * Message code sent by setBodyHeight; its data Bundle holds the height in device pixels under
	 * the key "height".
	 */
	public static final int SET_WEBVIEW_HEIGHT = 1;
	/**
	 * Set by setStyle; while null, setBodyHeight sends nothing.
	 */
	private Handler handler;
	WebSettings settings;
	/**
	 * Screen width in density-independent pixels, which match the page's CSS pixels.
	 */
	int screenWidth;
	String textSize = "1.1em";
	String lineHeight = "1.3em";
	int bodyHeight = 0;

	/**
	 * Converts the width from device pixels, e.g. 1080 px at density 3.0 gives (int)(360 + 0.5) =
	 * 360.
	 */
	public void initWebView(WebView webview, Activity context) {
		mContext = context;
		webView = webview;
		// mContext and webView are assigned first because initWebView() reads both.
		initWebView();

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		float density = mContext.getResources().getDisplayMetrics().density;
		screenWidth = (int) (screenWidth / density + 0.5f);
	}

	/**
	 * The div id must stay "webWiewContainer", because setStyle's script styles only that
	 * element's children and measures its scrollHeight; overflow:hidden makes the div enclose
	 * floated children so they count in that height.
	 */
	public void loadHtmlData(NewsDetail newsDetail, String newsModule) {
		this.mNewsDetail = newsDetail;
		mModuleFlag = newsModule;
		// A new client on every load makes each finished page run setStyle(null).
		webView.setWebViewClient(new MyWebViewClient());
		String newsContent = mNewsDetail.getNewsContent();
		newsContent = "<div id=\"webWiewContainer\" style=\"overflow:hidden;clear:both\">"
				+ newsContent + "</div>";
		webView.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8",
				null);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// A null handler skips the height message and makes setStyle install image click
			// handlers.
			setStyle(null);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d(this.getClass().getSimpleName(),
					"MyWebViewClient.onReceivedError:" + errorCode);

		}

	}

	/**
	 * private methed for setting webview properties
	 */
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initWebView() {

		// Zoom, the wide viewport, own scrolling and overscroll are all turned off, so the page
		// lays out in one column at the view's width.
		webView.setBackgroundColor(mContext.getResources().getColor(
				R.color.window_background_color)); // 背景颜色
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

		});
		webView.setLongClickable(false);// 禁止长按事件
		webView.setFocusable(false);// 禁止所有焦点事件
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 开启JS
		settings.setBuiltInZoomControls(false); // 禁用内置缩放装置
		settings.setSupportZoom(false);
		// "jsListener" is the name the injected scripts call as window.jsListener; renaming it
		// here breaks them.
		webView.addJavascriptInterface(new JavascriptInterface(), "jsListener");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		webView.setScrollContainer(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	/**
	 * 根据选择的字体大小设置文字样式
	 */
	private void setTextSize() {
		// A stored value that matches none of the three sizes leaves the previous textSize and
		// lineHeight in place.
		Global global = Global.getInstance();
		int textSize = global.getTextSize();
		if (textSize == Global.SaveTextSize.TextSize_SMALL.getValue()) {
			this.textSize = "1.1em";
			this.lineHeight = "1.3em";
		} else if (textSize == Global.SaveTextSize.TextSize_NORMAL.getValue()) {
			this.textSize = "1.3em";
			this.lineHeight = "1.5em";
		} else if (textSize == Global.SaveTextSize.TextSize_LARGE.getValue()) {
			this.textSize = "1.5em";
			this.lineHeight = "1.7em";
		}
	}

	/**
	 * Methods with the annotation can be called from page scripts; WebView runs them on its own
	 * background thread, so setBodyHeight hands its result over through the Handler.
	 */
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void setBodyHeight(float scrollHeight) {

			if (handler != null) {
				float density = mContext.getResources().getDisplayMetrics().density;
				// Converts CSS pixels back to device pixels, e.g. 500 at density 2.0 gives 1000.
				int bodyHeight = (int) (scrollHeight * density + 0.5f);
				Message msg = handler.obtainMessage(SET_WEBVIEW_HEIGHT);
				Bundle bundle = new Bundle();
				bundle.putInt("height", bodyHeight);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		}

		@android.webkit.JavascriptInterface
		public void open(int position) {
			Intent intent = new Intent(mContext, ImgListActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("news_id", mNewsDetail.getNewsId());
			intent.putExtra("news_title", mNewsDetail.getNewsTitle());
			intent.putExtra("comment_flag",
					mNewsDetail.getCommentAllowedFlag());
			intent.putExtra("module_flag", mModuleFlag);
			intent.putParcelableArrayListExtra("attach_list",
					(ArrayList<Attachment>) mAttachList);
			intent.putExtra("total_comment", mNewsDetail.getCommentCount());
			intent.putExtra("from_webview",true);
			mContext.startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void put(String url) {
			Log.i(this.getClass().getSimpleName(), "js src:" + url);
			Attachment attachment = new Attachment();
			attachment.setAttachUrl(url);
			mAttachList.add(attachment);
		}
	}

	/**
	 * 添加图片点击事件
	 */
	@SuppressLint("JavascriptInterface")
	private void addImageClickListner() {

		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递图片序号过去
		mAttachList.clear();
		// The list was just cleared, so put() refills it from index 0 and open(i) refers to the
		// right entry.
		changeImageWidth();
		webView.addJavascriptInterface(new JavascriptInterface(), "jsListener");
		// Each img stores its own index property, so the one shared click function can pass
		// this.index.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img');"
				+ "for(var i=0;i<objs.length;i++) { "
				+ "	window.jsListener.put(objs[i].src);"
				+ "	objs[i].index = i;"
				+ "	objs[i].onclick=function(){"
				+ "	javascript:window.jsListener.open(this.index);" + "	}; "
				+ "}" + "})()");
	}

	/**
	 * Narrower images are centred with a left margin of half the spare width, e.g. 200 on 360 gets
	 * 80. Wider images get width screenWidth and a height scaled by the same ratio, e.g. 720x480
	 * becomes 360x240.
	 */
	private void changeImageWidth() {
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ " for(var i=0;i<objs.length;i++) { "
				+ "	var myimg,oldwidth;" + "	var maxwidth="
				+ screenWidth
				+ ";"
				+ "	myimg = objs[i];"
				+ "	if(myimg.width < "
				+ screenWidth
				+ "){"
				+ "		myimg.style.marginLeft = ("
				+ screenWidth
				+ "-myimg.width)/2;"
				+ "	}else{"
				+ "		var scale= "
				+ screenWidth
				+ "/myimg.width;"
				+ "		myimg.style.width = "
				+ screenWidth
				+ ";"
				+ "		myimg.style.height = myimg.height*"
				+ screenWidth
				+ "/myimg.width; "
				+ "}"
				+ "};" + "})()");
	}

	/**
	 * Recursively replaces each element's inline style under the container with the chosen line
	 * height, size and colour, keeping a 2.0em indent where 2em or 1.9em indents were found. It
	 * then reports the container's scrollHeight through setBodyHeight.
	 */
	public void setStyle(Handler handler) {

		// This must run before the script string is built, because lineHeight and textSize are
		// concatenated into it.
		this.setTextSize();
		// The handler is stored before the script runs, so the setBodyHeight callback sees it.
		this.handler = handler;
		webView.loadUrl("javascript:(function() {"
				+ "	var setStyle = function(nodes){"
				+ "		for (var i= 0; i<nodes.length;i++) {"
				+ "			var node = nodes[i];"
				+ "			var tag = node.tagName;"
				+ "			if(tag && tag != 'strong' && tag !='style' && tag!='script' && tag!='head' && tag!='link' ){"
				+ "			var nodeText = node.style.cssText;"
				+ "			if(nodeText.indexOf('text-indent')>=0 && (nodeText.indexOf('2em')>=0"
				+ " || nodeText.indexOf('1.9em')>=0)) {"
				+ "            node.style.cssText = 'text-indent:2.0em;line-height:"
				+ lineHeight
				+ ";font-size:"
				+ textSize
				+ ";color:#363636;';"
				+ "            }else{"
				+ "				node.style.cssText = 'line-height:"
				+ lineHeight
				+ ";font-size:"
				+ textSize
				+ ";color:#363636;';"
				+ "							}"
				+ "setStyle(node.childNodes);"
		      	+ "};"
		        + "		};"
				+ "	};"
				+ "	var container = document.getElementById('webWiewContainer');"
				+ "	setStyle(container.childNodes);"
				+ "	window.jsListener.setBodyHeight(container.scrollHeight);"
				+ "})();");

		// Only the null-handler path (page load) rescans images and installs click handlers; with
		// a handler, images are only resized.
		if (handler == null) {
			this.addImageClickListner();
		} else {
			this.changeImageWidth();
		}
	}

	/** 上次点击的时间 */
	private long lastClickTime;

	/**
	 * Returns true if the previous call was under 1000 ms ago, and every call records its own
	 * time. Calls at t, t+600 and t+1800 return false, true, false; the first call compares
	 * against 0 and so returns false.
	 */
	public boolean isFastDoubleClick() {

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		return 0 < timeD && timeD < 1000;
	}
}
