// Stand-in name for swiperefreshlayout's SwipeRefreshLayout.OnRefreshListener (renamed library type).
package refresh

typealias RefreshCallback = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
