/*
 * Wraps the equalizer screen's inflated layout and exposes its thirty child views as typed fields
 * that are never null. inflate() builds the view tree from LayoutIds.activity_equalizer and passes
 * it to bind(). bind() looks up each child by id in a fixed order, casts it, and on success passes
 * all of them plus the root to the private constructor. If any lookup comes back null, bind()
 * throws with the resource name of the first missing id, so an instance exists only when every
 * view was found. The object only holds references; it keeps no other state.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videoplayer.weidget.view.EqArcSeekbar;
import com.fenvaro.videoplayer.weidget.view.TouchSwitchCompat;
import com.fenvaro.videoplayer.weidget.view.VerticalSeekBar;
import com.fenvaro.videoplayer.weidget.view.seekbar.VerticalSeekBarWrapper;

import res.LayoutIds;
import res.ResourceIds;
/**
 * Holds the views of the equalizer layout. Unlike the other bindings, the root here is a
 * LinearLayout, so both getRoot() and bind() depend on the layout's top element being that class.
 */
public final class EqualizerBinding implements ViewBinding {
    /**
     * The same reference bind() received as rootView, stored after the cast; getRoot() returns it
     * unchanged.
     */
    private final LinearLayout root;

    /**
     * Found in bind() under ResourceIds.repeat_icon, the same id name VideoControlsBinding uses
     * for its repeatIcon field. Each binding searches only under the root view it is given, so
     * which view this field gets depends on which layout was inflated.
     */
    @NonNull
    
    public final AppCompatImageView logo;

    @NonNull
    
    public final LinearLayout bottomPanel;

    /**
     * Both lists are returned exactly as found. Nothing here sets an adapter or layout manager, so
     * the caller must attach them before either list can show items.
     */
    @NonNull
    
    public final RecyclerView presetList;

    @NonNull
    
    public final RecyclerView effectList;

    /**
     * First of seven VerticalSeekBar band fields. bind() looks up band1Slider to band7Slider and
     * bandWrapper1 to bandWrapper7 each by its own id, so nothing checks that a slider sits inside
     * the wrapper with the same number.
     */
    @NonNull
    
    public final VerticalSeekBar band1Slider;

    @NonNull
    
    public final VerticalSeekBar band2Slider;

    @NonNull
    
    public final VerticalSeekBar band3Slider;

    @NonNull
    
    public final VerticalSeekBar band4Slider;

    @NonNull
    
    public final VerticalSeekBar band5Slider;

    @NonNull
    
    public final VerticalSeekBar band6Slider;

    /**
     * arcSlider1 and arcSlider2 are looked up between band6 and band7 and straight after band7,
     * not after the band sliders as a group. When several views are missing, this order decides
     * which id appears in the error.
     */
    @NonNull
    
    public final EqArcSeekbar arcSlider1;

    @NonNull
    
    public final VerticalSeekBar band7Slider;

    @NonNull
    
    public final EqArcSeekbar arcSlider2;

    /**
     * The seven wrapper fields are cast to VerticalSeekBarWrapper. The layout must use that class
     * or a subclass at each band_wrapper id, or bind() fails with a ClassCastException instead of
     * the missing-view message.
     */
    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper1;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper2;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper3;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper4;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper5;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper6;

    @NonNull
    
    public final VerticalSeekBarWrapper bandWrapper7;

    /**
     * Cast directly to TouchSwitchCompat, so a different switch class at touch_switch fails the
     * cast rather than the null check.
     */
    @NonNull
    
    public final TouchSwitchCompat touchSwitch;

    /**
     * label1 to label9 map one to one onto ResourceIds.label_1 to label_9. Each found view must be
     * an AppCompatTextView or a subclass for its cast to succeed.
     */
    @NonNull
    
    public final AppCompatTextView label1;

    @NonNull
    
    public final AppCompatTextView label2;

    @NonNull
    
    public final AppCompatTextView label3;

    @NonNull
    
    public final AppCompatTextView label4;

    @NonNull
    
    public final AppCompatTextView label5;

    @NonNull
    
    public final AppCompatTextView label6;

    @NonNull
    
    public final AppCompatTextView label7;

    @NonNull
    
    public final AppCompatTextView label8;

    @NonNull
    
    public final AppCompatTextView label9;

