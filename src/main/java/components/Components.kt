package components

/** A setting row's state (renderSettings): its label and whether it is on. */
data class ActionState(val label: String? = null, val enabled: Boolean = false)

/** What a tap hands to its callback (ActionHandler kind 10): the tapped item's index. */
data class ClickState(val index: Int = 0)
