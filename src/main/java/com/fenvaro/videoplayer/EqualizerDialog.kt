/*
 * The dialog fetches the player's AudioEffects in onViewCreated and wires each control straight to
 * it. Band sliders set band levels, the two arc knobs set bass boost and virtualizer strength, and
 * two OptionAdapter rows pick equalizer and reverb presets. Picking an equalizer preset runs
 * bindBands again, so the sliders show that preset's levels. The switch sets effects.enabled,
 * enables or disables the controls, and records the state in the player activity's receiver group.
 * The window's gravity and size are set in onStart from the "landscape" argument that newInstance
 * stores.
 */
package com.fenvaro.videoplayer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.EqualizerBinding
import com.fenvaro.video.videoplayercore.player.AudioEffects
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.videoplayer.weidget.view.EqArcSeekbar
import com.fenvaro.videoplayer.weidget.view.TouchEventListener
import com.fenvaro.videoplayer.weidget.view.TouchLinearLayout
import com.fenvaro.videoplayer.weidget.view.ValueRadioButton
import res.StyleRes
import videoplayer.R

/**
 * The equalizer panel (EqualizerBinding) over the playing video: one slider per band of the
 * player's equalizer, the bass and virtualizer knobs, the equalizer presets, the reverb presets and
 * the switch that turns them all on. Touching a control while they are off shakes the switch.
 */
