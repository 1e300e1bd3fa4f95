/*
 * Shows a page given by URL in a WebView, with a thin progress bar overlay and a title bar whose
 * text the page can set. start stores the URL under the key key_url, which onCreate reads back
 * before loading, so both must use the same key. The page sets the title by calling setTitle on
 * the object registered under the name zhlWebView.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.pelbelor.xxxx.aphone.R

import zhl.common.base.BaseActivity
import zhl.common.utils.CommonUtils

class PolicyWebActivity : BaseActivity() {
    companion object {
        fun start(context: Context, url: String) {
            var intent = android.content.Intent(context, PolicyWebActivity::class.java);
            intent.putExtra("key_url", url)
            context.startActivity(intent)
        }
    }

    lateinit var tvTitle: TextView
    lateinit var webView: WebView
    lateinit var progressbar: ProgressBar

    val mJsObject = JsBridge()

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both steps come before super.onCreate. enableSlowWholeDocumentDraw only takes effect if
        // called before any WebView is created in the process.
        needSetStatusBar = false
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_web_activity)
        webView = findViewById(R.id.web_view)
        tvTitle = findViewById(R.id.tv_title)
        findViewById<View>(R.id.tv_back).setOnClickListener {
            finish()
        }

        // WebView is an AbsoluteLayout, so the bar is added as its child at x=0, y=0, full width
        // and 2dp high, lying along the top of the page.
        progressbar =
            ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).also {
                val height = CommonUtils.dp2px(this, 2.0f)
                it.layoutParams =
                    AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0)
                it.progressDrawable = resources.getDrawable(R.drawable.webview_progress)
                webView.addView(it)
            }

        val webSettings = webView.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows it again if hidden, so a new
                // load after a finished one brings the bar back.
                if (newProgress == 100) {
                    progressbar.visibility = View.GONE
                } else {
                    if (progressbar.visibility == View.GONE) {
                        progressbar.visibility = View.VISIBLE
                    }
                    progressbar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.addJavascriptInterface(mJsObject, "zhlWebView")
        webView.webViewClient = PolicyWebClient()
        val url = intent.getStringExtra("key_url")
        // A missing key_url extra makes the !! throw, so this activity needs to be started with a
        // URL, as start does.
        webView.loadUrl(url!!)
    }

    /**
     * Setting a WebViewClient, even one without overrides, makes links load inside this WebView
     * instead of being handed to a browser.
     */
    class PolicyWebClient : WebViewClient()

    inner class JsBridge {
        @JavascriptInterface
        fun setTitle(title: String) {
            // JavascriptInterface methods run on a WebView background thread, so the TextView is
            // updated through post on the UI thread.
            webView.post {
                tvTitle.text = title
            }
        }
    }
}
