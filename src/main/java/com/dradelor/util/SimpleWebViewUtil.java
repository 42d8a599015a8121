/*
 * Sets up a caller's WebView to show an HTML fragment, restyle its text to the app's saved size
 * and resize its images to fit the screen width. initWebView must run first: it stores the
 * activity and view, applies settings and works out the screen width in dp that the image scripts
 * embed. loadHtmlData wraps the content in the container div that setStyle's script looks up.
 * setStyle, run once the page exists, rewrites inline styles and then either wires image taps or
 * only resizes images, depending on whether a handler is given. The "jsListener" bridge calls back
 * into Java: put collects image URLs into mAttachList, open starts ImgListActivity, and
 * setBodyHeight sends the height to the handler.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradelor.R;
import com.dradelor.domain.Attachment;
import com.dradelor.init.Global;
import com.dradelor.ui.news.ImgListActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled") 
public class SimpleWebViewUtil {
	
	/**
	 * The message what value that setBodyHeight sends; the receiver reads the height from the
	 * "height" key of the message data.
	 */
	public final static int SET_WEBVIEW_HEIGHT = 1;
	
	/**
	 * Grows by one entry per put call in document order; nothing in this class clears it, so a
	 * second image pass adds the URLs again.
	 */
	private List<Attachment> mAttachList=new ArrayList<Attachment>();
	
	private WebView webView;
	Activity mContext;

	WebSettings settings;
	
	/**
	 * Match the small setting and stay in effect when the saved size matches none of the three
	 * levels.
	 */
	String textSize = "1.1em";
	String lineHeight = "1.3em";
	
	/**
	 * Holds pixels briefly, then dp once initWebView divides by density.
	 */
	int screenWidth;
	
	int bodyHeight = 0;
	
	//设置hander 主要是为去根据js 子线程中获取的bodyHeight 改变webView的高度，因为必须在主线程才能对view做高度修改
	private Handler handler;

	

	
	public void initWebView(WebView webview , Activity context){
		mContext = context;
		webView = webview;
		// The private overload reads mContext and webView, so both must be assigned before this
		// call.
		initWebView();
		
		// 获取窗口宽度，并换算为dp
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);    
		screenWidth = metrics.widthPixels;
		
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Converts pixels to dp with rounding, e.g. 1080 px at density 3.0 gives (int)(360 + 0.5)
		// = 360.
		screenWidth = (int) (screenWidth/scale+0.5f);
	}
	
	public void loadHtmlData(String content){
		// The id must match the one setStyle's script looks up with getElementById; a container
		// missing from the page breaks that script.
		String htmlData = "<div id=\"webWiewContainer\" style=\"overflow:hidden;clear:both\">"+content+"</div>";
		webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
	}
	
	@SuppressLint({"NewApi", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.setBackgroundColor(mContext.getResources().getColor(R.color.window_background_color));
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		webView.setLongClickable(false); 
		webView.setFocusable(false);
		
		// 设置支持JavaScript脚本
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// 关闭缩放工具
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		
		// Scripts reach these methods as window.jsListener.
		webView.addJavascriptInterface(new JavascriptInterface(), "jsListener");
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置编码格式
		settings.setDefaultTextEncodingName("utf-8");
		
		// Without a wide viewport the page is laid out at device width in CSS pixels, which is why
		// image widths use screenWidth in dp.
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		
		// The view does not scroll on its own; its height is meant to be set from outside via the
		// SET_WEBVIEW_HEIGHT message.
		webView.setScrollContainer(false);
		
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
	}
	
	
	private void setTextSize(){
		// Maps the saved level to font size and line height, each line height 0.2em above its font
		// size; an unknown value leaves the previous pair.
		int saveTextSize = Global.getInstance().getTextSize();
		if(saveTextSize == Global.SaveTextSize.TextSize_SMALL.getValue()){
			textSize = "1.1em";
			lineHeight = "1.3em";
		}else if(saveTextSize == Global.SaveTextSize.TextSize_NORMAL.getValue()){
			textSize = "1.3em";
			lineHeight = "1.5em";
		}else if(saveTextSize == Global.SaveTextSize.TextSize_LARGE.getValue()){
			textSize = "1.5em";
			lineHeight = "1.7em";
		}		
	}
	
	/**
	 * The WebView calls these methods on a background thread, so setBodyHeight hands the height to
	 * the handler instead of touching views.
	 */
	public class JavascriptInterface{
		@android.webkit.JavascriptInterface
		public void setBodyHeight(float height){
			// With no handler stored, the height is dropped.
			if(handler!=null){
				
				float scale = mContext.getResources().getDisplayMetrics().density;
				// Converts the CSS height to pixels with rounding, e.g. 500 at density 2.0 gives
				// (int)(1000 + 0.5) = 1000.
				int dpHeight = (int) ((height * scale + 0.5f));
				Message msg = handler.obtainMessage(SET_WEBVIEW_HEIGHT);
				Bundle data = new Bundle();
				data.putInt("height", dpHeight);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		
		@android.webkit.JavascriptInterface
		public void open(int index){
			Intent intent = new Intent(mContext, ImgListActivity.class);
			// The index is the image's position set by the injected onclick, which matches its
			// place in mAttachList when the list was empty before the pass.
			intent.putExtra("position", index);
			intent.putExtra("from_webview", true);
			mContext.startActivity(intent);
		}
		
		@android.webkit.JavascriptInterface
		public void put(String url){
			Log.i(getClass().getSimpleName(), "js src:"+url);
			Attachment attachment = new Attachment();
			attachment.setAttachUrl(url);
			mAttachList.add(attachment);
		}
	}
	
	
	
	@SuppressLint("JavascriptInterface")
	private  void addImageClickListner() {
		// Images are resized before the click pass, in that order.
		changeImageWidth();
		
		webView.addJavascriptInterface(new JavascriptInterface(), "jsListener");
		// 这段js函数的功能就是，遍历所有的图片，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img');"
				+ "for(var i=0;i<objs.length;i++) "
				+ "{ "
				+ "	window.jsListener.put(objs[i].src);"
				
				+ "	objs[i].index = i;"
				+ "	objs[i].onclick=function(){"
				+ "	javascript:window.jsListener.open(this.index);"
				+ "	}; "
				+ "}" + "})()");
		
	}
	
	/**
	 * Images narrower than screenWidth are centred with a left margin; wider ones are scaled down
	 * to screenWidth keeping their aspect, e.g. with 360 a 200-wide image gets margin 80 and a
	 * 720×480 one becomes 360×240.
	 */
	private  void changeImageWidth(){
		// 修改图片宽度
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++) "
				+ "{ "
				+ "\tvar myimg,oldwidth;"
				+ "\tvar maxwidth="+screenWidth+";"
				+ "\tmyimg = objs[i];"
				+ "\tif(myimg.width < "+screenWidth+"){"
				+ "\t\tmyimg.style.marginLeft = (" + screenWidth +"-myimg.width)/2;"
				+ "\t}else{"
				+ "\t\tvar scale= "+screenWidth+"/myimg.width;"
				+ "\t\tmyimg.style.width = "+screenWidth+";"
				+ "\t\tmyimg.style.height = myimg.height*"+screenWidth+"/myimg.width;"
				+ " };"
				+ "};"
				+ "})()");
	}
	
	

	/**
	 * Walks the container's nodes recursively and replaces each element's inline style with the
	 * chosen size, line height and colour, keeping a 2.0em indent only where the old style had
	 * text-indent with 2em or 1.9em.
	 */
	public void setStyle(Handler handler){
		setTextSize();
		// Stored before the scripts run so setBodyHeight can use it; a null argument also clears
		// any handler set earlier.
		this.handler = handler;
		webView.loadUrl("javascript:"
				+ "(function() {"
				+ "\tvar setStyle = function(nodes){"
				+ "\t\tfor (var i= 0; i<nodes.length;i++) {"
				+ "\t\t\tvar node = nodes[i];"
				+ "\t\t\tvar tag = node.tagName;"
				+ "\t\t\tif(tag && tag != 'strong' && tag !='style' && tag!='script' && tag!='head' && tag!='link' ){"
				+ "\t\t\tvar nodeText = node.style.cssText;"
				+ "\t\t\tif(nodeText.indexOf('text-indent')>=0 && (nodeText.indexOf('2em')>=0 || nodeText.indexOf('1.9em')>=0)) {"
				+ "            node.style.cssText = 'text-indent:2.0em;line-height:"+lineHeight+";font-size:"+textSize+";color:#363636;';"
				+ "            }else{"
				+ "\t\t\t\tnode.style.cssText = 'line-height:"+lineHeight+";font-size:"+textSize+";color:#363636;';"
				+ "\t\t\t\t\t\t\t}"
				+ "setStyle(node.childNodes);"
				+ "};"
				+ "\t\t};"
				+ "\t};"
				+ "\tvar container = document.getElementById('webWiewContainer');"
				+ "\tsetStyle(container.childNodes);"
				+ "})();");
			// Without a handler, images are also wired for taps; with one, they are only resized.
			if(handler == null){
				addImageClickListner();
			}else{
				changeImageWidth();
			}
	}
	
	/**
	 * 响应webView客户端（如：添加Js函数后可载入JS函数及JS调用处理）
	 */
	@SuppressWarnings("unused")
	private class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view ,String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// Calling setStyle with null here clears any stored handler and wires image taps after
			// each page load.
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
			Log.d(getClass().getSimpleName(), "MyWebViewClient.onReceivedError:"+errorCode);			
		}
		
	}
	
	/** 上次点击的时间 */
	private long lastClickTime;

	/**
	 * @return true-在两次点击区间，false-不在两次点击区间
	 */
	public boolean isFastDoubleClick() {  
		// Returns true only when under 1000 ms have passed since the previous call; the timestamp
		// updates on every call, and the first call compares against 0 and returns false.
		long time = System.currentTimeMillis();    
		long timeD = time - lastClickTime;     
		lastClickTime = time;
		return ( 0 < timeD )&&(timeD < 1000 );
	}

}
