/*
 * Shows the detail of one advertisement. The id from the launching intent is sent with the user's
 * session fields in a cached GET request, and the parsed ad decides what the page shows. A
 * non-empty title fills the title bar and makes it visible. A web-type ad loads its URL into the
 * WebView, and any other type loads its HTML content through the WebView helper. The views are set
 * up in onCreateSetContentView, which must run before loadData sends the request, because the
 * response handler writes into them.
 */
package com.dradelor.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AdType;
import com.dradelor.domain.Adv;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.AdvResponse;
import com.dradelor.util.SimpleWebViewUtil;

import java.util.Map;

import org.quavenor.json.JSONParse;

public class AdDetailActivity extends BaseActivity {
	static final String TAG = AdDetailActivity.class.getSimpleName();

	String mNewsId;
	SimpleWebViewUtil mWebViewUtil;
	protected Adv adv;
	TextView titleView;
	private WebView webView;


	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ad_detail);
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the activity was started without an intent, and is then passed on
			// unchanged as the advId parameter.
			mNewsId = intent.getStringExtra("news_id");
		}
		webView = (WebView) findViewById(R.id.mWebView);// 加载WebView
		mWebViewUtil = new SimpleWebViewUtil();// 实例化WebViewUtil
		// The helper configures this WebView, and its loadHtmlData is later used on it for ads
		// that are not web-type.
		mWebViewUtil.initWebView(webView, this);
		titleView = (TextView)this.findViewById(R.id.bar_title);
	}

	


	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		loadNewsDetail();
	}
	
	private void loadNewsDetail() {
		GetRequestParmsBuild getBuild = new GetRequestParmsBuild() {

			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams()
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("advId", mNewsId)
						.with("userName", LoginModel.getAccount())
						.with("cltId",
								Global.getInstance().getAesClientId())
						.with("verNo",
								cvUpdate.getCurrentVersion())
						.with("cltType", "1");
					
			}
		};
		executeRequest(new StringRequestParamsForGet(
				getBuild.buildGetRequestParamas(ApiUrlConstants.ADV_URL),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Responses that arrive after the activity has finished are dropped, so
						// the views of a closed screen are never touched.
						if (!activityHasFinished(response)) {
							onJsonResoonseDismissLoading(response);
							AdvResponse resp = JSONParse.parse(response,
									AdvResponse.class);
							if (resp != null&&resp.getAdv()!=null) {
								adv = resp.getAdv();
								String title = adv.getTitle();
								if(title!=null&&!title.equals(""))
								{
									titleView.setText(adv.getTitle());
									findViewById(R.id.bar_rl).setVisibility(View.VISIBLE);
								}else{
									findViewById(R.id.bar_rl).setVisibility(View.GONE);
								}
								// advType is parsed as a number and compared with the Web type
								// value. Only that type uses advUrl, and every other type falls
								// back to content.
								if(Integer.valueOf(adv.getAdvType())==AdType.Web.getValue())
								{
									String url = adv.getAdvUrl();
									if(url!=null&&!url.equals(""))
									{
										WebView browser=(WebView)findViewById(R.id.mWebView);
										browser.loadUrl(url);
										// Because it is set after the first load, the client
										// applies to links followed from the page. Each one is
										// loaded in this same view, and returning true stops the
										// system from handing it to another app.
										browser.setWebViewClient(new WebViewClient() {  
										    @Override
										    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
										        view.loadUrl(url);  
										        return true;  
										    }  
										});
									}
								}else{
									String content = "";
									if (adv != null) {
										content = adv.getContent();
									}
									if (content != null&&!content.equals("")) {
									
										mShowContainer.setVisibility(View.GONE);
										mWebViewUtil.loadHtmlData(content);
									}
								}
							}else{
								// A missing response or a missing ad goes to the shared handler
								// instead of updating the page.
								filterOrderOfBusiness(response);
							}
						}
					}
				}, initialErrorListener()).setShouldCache(true));
		
	}

	@Override
	protected void onJsonResponseResetRefreshView(String jsonSponse) {
		
	}

}
