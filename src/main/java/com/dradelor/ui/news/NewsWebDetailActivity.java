/*
 * Shows a news item's linked web page inside this screen. The news id comes from the launching
 * intent, and each loadData call sends a cached GET request carrying the login/session fields and
 * that id. The response is parsed into a NewsDetailResponse, and the detail's link URL is loaded
 * into the WebView. Clicked links keep loading in that same view.
 */
package com.dradelor.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.NewsDetail;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.NewsDetailResponse;
import com.dradelor.util.LogUtil;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 *NewsWebDetailActivity 
 *新闻详细页面
 */
public class NewsWebDetailActivity extends BaseActivity {

	 static final String TAG = NewsWebDetailActivity.class.getSimpleName();
	
	protected NewsDetail mNewsDetail;
	String mNewsId;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.news_web_detail);
		LogUtil.D(TAG, "NewsWebDetailActivity onCreateSetContentView.");
		
		Intent intent = getIntent();
		if(intent != null ){
			// mNewsId stays null when the intent has no "news_id" extra; it is read later when the
			// request parameters are built.
			mNewsId = intent.getStringExtra("news_id");
		}
	}

	/**
	 * Left empty on purpose: the response is handled by the listener built in loadNewsDetail.
	 */
	@Override
	protected void onJsonResponseResetRefreshView(String jsonSponse) {
		
		
		
	}

	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		// Initial load, refresh and load-more all send the same detail request.
		loadNewsDetail();
		
	}
	
	private void loadNewsDetail(){
		
		StringRequestParamsForGet request = new StringRequestParamsForGet(
				new GetRequestParmsBuild() {
					
					@Override
					protected Map<String, String> getRequestParamasForGet() {

						// Parameters are built from the current login state, the client id, the
						// app version and mNewsId.
						return new ApiParams().with("userId", LoginModel.getUserId())
								.with("ssnId",LoginModel.getSessionId())
								.with("newsId", mNewsId)
								.with("userName", LoginModel.getAccount())
								.with("cltId", Global.getInstance().getAesClientId())
								.with("verNo", cvUpdate.getCurrentVersion())
								.with("cltType", "1");
					}
				}.buildGetRequestParamas(ApiUrlConstants.NEWS_DETAIL_URL),

				new Response.Listener<String>() {

					public void onResponse(String response) {

						// Returns before touching any view when activityHasFinished reports true.
						if (activityHasFinished(response))
							return;

						onJsonResoonseDismissLoading(response);
						
						NewsDetailResponse resp = JSONParse.parse(response, NewsDetailResponse.class);
						
						// A response that doesn't parse, or that has no detail, goes to
						// filterOrderOfBusiness and nothing is shown.
						if( resp == null || resp.getNewsDetail() == null ){
							filterOrderOfBusiness(response);
							return;
						}
						
						mNewsDetail = resp.getNewsDetail();
						
						// mNewsDetail is non-null after the check above, so webUrl is the link
						// URL; when it is null or empty the WebView is never loaded.
						String webUrl = (mNewsDetail != null)?mNewsDetail.getLnkUrl():"";
						
						if( webUrl != null && !webUrl.equals("")){
							WebView webView = (WebView)findViewById(R.id.mWebView);
							webView.loadUrl(webUrl);
	
							// Loading each clicked URL into the same view and returning true keeps
							// navigation inside this WebView.
							webView.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url);
									return true;
								};
							});	
						}
					}
				}, initialErrorListener());

		// The request is marked cacheable before it is queued.
		executeRequest(request.setShouldCache(true));
	}	
}
