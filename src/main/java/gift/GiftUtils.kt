/*
 * Shows the gift entry when PromotionHelper reports at least one gift.
 */
package gift

import android.content.Context
import promotion.PromotionHelper

object GiftUtils {
    /** The gift entry shows while a promoted app is not on the device. */
    fun isGiftAvailable(context: Context): Boolean = PromotionHelper.getGiftCount() > 0
}
