/*
 * Holds settings shapes and purchase state. Every field is nullable with a null default, so the
 * @Serializable classes decode any key missing from their input as null. The two purchase classes
 * are not serializable.
 */
package app.model

import kotlinx.serialization.Serializable

/** The settings under the name some callers use. */
typealias AppConfig = config.AppSettings

@Serializable
data class ChipConfig(
    val label: String? = null,
    val backgroundColor: String? = null,
    val textColor: String? = null,
    val borderColor: String? = null,
    val borderWidth: Int? = null,
    val cornerRadius: Int? = null
)

@Serializable
data class ColorSpec(val hex: String? = null)

@Serializable
data class OnboardingItem(
    val type: String? = null,
    val text: String? = null,
    val color: String? = null,
    val fontSize: Int? = null,
    val fontWeight: Int? = null,
    val image: String? = null
)

data class PurchaseItem(val productId: String? = null)

/**
 * A null items list is not the same value as an empty list. AppStateRunnable starts from
 * PurchaseState(), whose items is null.
 */
data class PurchaseState(val items: List<PurchaseItem>? = null)
