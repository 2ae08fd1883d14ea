/*
 * Shows a help screen with a dark status bar and a title bar whose left button closes it, then
 * highlights a quoted phrase in the first text view. onCreate reads the view's text, getTextIndex
 * picks the quote marks that fit the current locale, and the span covers only the text between
 * them.
 */
package com.alnovel.android.smoothcam.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.WindowManager
import android.widget.TextView

import com.alnovel.android.smoothcam.R
import com.alnovel.android.smoothcam.view.RoundBackgroundColorSpan
import com.alnovel.android.smoothcam.view.TitleBarView

import utils.sys.StatusBarUtil

class LiveTrackingHelpActivity : BaseActivity() {

    /**
     * Returns start and end indexes of the phrase between locale-specific marks. Start is one past
     * the opening mark, so a missing opening mark (indexOf gives -1) yields start 0.
     */
    private fun getTextIndex(text: CharSequence): Pair<Int, Int> {
        val resources = resources
        val language = resources.configuration.locale.toString()
        val start: Int
        val end: Int
        // Matching uses contains on the locale string, so regional variants such as zh_CN take the
        // same branch.
        if (language.contains("zh")) {
            start = text.indexOf("\u201c", 0) + 1
            end = text.indexOf("\u201d", 0)
        } else if (language.contains("ja")) {
            start = text.indexOf("\u300c", 0) + 1
            end = text.indexOf("\u300d", 0)
        } else if (language.contains("fr")) {
            start = text.indexOf(";", 0) + 1
            end = text.lastIndexOf("& \u2027\u2027;")
        } else if (language.contains("ko")) {
            start = text.indexOf("\'", 0) + 1
            end = text.lastIndexOf("\'")
        } else {
            start = text.indexOf("\"", 0) + 1
            end = text.lastIndexOf("\"")
        }
        return Pair(start, end)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_tracking_help)

        // Cutout mode needs API 28, so older devices only get the status bar light-mode setting.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        } else {
            StatusBarUtil.StatusBarLightMode(this, false)
        }
        window.statusBarColor = Color.parseColor("#111111")

        findViewById<TitleBarView>(R.id.title_bar).setOnTitleViewListener(object : TitleBarView.OnTitleViewClickListener {
            override fun leftClick() = finish()
            override fun rightImg2Click() = TODO("Not yet implemented")
        })

        findViewById<TextView>(R.id.tv_0).run {
            val style = SpannableString(text)
            // For "Tap \"Start\" now", start is 4 + 1 = 5 and end is 10, so the exclusive span
            // covers "Start".
            val (positionStart, positionEnd) = getTextIndex(text)
            style.setSpan(RoundBackgroundColorSpan(Color.parseColor("#02B9FF"), Color.parseColor("#FFFFFF")), positionStart, positionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(style)
        }
    }
}
