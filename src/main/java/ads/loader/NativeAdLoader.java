/*
 * Native ad contract: load into a container, bind a loaded NativeAdItem to a view, and remove an
 * ad from a container.
 */
package ads.loader;

import adcore.NativeAdListener;

import nativead.NativeAdItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface NativeAdLoader extends Clearable {

    void load(Context context, int adType, ViewGroup viewGroup, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener);

    boolean bindNativeAd(NativeAdItem ad, View view);

    void removeAd(ViewGroup viewGroup);

}
