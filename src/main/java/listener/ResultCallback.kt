package listener

/** The name the playlist screens give [OnResultListener]. */
typealias ResultCallback<T> = OnResultListener<T>
