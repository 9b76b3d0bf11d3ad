package promotion

/** One app of the cross-promotion list (MediaAppList.xml). */
data class PromotedApp(val packageName: String, val name: String, val description: String)
