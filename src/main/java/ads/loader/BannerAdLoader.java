/*
 * Banner ad loading contract: attach a container, then load into it with placement details and a
 * listener.
 */
package ads.loader;

import adcore.BannerAdListener;

import android.content.Context;
import android.view.ViewGroup;

public interface BannerAdLoader extends Clearable {

    void attach(ViewGroup viewGroup);

    void load(Context context, int adType, ViewGroup viewGroup, String scenario, int positionIndex, int placementPriority, int widthDp, BannerAdListener listener);

}