class EqualizerDialog : DialogFragment() {
    private lateinit var binding: EqualizerBinding
    private var landscape = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument reads as false, so the dialog shows in portrait.
        landscape = arguments?.getBoolean("landscape") == true
        setStyle(STYLE_NO_FRAME, if (landscape) StyleRes.dialog_landscape else StyleRes.dialog_portrait)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EqualizerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Like the other player panels: the bottom half in portrait, the end half in landscape.
        dialog?.window?.apply {
            val dm = resources.displayMetrics
            if (landscape) {
                setGravity(Gravity.END)
                setLayout(dm.widthPixels / 2, dm.heightPixels)
            } else {
                setGravity(Gravity.BOTTOM)
                setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // A fully transparent window background, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val effects = VideoPlayerManager.getInstance(requireContext().applicationContext).audioEffects()
        // With no effects from the player there is nothing to control, so the dialog closes at
        // once.
        if (effects == null) {
            dismiss()
            return
        }
        // Given to every control and the bottom panel; when the passed flag is false or the
        // effects are off, the switch shakes.
        val shake = TouchEventListener { enabled ->
            if (!enabled || !effects.enabled) binding.touchSwitch.startShakeAnim(requireContext())
        }
        bindBands(effects, shake)
        // Each knob starts at the current rounded strength and writes strength back only on user
        // moves; see bindKnob.
        bindKnob(binding.arcSlider1, effects.bassBoost.roundedStrength.toInt(), shake) { effects.bassBoost.setStrength(it.toShort()) }
        bindKnob(binding.arcSlider2, effects.virtualizer.roundedStrength.toInt(), shake) { effects.virtualizer.setStrength(it.toShort()) }
        (binding.bottomPanel as TouchLinearLayout).addTouchEventListener(shake)

        val eq = effects.equalizer
        val presets = (0 until eq.numberOfPresets).map { eq.getPresetName(it.toShort()) }
        // The row starts checked at the current preset; an index that matches no row leaves none
        // checked.
        binding.presetList.adapter = OptionAdapter(presets, eq.currentPreset.toInt()) {
            eq.usePreset(it.toShort())
            // Rebinds so the sliders show the preset's band levels; bindBands sets progress, and
            // that write does not reach the equalizer.
            bindBands(effects, shake)
        }
        val reverbs = resources.getStringArray(R.array.reverb_presets).toList()
        // The reverb names are looked up by position, so the string array's order must match the
        // reverb's preset numbers.
        binding.effectList.adapter = OptionAdapter(reverbs, effects.reverb.preset.toInt()) {
            effects.reverb.preset = it.toShort()
        }
        listOf(binding.presetList, binding.effectList).forEach {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

        // Set before the listener is attached, so the starting value triggers no callback.
        binding.touchSwitch.isChecked = effects.enabled
        setControlsEnabled(effects.enabled)
        binding.touchSwitch.setOnCheckedChangeListener { _, on ->
            effects.enabled = on
            setControlsEnabled(on)
            (activity as? VideoPlayerActivity)?.receiverGroup?.groupValue?.putBoolean("equalizer_enable", on)
        }
    }

    /** One slider per band the equalizer has (up to seven), labelled with its centre frequency. */
    private fun bindBands(effects: AudioEffects, shake: TouchEventListener) {
        val eq = effects.equalizer
        // bandLevelRange holds [min, max]; each slider runs from 0 to max − min, offset by min.
        // For a range of −1500 to 1500, the slider max is 3000, level 0 shows at progress 1500,
        // and progress 2000 sets level 500.
        val min = eq.bandLevelRange[0].toInt()
        val max = eq.bandLevelRange[1].toInt()
        val sliders = with(binding) { listOf(band1Slider, band2Slider, band3Slider, band4Slider, band5Slider, band6Slider, band7Slider) }
        val wrappers = with(binding) { listOf(bandWrapper1, bandWrapper2, bandWrapper3, bandWrapper4, bandWrapper5, bandWrapper6, bandWrapper7) }
        val labels = with(binding) { listOf(label1, label2, label3, label4, label5, label6, label7) }
        sliders.forEachIndexed { i, slider ->
            val shown = i < eq.numberOfBands
            (wrappers[i].parent as View).visibility = if (shown) View.VISIBLE else View.GONE
            if (!shown) return@forEachIndexed
            val band = i.toShort()
            // Integer division drops fractions: a centre value of 3600000 gives hz 3600 and the
            // label "3k", and 60000 gives "60".
            val hz = eq.getCenterFreq(band) / 1000
            labels[i].text = if (hz >= 1000) "${hz / 1000}k" else "$hz"
            slider.max = max - min
            slider.progress = eq.getBandLevel(band) - min
            slider.addTouchEventListener(shake)
            slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // The slider moves itself with setProgress, so a drag is told by its own fromUser.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (slider.fromUser) eq.setBandLevel(band, (progress + min).toShort())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    private fun bindKnob(knob: EqArcSeekbar, strength: Int, shake: TouchEventListener, set: (Int) -> Unit) {
        // Set before the listener is attached, so this starting value is never written back.
        knob.setProgress(strength)
        knob.addTouchEventListener(shake)
        knob.setOnProgressChangedListener(object : EqArcSeekbar.OnProgressChangedListener {
            override fun onProgressChanged(progress: Int, fromUser: Boolean) {
                // Only user moves change the strength, so setProgress calls make no writes.
                if (fromUser) set(progress)
            }

            override fun onStopTrackingTouch(seekBar: EqArcSeekbar) {}
        })
    }

    /**
     * Band sliders re-apply their skin progress drawable and the knobs are invalidated, so their
     * look follows the new enabled state.
     */
    private fun setControlsEnabled(enabled: Boolean) = with(binding) {
        listOf(band1Slider, band2Slider, band3Slider, band4Slider, band5Slider, band6Slider, band7Slider,
            arcSlider1, arcSlider2).forEach { it.isEnabled = enabled }
        listOf(band1Slider, band2Slider, band3Slider, band4Slider, band5Slider, band6Slider, band7Slider)
            .forEach { it.setSkinProgressDrawable() }
        arcSlider1.invalidate()
        arcSlider2.invalidate()
    }

    /** A row of choices, one checked; a tap checks it and tells pick its index. */
    private inner class OptionAdapter(
        private val names: List<String>,
        private var checked: Int,
        private val pick: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each row is a bare ValueRadioButton; onBindViewHolder sets all of its content.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(ValueRadioButton(parent.context)) {}

        override fun getItemCount() = names.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ValueRadioButton).apply {
                text = names[position]
                value = position.toString()
                setTextColor(Color.WHITE)
                isChecked = position == checked
                setOnClickListener {
                    // While the switch is off the tap is undone, because the radio button has
                    // already checked itself; the switch shakes and pick is not called.
                    if (!binding.touchSwitch.isChecked) {
                        isChecked = false
                        binding.touchSwitch.startShakeAnim(context)
                        return@setOnClickListener
                    }
                    val old = checked
                    // value holds the row's position as text and is read back as the newly checked
                    // index.
                    checked = value.toInt()
                    // Both rows rebind, so the old one unchecks and the new one checks.
                    notifyItemChanged(old)
                    notifyItemChanged(checked)
                    pick(checked)
                }
            }
        }
    }

    companion object {
        /**
         * The only way to pass the orientation that onCreate and onStart read.
         */
        fun newInstance(landscape: Boolean) = EqualizerDialog().apply {
            arguments = Bundle().apply { putBoolean("landscape", landscape) }
        }

        fun getTag(): String = EqualizerDialog::class.java.simpleName
    }
}
