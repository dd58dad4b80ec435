package tracking

// Types of the controller's trackers; the app keeps them but records nothing in them.
class DownloadTracker
class ErrorTracker
class SessionTracker
class HistoryTracker