    private EqualizerBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatImageView logo,
            @NonNull LinearLayout bottomPanel,
            @NonNull RecyclerView presetList,
            @NonNull RecyclerView effectList,
            @NonNull VerticalSeekBar band1Slider,
            @NonNull VerticalSeekBar band2Slider,
            @NonNull VerticalSeekBar band3Slider,
            @NonNull VerticalSeekBar band4Slider,
            @NonNull VerticalSeekBar band5Slider,
            @NonNull VerticalSeekBar band6Slider,
            @NonNull EqArcSeekbar arcSlider1,
            @NonNull VerticalSeekBar band7Slider,
            @NonNull EqArcSeekbar arcSlider2,
            @NonNull VerticalSeekBarWrapper bandWrapper1,
            @NonNull VerticalSeekBarWrapper bandWrapper2,
            @NonNull VerticalSeekBarWrapper bandWrapper3,
            @NonNull VerticalSeekBarWrapper bandWrapper4,
            @NonNull VerticalSeekBarWrapper bandWrapper5,
            @NonNull VerticalSeekBarWrapper bandWrapper6,
            @NonNull VerticalSeekBarWrapper bandWrapper7,
            @NonNull TouchSwitchCompat touchSwitch,
            @NonNull AppCompatTextView label1,
            @NonNull AppCompatTextView label2,
            @NonNull AppCompatTextView label3,
            @NonNull AppCompatTextView label4,
            @NonNull AppCompatTextView label5,
            @NonNull AppCompatTextView label6,
            @NonNull AppCompatTextView label7,
            @NonNull AppCompatTextView label8,
            @NonNull AppCompatTextView label9) {
        this.root = root;
        this.logo = logo;
        this.bottomPanel = bottomPanel;
        this.presetList = presetList;
        this.effectList = effectList;
        this.band1Slider = band1Slider;
        this.band2Slider = band2Slider;
        this.band3Slider = band3Slider;
        this.band4Slider = band4Slider;
        this.band5Slider = band5Slider;
        this.band6Slider = band6Slider;
        this.arcSlider1 = arcSlider1;
        this.band7Slider = band7Slider;
        this.arcSlider2 = arcSlider2;
        this.bandWrapper1 = bandWrapper1;
        this.bandWrapper2 = bandWrapper2;
        this.bandWrapper3 = bandWrapper3;
        this.bandWrapper4 = bandWrapper4;
        this.bandWrapper5 = bandWrapper5;
        this.bandWrapper6 = bandWrapper6;
        this.bandWrapper7 = bandWrapper7;
        this.touchSwitch = touchSwitch;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
    }

    /**
     * Narrows ViewBinding's View return type so callers get a LinearLayout without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null, because the method calls
     * parent.addView on it directly.
     */
    @NonNull
    public static EqualizerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false. Passing parent still lets LayoutInflater build
        // layout params that suit it, and keeping the new view unattached means the returned value
        // is the inflated root itself, not the parent.
        View root = inflater.inflate(LayoutIds.activity_equalizer, parent, false);
        // Attaches only after inflation is complete, which gives the same end result as inflating
        // with attachToRoot true. With a null parent this line throws a NullPointerException.
        if (attachToParent) parent.addView(root);
        // Inflation and lookup share one path, so a layout missing any required id fails here
        // before the caller receives a binding.
        return bind(root);
    }

    @NonNull
    public static EqualizerBinding bind(@NonNull View rootView) {
        // Left unassigned here. Every break out of the block below sets it first, which is what
        // lets the error path after the block read it.
        int viewId;

        // Leaves the block with viewId set to the first view that is missing.
        missingId: {
        // The lookups run top to bottom and stop at the first null. Example: if only
        // band_wrapper_3 is absent, the first sixteen lookups succeed, viewId holds
        // ResourceIds.band_wrapper_3 at the break, and the exception names band_wrapper_3 even if
        // later ids are also absent.
        viewId = ResourceIds.repeat_icon;
        AppCompatImageView logo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (logo == null) break missingId;
        viewId = ResourceIds.bottom_panel;
        LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (bottomPanel == null) break missingId;
        viewId = ResourceIds.preset_list;
        RecyclerView presetList = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
        if (presetList == null) break missingId;
        viewId = ResourceIds.effect_list;
        RecyclerView effectList = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
        if (effectList == null) break missingId;
        viewId = ResourceIds.band1_slider;
        VerticalSeekBar band1Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band1Slider == null) break missingId;
        viewId = ResourceIds.band2_slider;
        VerticalSeekBar band2Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band2Slider == null) break missingId;
        viewId = ResourceIds.band3_slider;
        VerticalSeekBar band3Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band3Slider == null) break missingId;
        viewId = ResourceIds.band4_slider;
        VerticalSeekBar band4Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band4Slider == null) break missingId;
        viewId = ResourceIds.band5_slider;
        VerticalSeekBar band5Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band5Slider == null) break missingId;
        viewId = ResourceIds.band6_slider;
        VerticalSeekBar band6Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band6Slider == null) break missingId;
        viewId = ResourceIds.arc_slider_1;
        EqArcSeekbar arcSlider1 = (EqArcSeekbar) ViewBindings.findChildViewById(rootView, viewId);
        if (arcSlider1 == null) break missingId;
        viewId = ResourceIds.band7_slider;
        VerticalSeekBar band7Slider = (VerticalSeekBar) ViewBindings.findChildViewById(rootView, viewId);
        if (band7Slider == null) break missingId;
        viewId = ResourceIds.arc_slider_2;
        EqArcSeekbar arcSlider2 = (EqArcSeekbar) ViewBindings.findChildViewById(rootView, viewId);
        if (arcSlider2 == null) break missingId;
        viewId = ResourceIds.band_wrapper_1;
        VerticalSeekBarWrapper bandWrapper1 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper1 == null) break missingId;
        viewId = ResourceIds.band_wrapper_2;
        VerticalSeekBarWrapper bandWrapper2 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper2 == null) break missingId;
        viewId = ResourceIds.band_wrapper_3;
        VerticalSeekBarWrapper bandWrapper3 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper3 == null) break missingId;
        viewId = ResourceIds.band_wrapper_4;
        VerticalSeekBarWrapper bandWrapper4 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper4 == null) break missingId;
        viewId = ResourceIds.band_wrapper_5;
        VerticalSeekBarWrapper bandWrapper5 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper5 == null) break missingId;
        viewId = ResourceIds.band_wrapper_6;
        VerticalSeekBarWrapper bandWrapper6 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper6 == null) break missingId;
        viewId = ResourceIds.band_wrapper_7;
        VerticalSeekBarWrapper bandWrapper7 = (VerticalSeekBarWrapper) ViewBindings.findChildViewById(rootView, viewId);
        if (bandWrapper7 == null) break missingId;
        viewId = ResourceIds.touch_switch;
        TouchSwitchCompat touchSwitch = (TouchSwitchCompat) ViewBindings.findChildViewById(rootView, viewId);
        if (touchSwitch == null) break missingId;
        viewId = ResourceIds.label_1;
        AppCompatTextView label1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label1 == null) break missingId;
        viewId = ResourceIds.label_2;
        AppCompatTextView label2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label2 == null) break missingId;
        viewId = ResourceIds.label_3;
        AppCompatTextView label3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label3 == null) break missingId;
        viewId = ResourceIds.label_4;
        AppCompatTextView label4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label4 == null) break missingId;
        viewId = ResourceIds.label_5;
        AppCompatTextView label5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label5 == null) break missingId;
        viewId = ResourceIds.label_6;
        AppCompatTextView label6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label6 == null) break missingId;
        viewId = ResourceIds.label_7;
        AppCompatTextView label7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label7 == null) break missingId;
        viewId = ResourceIds.label_8;
        AppCompatTextView label8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label8 == null) break missingId;
        viewId = ResourceIds.label_9;
        AppCompatTextView label9 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, viewId);
        if (label9 == null) break missingId;

        // Reached only when all thirty lookups succeeded. Here rootView is cast to the layout's
        // top element type, which is the only check made on the root itself.
        return new EqualizerBinding(
                (LinearLayout) rootView,
                logo,
                bottomPanel,
                presetList,
                effectList,
                band1Slider,
                band2Slider,
                band3Slider,
                band4Slider,
                band5Slider,
                band6Slider,
                arcSlider1,
                band7Slider,
                arcSlider2,
                bandWrapper1,
                bandWrapper2,
                bandWrapper3,
                bandWrapper4,
                bandWrapper5,
                bandWrapper6,
                bandWrapper7,
                touchSwitch,
                label1,
                label2,
                label3,
                label4,
                label5,
                label6,
                label7,
                label8,
                label9
        );
        }

        // Reached only through a break, so viewId is the first missing id. getResourceName returns
        // the full name in package:type/entry form, for example package:id/band_wrapper_3.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Thrown as an unchecked NullPointerException, so callers are not forced to handle it. A
        // layout that lacks a required view therefore crashes at bind time rather than leaving a
        // null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
