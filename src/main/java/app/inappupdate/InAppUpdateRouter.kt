package app.inappupdate


/**
 * Performs screen-based routing for in-app updates.
 */
internal class InAppUpdateRouter(
    private val viewModel: InAppUpdateViewModel
) {

    fun route() {
        // Null when the config lacks inAppUpdate or settings, which falls to the else branch.
        val screen = viewModel.mainWebController.getAppConfig().inAppUpdate?.settings?.screen

        when (screen) {
            "FULL_SCREEN" -> {
                // No dispatch happens when navController is null.
                viewModel.mainWebController.navController?.let { navController ->
                    navController.navigate("inAppUpdateScreen")
                }
            }

            "DIALOG" -> {
                // Only reads the share handler; nothing else happens for this screen type.
                viewModel.mainWebController.shareHandler
            }

            else -> Unit
        }
    }
}
