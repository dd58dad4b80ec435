package com.web2native

/** Placeholder type of MainWebController.appAutoLaunchUtil; nothing in the app sets it. */
class AppAutoLaunchUtil
