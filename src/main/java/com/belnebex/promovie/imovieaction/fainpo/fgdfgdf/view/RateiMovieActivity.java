/*
 * Shows the NPS survey web page in a bridge WebView and serves the requests the page sends back.
 * onCreate wires up the WebView, its settings and two JS handlers before it loads the survey URL
 * from NpsConfig. Requests on WSClientFunction with mode h5_to_app are routed by action to a
 * handler that builds a JSON reply, and the reply is pushed back by running WSAppInvoke in the
 * page. The back key asks the page, through the requestClose handler, whether it may close.
 * pageFinished and loadError, both set by the WebView client, decide whether that question is
 * asked at all.
 */
package com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.view;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.JsRequest;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.JsRespone;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.NpsUrl;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.OperateInfo;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.RateTrackNonSubmitbean;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.RateTrackSubmitbean;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.bean.VersionInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.AppContext;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.ScreenUtils;
import app.entitlement.DownloadStateManager;
import lib.core.app.feature.survey.nps.NpsConfig;
import app.util.StorageUtils;

public class RateiMovieActivity extends AppCompatActivity {

    public static final String TAG = RateiMovieActivity.class.getSimpleName();

    public BridgeWebView webView;
    /**
     * Set once a page load completes. handleBack only asks the page about closing after this is
     * true.
     */
    public boolean pageFinished;
    /**
     * Set when the four-argument onReceivedError reports a failure. It makes the back key finish
     * at once instead of asking the page.
     */
    public boolean loadError;
    public View loadingView;

