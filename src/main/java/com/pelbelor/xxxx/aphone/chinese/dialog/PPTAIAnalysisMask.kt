/*
 * Shows a web page in a panel that slides up over the current activity, with a backdrop behind it.
 * The panel is added to the activity's content view rather than shown as a window. MaskFactory
 * keeps a weak reference to the last mask, and obtain reuses that mask for the same activity,
 * reloading only when the URL changes. show fades in the backdrop and slides the panel up. hide
 * reverses this, then removeView destroys the web view, detaches the panel and clears the shared
 * reference, so the next obtain builds a new mask. The lifecycle-annotated methods forward resume,
 * pause and stop to the web view.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.pelbelor.courseware.util.PPTUtils
import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.ui.ProgressWebView

import java.lang.ref.WeakReference

class PPTAIAnalysisMask(var url: String, val activity: Activity, val collect: () -> Unit) : View.OnClickListener, LifecycleObserver {
    companion object MaskFactory {
        /**
         * The weak reference does not keep a mask alive. Once the mask is collected, get() returns
         * null and obtain creates a new one.
         */
        var currentInstance: WeakReference<PPTAIAnalysisMask>? = null

        fun obtain(url: String, activity: Activity, collect: () -> Unit): PPTAIAnalysisMask {
            val current = currentInstance?.get()
            // When a mask is reused, the collect argument passed in is ignored. The callback given
            // at creation stays in effect.
            if (current != null && activity == current.activity) {
                if (url != current.url) {
                    current.url = url
                    current.loadUrl(url)
                }
                return current
            }
            val mask = PPTAIAnalysisMask(url, activity, collect)
            currentInstance = WeakReference(mask)
            return mask
        }
    }

    var dialogView: View
    private var dialogLayout: View
    private var rootLayout: View
    var webView: ProgressWebView

    private var dialogHeight = 0

    init {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_ppt_ai_analysis, null)
        webView = dialogView.findViewById(R.id.web_view)
        dialogLayout = dialogView.findViewById(R.id.dialog_layout)
        rootLayout = dialogView.findViewById(R.id.rl_root)
        // The panel height is 84% of the screen height in landscape and 90% in portrait. For
        // example, a 2000 px portrait screen gives 1800, and a 1000 px landscape screen gives 840.
        dialogHeight = ((if (activity.resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE
        ) 0.84f else 0.9f) * PPTUtils.getScreenHeight(activity)).toInt()
        rootLayout.setBackgroundColor(-0x34000000)
        // When the page asks to close, the panel slides out and collect() runs.
        webView.setProgressWebViewListener(object : ProgressWebView.DefaultProgressWebViewListener() {
            override fun closeDialog() {
                super.closeDialog()
                hide()
                collect()
            }
        })
        // This cast requires the host to be a BaseStatisticsActivity. Any other Activity throws
        // ClassCastException during construction.
        webView.setOnErrorExitActivity(activity as BaseStatisticsActivity)
        webView.loadUrlWithHeaders(url)
    }

    fun show(): PPTAIAnalysisMask {
        // If android.R.id.content is not found, the activity's own R.id.rl_root view is used as
        // the container.
        var content: ViewGroup? = activity.findViewById(android.R.id.content)
        if (content == null) {
            content  = activity.findViewById(R.id.rl_root)
        }
        // The indexOfChild check makes repeated show calls on an attached mask do nothing.
        if (content != null && content.indexOfChild(dialogView) < 0) {
            content.addView(dialogView)
            dialogLayout.layoutParams.height = dialogHeight
            val set = AnimatorSet()
            val anim1 = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f)
            // Starting translationY at dialogHeight puts the panel exactly one panel-height below
            // its place, so it slides fully into view over 200 ms.
            val anim2 = ObjectAnimator.ofFloat(dialogLayout, "translationY", dialogHeight.toFloat(), 0f)
            set.play(anim1).with(anim2)
            set.duration = 200
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Close clicks are attached only after the entry animation ends, so a tap
                    // during the slide-in cannot start hide.
                    dialogView.findViewById<View>(R.id.iv_close).setOnClickListener(this@PPTAIAnalysisMask)
                    rootLayout.setOnClickListener(this@PPTAIAnalysisMask)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        return this
    }

    /**
     * hide does not check whether the mask is attached. Its 100 ms animation always runs and then
     * calls removeView.
     */
    fun hide(): PPTAIAnalysisMask {
        val set = AnimatorSet()
        val anim1 = ObjectAnimator.ofFloat(rootLayout, "alpha", 1f, 0f)
        val anim2 = ObjectAnimator.ofFloat(dialogLayout, "translationY", 0f, dialogHeight.toFloat())
        set.play(anim1).with(anim2)
        set.duration = 100
        set.start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                removeView()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return this
    }

    private fun removeView() {
        var content: ViewGroup? = activity.findViewById(android.R.id.content)
        if (content == null) {
            content  = activity.findViewById(R.id.rl_root)
        }
        if (content != null) {
            // The web view is destroyed only when a container is found. The shared reference below
            // is cleared in either case.
            webView.destroy()
            content.removeView(dialogView)
        }
        currentInstance?.clear()
        currentInstance = null
    }

    fun loadUrl(url: String) {
        // The url field is not changed here. obtain updates it before calling this method.
        webView.loadUrlWithHeaders(url)
    }

    override fun onClick(v: View?) {
        hide()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        webView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        webView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // On stop, only audio is halted. The web view's pause is handled by onPause.
        webView.stopAudioIfPlaying()
    }

}
