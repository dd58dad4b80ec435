package launch

/** The window insets handed to a splash launch observer. */
typealias LaunchListener = androidx.core.view.WindowInsetsCompat?