    /**
     * The order matters. webView exists only after initWebView runs, and the handlers are
     * registered before loadUrl so the page can call them once it runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        ScreenUtils.setStatusBarLightMode(this, true);
        loadingView = findViewById(R.id.loadingView);
        initWebView();
        configureWebSettings();
        registerJsHandlers();
        // The URL is loaded as configured; its path and query are case-sensitive.
        String loadUrl = NpsConfig.getInstance().getSurveyUrl();
        Logger.debug(TAG, "loadUrl = " + loadUrl);
        webView.loadUrl(loadUrl);
        ScreenUtils.setupWindow(getWindow());
        // Records that the survey was shown, with an empty label and a value of 0.
        TrackEventUtils.trackEvent("DoResearch","ResearchPopUp","",0l);
    }

    public final void initWebView() {
        webView = findViewById(R.id.bridgeWebView);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            // Returns true for every URL, so shouldInterceptRequest always defers to the bridge
            // client's own handling.
            public boolean shouldInterceptUrl(String url) {
                return true;
            }

            public WebResourceResponse emptyResponse() {
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Besides flagging the load as done, this clears window.external in the page and hides
            // the loading indicator. The null check covers a layout that has no loadingView.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                Logger.debug(TAG, "onPageFinished!!!");
                webView.loadUrl("javascript: window.external=null");
                if(loadingView != null){
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            // Cancels the load on any certificate error instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            // Routes the request-based callback from API 21 onward into the URL-based overload, so
            // both callbacks share one decision.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (shouldInterceptUrl(url)) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return emptyResponse();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // File choosing is not supported; the request is consumed.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> callback,
                    FileChooserParams fileChooserParams) {
                return true;
            }

            // Does nothing with the callback it receives.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
            }
        });
    }

    /**
     * JavaScript must stay enabled, because the bridge, the back-key script and the WSAppInvoke
     * replies all run as JavaScript.
     */
    public final void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
    }

    /**
     * WSClientFunction first parses the message with Object params only to read mode and action.
     * It then hands the raw text on, so each handler reparses it with its own params type. Empty
     * messages and modes other than h5_to_app are ignored. Any exception is logged and dropped, so
     * the page gets no reply in that case. Replies go out through callWsAppInvoke, not through the
     * bridge callback.
     */
    public final void registerJsHandlers() {
        webView.registerHandler("WSClientFunction", (data, callback) -> {
            Logger.debug(TAG, "JsRequest ----> " + data);
            try {
                if (TextUtils.isEmpty(data)) return;

                JsRequest<Object> jsRequest = (JsRequest<Object>)
                        JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>() {}.getType());
                String action = jsRequest.getAction();
                if ("h5_to_app".equals(jsRequest.getMode())) {
                    dispatchWsAction(action, data, callback);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "Exception: " + e.toString());
            }
        });

        // Answers the script injected by handleBack. Boolean.parseBoolean is true only for "true"
        // in any letter case; null or any other text keeps the activity open.
        webView.registerHandler("requestClose", (data, callback) -> {
            Logger.debug(TAG, "isCountDownOver ----> canClose:" + data);
            if (Boolean.parseBoolean(data)) {
                finish();
            }
        });
    }

    /**
     * Each handler returns the reply JSON or null. A non-empty reply is sent to the page after the
     * switch.
     */
    public final void dispatchWsAction(String action, String data, CallBackFunction callback) {
        String response = null;
        switch (action) {
            case "WS_APP_GET_VERSION":
                response = handleGetVersionInfo(data);
                break;
            case "WS_APP_OPEN_BROWSER":
                response = handleOpenBrowser(data);
                break;
            case "WS_APP_COLLECT_LOG":
                response = handleCollectLog(data);
                break;
            case "WS_APP_RESIZE_WINDOW":
                // Sends nothing: response stays null, so the empty check below skips the reply.
                break;
            // The reply is built before finish is requested. finish does not stop this method, so
            // the page still receives the 200 reply.
            case "WS_APP_CLOSE_WINDOW": {
                JsRequest<Object> jsRequest = JsonUtils.fromJson(data,
                        new TypeToken<JsRequest<Object>>() {}.getType());
                response = buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
                exit();
                break;
            }
            case "WS_APP_SUBMIT":
                response = handleSubmit(data);
                break;
            case "WS_APP_GOTO_SUPPORT":
                response = handleGotoSupport(data);
                break;
            // Any other action is answered with status 404 and an empty result.
            default: {
                JsRequest<Object> jsRequest = JsonUtils.fromJson(data,
                        new TypeToken<JsRequest<Object>>() {}.getType());
                response = buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 404, new Object());
                break;
            }
        }

        if (!TextUtils.isEmpty(response)) {
            Logger.debug(TAG, "respons = " + response);
            callWsAppInvoke(response);
        }
    }

    /**
     * The reply JSON is placed as-is into the call, so the page's WSAppInvoke receives it as an
     * object literal.
     */
    public final void callWsAppInvoke(String respons) {
        webView.loadUrl("javascript: WSAppInvoke(" + respons + ");");
    }

    /**
     * Replies with status 200 and a VersionInfo holding the platform name "android" and the
     * version name from StorageUtils.
     */
    public final String handleGetVersionInfo(String data) {
        Logger.debug(TAG, "GetVersionInfo!");
        String version = StorageUtils.getVersionName();
        VersionInfo versionInfo = new VersionInfo("android", version);
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data,
                new TypeToken<JsRequest<Object>>() {}.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, versionInfo);
    }

    /**
     * Opens the params url through StorageUtils only when it is non-empty, but replies 200 either
     * way.
     */
    public final String handleOpenBrowser(String data) {
        Logger.debug(TAG, "handleOpenBrowser!");
        JsRequest<NpsUrl> jsRequest = JsonUtils.fromJson(data,
                new TypeToken<JsRequest<NpsUrl>>() {
                }.getType());
        NpsUrl npsUrl = jsRequest.getParams();
        String url = npsUrl.getUrl();
        Logger.debug(TAG, "OpenBrowser url=" + url);
        if (!TextUtils.isEmpty(url)) {
            StorageUtils.openUrl(this, url);
        }
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * Rejects the request with 403 when params, act or label are missing or empty. Otherwise it
     * sends one tracking event with category and act. The event's label is the Gson form of a
     * submit or non-submit bean carrying UserType. ResearchSubmit, and also ResearchCancel, post
     * null on the submit_nps_satisfaction_survey LiveEventBus channel. Example: act
     * ResearchSubmit, label {"ResearchType":"R","StarReview":"4","MsgCode":"c"}, app unlocked,
     * gives a label with R, 4, an empty ResearchModule, c and UserType 1.
     */
    public final String handleCollectLog(String data) {
        Logger.debug(TAG, "handleCollectLog!");
        JsRequest<OperateInfo> jsRequest = JsonUtils.fromJson(data,
                new TypeToken<JsRequest<OperateInfo>>() {
                }.getType());
        OperateInfo operateInfo = jsRequest.getParams();
        if (operateInfo == null
                || TextUtils.isEmpty(operateInfo.getAct())
                || TextUtils.isEmpty(operateInfo.getLabel())) {
            return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 403, new Object());
        }
        String action = operateInfo.getAct();
        String category = operateInfo.getCategory();
        // 1 when DownloadStateManager reports the app unlocked, otherwise 0. The same value goes
        // into either bean.
        int userType = DownloadStateManager.getInstance().isUnlocked() ? 1 : 0;
        if ("ResearchSubmit".equals(action)) {
            RateTrackSubmitbean rateTrackSubmitbean = RateTrackSubmitbean.valueOf(jsRequest);
            rateTrackSubmitbean.setUserType(userType);
            Logger.debug(TAG, "SUBMIT 埋点上报info: " + new Gson().toJson(rateTrackSubmitbean));
            TrackEventUtils.trackEvent(category, action,new Gson().toJson(rateTrackSubmitbean),0l);
            LiveEventBus.get("submit_nps_satisfaction_survey").post(null);
        } else {
            RateTrackNonSubmitbean rateTrackNonSubmitbean = new RateTrackNonSubmitbean();
            rateTrackNonSubmitbean.setUserType(userType);
            Logger.debug(TAG, "非SUBMIT 埋点上报info: " + new Gson().toJson(rateTrackNonSubmitbean));
            TrackEventUtils.trackEvent(category, action,new Gson().toJson(rateTrackNonSubmitbean),0l);
            if ("ResearchCancel".equals(action)){
                //点击x时上报完成的动作
                LiveEventBus.get("submit_nps_satisfaction_survey").post(null);
            }

        }
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * Only acknowledges the request: it reads nothing but action and session_id, and replies 200.
     */
    public final String handleSubmit(String data) {
        Logger.debug(TAG, "handleSubmit!");
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data,
                new TypeToken<JsRequest<Object>>() {
                }.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * Opens the support URL with the application context rather than the activity, and does so
     * before the request is parsed. It then replies 200.
     */
    public final String handleGotoSupport(String data) {
        String supportUrl = NpsConfig.getInstance().getSupportUrl();
        Logger.debug(TAG, "supportUrl = " + supportUrl);
        StorageUtils.openUrl(AppContext.getInstance().getContext(), supportUrl);
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data,
                new TypeToken<JsRequest<Object>>() {
                }.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * The message text comes from NpsConfig.getStatusMessage for the given status. The serialized
     * JsRespone is the string each handler returns.
     */
    public final String buildResponse(String action, String session_id, int status, Object result) {
        JsRespone jsRespone = new JsRespone(action, session_id,
                status, NpsConfig.getStatusMessage(status), result);
        return JsonUtils.toJson(jsRespone);
    }

    public final void exit() {
        finish();
    }

    /**
     * Once the page has loaded without error, asks the page whether closing is allowed. canClose
     * is true when the element evaluationDisableBtn or its style is missing; otherwise it is true
     * only when that element's display is none. The answer reaches the requestClose handler as
     * "true" or "false". Before a complete load, or after an error, the activity finishes
     * directly.
     */
    public final void handleBack() {
        if (pageFinished && !loadError) {
            String js = "javascript: var canClose;" +
                    "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                    "if(!countDownBtn || !countDownBtn.style){" +
                    "canClose = true;" +
                    "} else {" +
                    "canClose = countDownBtn.style.display == \"none\";" +
                    "}" +
                    "window.WebViewJavascriptBridge.callHandler('requestClose', canClose.toString());";
            webView.loadUrl(js);
        } else {
            finish();
        }
    }

    /**
     * Consumes every back press and returns true, so the default back handling never closes the
     * activity; handleBack decides instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
