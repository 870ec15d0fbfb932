/*
 * Shows a web page named by the launching intent in a WebView built in code, and passes the page's
 * file-upload requests to the system content picker. onCreate reads the "title" and "bannerUrl"
 * extras, then initIds puts a new WebView on screen and initWebViews configures it and loads the
 * address only when its scheme is http or https. When a page asks for a file, the chrome client
 * stores the page's callback in one of two fields and starts a picker with FILECHOOSER_RESULTCODE.
 * onActivityResult later hands the picked Uri or Uris to whichever callback is set and clears it.
 */
package com.beldarex.loveeditor.ui.notice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;
import com.library.widget.view.MediaToolBar;

public class BannerUrlActivity extends BaseActivity<BasePresenter> {
	private MediaToolBar mtbToolbar;
	/** 文件选择回调 **/
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Set by onShowFileChooser; onActivityResult checks this field before mUploadMessage, so it
	 * takes priority if both are set.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/** 文件类型 **/
	private String MIME = "image/*";
	/**
	 * All four picker paths share this request code, and onActivityResult ignores results that
	 * carry any other code.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	private WebView webView;
	/**
	 * Null when the extra is absent, in which case initWebViews loads nothing.
	 */
	private String bannerUrl;


	/**线上的地址*/
	private String url = "http://www.webapp.example/OnlineEight/OnlineBzxp?type=1";

	private String face_url = "http://www.webapp.example/Facialanalysis/Facialanalysis?type=1";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mtbToolbar = findViewById(R.id.mtb_toolbar);
		webView = findViewById(R.id.wb_web_view);
		Intent intent= getIntent();
		// Appending "" turns a missing title extra into the text "null" instead of passing null.
		mtbToolbar.setTvTitle(intent.getStringExtra("title") + "");
		bannerUrl = intent.getStringExtra("bannerUrl");
		// This must run after bannerUrl is read, because initWebViews loads that address as its
		// last step.
		initIds();
	}

	private void initIds() {
		// 用新建的 WebView 替换整个布局
		webView = new WebView(this);
		// From here on, webView refers to this new instance and not the view found at
		// R.id.wb_web_view.
		setContentView(webView);
		initWebViews();
	}

	/**
	 * 设置WebView
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebViews() {
		/* 启用支持javascript */
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// File access is off for the page itself and for file URLs, so loaded content cannot read
		// local files through this WebView.
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		// 启用数据库
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);

		//放大字体，缩小字体
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		setWebViewTextSize(settings);

		// The three openFileChooser overloads match hidden callbacks of older WebView versions,
		// and onShowFileChooser is the public callback used from Lollipop on.
		webView.setWebChromeClient(new WebChromeClient(){
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(MIME);
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			// acceptType and capture are ignored here and below, because MIME is always used.
			public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(MIME);
				startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(MIME);
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// A second request made before a result arrives overwrites the stored callback.
				mUploadCallbackAboveL = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(MIME);
				startActivityForResult(Intent.createChooser(intent, "File Browser"),
						FILECHOOSER_RESULTCODE);
				// Returning true promises the WebView a later onReceiveValue call, which
				// onActivityResultAboveL makes even on cancel, passing null.
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				try {

					// Links whose scheme is not http-like go to other apps as a browsable VIEW
					// intent, and the WebView does not load them. For example, a "tel:" link
					// returns true here. Any exception, such as having no activity for the scheme,
					// is swallowed and the default handling applies.
					if (!url.startsWith("http")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity( intent );
						return true;
					}
				} catch (Exception e) {
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// A value whose scheme is, for example, file is skipped, and the WebView stays blank.
		if(bannerUrl != null && bannerUrl.length()>0 && isWebUrl(bannerUrl)) {
			webView.loadUrl(bannerUrl);
		}
	}

	/**
	 * The scheme is compared case-insensitively, so "HTTPS" passes, while a string with no scheme
	 * gives null and false.
	 */
	private static boolean isWebUrl(String value) {
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==FILECHOOSER_RESULTCODE)
		{
			if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
			Uri result = null;
			// A cancelled pick or a missing intent leaves result null, and the page still receives
			// that null, which ends its pending request.
			if (resultCode == RESULT_OK && null != intent) {
				result = intent.getData();

			}

			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	/**
	 * If the intent carries ClipData, it fills the array with one Uri per item. A non-null data
	 * string then replaces that array with a single Uri. So two clip items and no data string give
	 * two Uris, and a data string always gives exactly one.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) return;
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// Called even with null, then cleared so the next request starts fresh.
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	private void setWebViewTextSize(WebSettings settings){
		//设置网页字体大小
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// A fixed 100 percent text zoom ignores the system font scale. Older versions fall
			// back to the NORMAL size.
			settings.setTextZoom(100);
		}else{
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	@Override
	protected BasePresenter getPresenter() {
		return null;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_notice;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks through the page history first, and only with no earlier page does the
		// default handling apply.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
