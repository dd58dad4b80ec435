/*
 * Performs one of several single-argument actions on a MainWebController, selected by kind, so one
 * class can serve as many callbacks. The data argument is cast to the type each kind expects: a
 * WebView to store, a Context for building containers, a Configuration, a progress Int or a URL
 * String. Kinds 2 to 5 return a view or a DisposableEffectFactory. The rest return Unit after
 * updating system bar colors, tracking, injected media script, the JS interface or navigation
 * between the main and no-internet screens.
 */
package app.inappupdate

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.core.AppGlobals
import app.effect.DisposableEffectFactory
import app.ui.showScreen
import app.util.UiColorUtils
import handlers.LayoutUtils
import utils.UrlUtils
import utils.WebUtils

class EventHandler(val target: MainWebController, val kind: Int) : (Any?) -> Any? {
    override fun invoke(data: Any?): Any? {
        when (this.kind) {
            0 -> {
                // Publishes the WebView through the holder's value. An argument that is not a
                // WebView throws ClassCastException.
                this.target.webViewHolder.value = data as WebView
                return Unit
            }

            1 -> {
                val target = this.target
                // A null app config counts as not dark mode.
                val isDarkMode = target.getAppConfig()?.darkMode == true
                // Dark mode or API below 30 goes through the compat helper; otherwise setSystemBarColors
                // is used.
                // Missing colors default to "#FFFFFF".
                if (isDarkMode || Build.VERSION.SDK_INT < 30) {
                    // The two helpers take the colors in opposite order: the compat helper gets
                    // the nav bar color first, while setSystemBarColors below gets the status bar
                    // color first.
                    UiColorUtils.setSystemBarColorsCompat(
                        target.contextActivity,
                        AppGlobals.instance?.getAppConfig()?.navBarColor ?: "#FFFFFF",
                        AppGlobals.instance?.getAppConfig()?.statusBarColor ?: "#FFFFFF",
                        true
                    )
                } else {
                    val navBarColor = AppGlobals.instance?.getAppConfig()?.navBarColor ?: "#FFFFFF"
                    val statusBarColor = AppGlobals.instance?.getAppConfig()?.statusBarColor ?: "#FFFFFF"
                    UiColorUtils.setSystemBarColors(statusBarColor, navBarColor, target.parentActivity, 8)
                }
                return Unit
            }

            2 -> {
                // Throws NullPointerException if rootLayout was never set.
                return this.target.rootLayout!!
            }

            3 -> {
                val context = data as Context
                val target = this.target
                // Built once and reused; later calls ignore the passed context.
                if (target.primaryContainer == null) {
                    val primaryContainer = FrameLayout(context)
                    primaryContainer.id = View.generateViewId()
                    primaryContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    target.primaryContainer = primaryContainer
                }
                return target.primaryContainer!!
            }

            4 -> {
                val context = data as Context
                val target = this.target
                // Same lazy, build-once pattern as kind 3, but it builds a RelativeLayout kept in
                // topContainer.
                if (target.topContainer == null) {
                    val topContainer = RelativeLayout(context)
                    topContainer.id = View.generateViewId()
                    topContainer.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    target.topContainer = topContainer
                }
                return target.topContainer!!
            }

            5 -> {
                return DisposableEffectFactory(6, this.target)
            }

            6 -> {
                // The configuration is only cast. The layout is reapplied from the controller's
                // own state.
                data as Configuration?
                LayoutUtils.applyConfiguration(this.target)
                return Unit
            }

            7 -> {
                data as Configuration?
                val target = this.target
                // On a configuration change while the controller is inactive, tracking is switched
                // off. An active controller leaves tracking unchanged.
                if (!target.isActive) {
                    target.trackingHelper.setEnabled(false)
                }
                return Unit
            }

            8 -> {
                data as Int?
                if (data != null && data == 100) {
                    if (this.target.getAppConfig()!!.mediaEnabled == true) {
                        this.target.getWebView()?.evaluateJavascript(
                            "var mediaElement;mediaCheck();document.onclick = function(){    mediaCheck();};function mediaCheck(){    for(var i = 0; i < document.getElementsByTagName('video').length; i++){        var media = document.getElementsByTagName('video')[i];        media.onplay = function(){            mediaElement = media;        };        media.onpause = function(){            mediaElement = media;        };    }    for(var i = 0; i < document.getElementsByTagName('audio').length; i++){        var media = document.getElementsByTagName('audio')[i];        media.onplay = function(){            mediaElement = media;        };        media.onpause = function(){            mediaElement = media;        };    }}",
                            null
                        )
                    }
                }
                return Unit
            }

            9 -> {
                data as String?
                val jsInterface = this.target.jsInterface
                // Restores only when online and not yet restored, so repeated calls after a
                // restore do nothing.
                if (jsInterface.isOnline() && !jsInterface.restored) {
                    jsInterface.restore()
                }
                return Unit
            }

            else -> {
                data as String?
                val target = this.target
                if (target.jsInterface.isOnline()) {
                    // A non-null URL that differs from the WebView's current URL goes to handleUrl
                    // when shouldHandleUrl allows it. A URL equal to the loaded one is skipped.
                    if (data != null && data != target.getWebView()?.url) {
                        if (WebUtils.shouldHandleUrl(target, data)) {
                            UrlUtils.handleUrl(target, data)
                        }
                    }
                    if (WebUtils.hasInAppPurchase(target)) {
                        // Reading the lateinit property throws if it was never initialized
                        target.inAppPurchaseUtil
                    } else {
                        // Online with no in-app purchase calls showScreen with mainScreen first;
                        // the offline branch below swaps the two screen names.
                        val navController = target.navController
                        if (navController != null) {
                            showScreen(navController, "mainScreen", "noInternetScreen")
                        }
                    }
                } else {
                    val navController = target.navController
                    if (navController != null) {
                        showScreen(navController, "noInternetScreen", "mainScreen")
                    }
                }
                return Unit
            }
        }
    }
}
