package networkstate

/** The kind of network the device is on now. */
enum class NetworkState { NONE, WIFI, MOBILE, OTHER }
