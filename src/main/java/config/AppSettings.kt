/*
 * Mirrors the JSON settings as serializable classes, which MainActivity decodes from
 * app_settings.json with unknown keys ignored, so keys not named here are dropped. Each nested
 * class stands for one JSON object, and every property is nullable with a null default, so a
 * missing object or key decodes as null and does not fail the decode.
 */
package config

import app.model.ChipConfig
import app.model.ColorSpec
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import models.RichBottomItem
import web.DataObjectConfig

/**
 * The app's settings, read at start from assets/app_settings.json. Every field is optional; the
 * code compares the flags with `== true`.
 */
@Serializable
data class AppSettings(
    val url: String? = null,
    val baseUrl: String? = null,
    val appScheme: String? = null,
    val fullScreen: Boolean? = null,
    val edgeToEdge: Boolean? = null,
    val hideStatusBar: Boolean? = null,
    val darkMode: Boolean? = null,
    val darkTheme: Boolean? = null,
    val useCustomBarColors: Boolean? = null,
    val navigationBarColor: String? = null,
    val statusBarColor: String? = null,
    val systemBarColors: SystemBarColors? = null,
    val nativeNavigation: Boolean? = null,
    val mediaEnabled: Boolean? = null,
    val confirmExit: Boolean? = null,
    val exitMessage: String? = null,
    val customCss: String? = null,
    val features: Features? = null,
    val queryParameters: List<QueryParameter>? = null,
    val inAppUpdate: InAppUpdate? = null,
    val referrerConfig: ReferrerConfig? = null,
    val webViewService: WebViewServiceConfig? = null,
    val secondaryNavigation: SecondaryNavigation? = null,
    val admob: Admob? = null,
    val floatingButton: JsonElement? = null,
    val connect: Connect? = null,
    val bottomNavigation: BottomNavigation? = null,
    val metaAds: MetaAds? = null,
    val appsFlyer: AppsFlyer? = null,
    val menuConfig: MenuConfig? = null,
    val titleRules: DataObjectConfig? = null,
    val splashPageName: String? = null
) {
    // The colours go by other names in some callers.
    val navColor: String? get() = navigationBarColor
    /**
     * These getters have no backing field, so kotlinx.serialization neither reads nor writes them;
     * each only returns the stored colour string.
     */
    val navBarColor: String? get() = navigationBarColor
    val statusColor: String? get() = statusBarColor
}

/**
 * The same switch shape is used by filePicker, serviceSettings, connectSettings, adSettings and
 * deepLinkConfig; a missing enabled stays null, which a `== true` check treats as off.
 */
@Serializable
data class Toggle(val enabled: Boolean? = null)

@Serializable
data class Features(val filePicker: Toggle? = null)

@Serializable
data class QueryParameter(val name: String? = null, val value: String? = null)

@Serializable
data class InAppUpdate(val settings: InAppUpdateSettings? = null)

@Serializable
data class InAppUpdateSettings(val screen: String? = null)

@Serializable
data class ReferrerConfig(val url: String? = null)

@Serializable
data class WebViewServiceConfig(val serviceSettings: Toggle? = null)

@Serializable
data class SecondaryNavigation(val navigationData: NavigationData? = null)

/**
 * Items stay raw JsonElement, so their shape is not checked when the settings are decoded.
 */
@Serializable
data class NavigationData(val items: List<JsonElement>? = null)

@Serializable
data class Admob(val adUnits: List<JsonElement>? = null)

@Serializable
data class Connect(val connectSettings: Toggle? = null)

/**
 * After decoding, MainActivity sets each item's icon from the drawable that matches its iconName.
 */
@Serializable
data class BottomNavigation(val navItems: List<RichBottomItem>? = null)

@Serializable
data class MetaAds(val adSettings: Toggle? = null)

@Serializable
data class AppsFlyer(val deepLinkConfig: Toggle? = null)

@Serializable
data class MenuConfig(val selectedCategory: MenuCategory? = null)

@Serializable
data class MenuCategory(val items: List<ChipConfig>? = null)

/**
 * The status colour here is a ColorSpec, unlike the plain string in statusBarColor.
 */
@Serializable
data class SystemBarColors(val statusColor: ColorSpec? = null)
