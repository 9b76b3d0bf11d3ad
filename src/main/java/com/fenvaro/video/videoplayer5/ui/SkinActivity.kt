/*
 * Lets the user pick a color skin from a swipeable preview pager or a row of five buttons, then
 * applies that skin and saves the choice. Page swipes, button clicks and the value read from the
 * data store at start all go the same way: they set selectedSkin, call highlightSkin and move the
 * pager, so both controls show one selection. On confirm, ThemeConfig restores the default skin
 * when selectedSkin is empty, or loads the named skin otherwise, and the name is written under
 * skinKey. A "first_skin" flag, read before the UI is set up, decides whether the back button is
 * hidden and whether a successful apply opens MainActivity before finishing.
 */
package com.fenvaro.video.videoplayer5.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import databinding.ActivitySkinBinding
import databinding.ItemSkinBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import skin.ThemeConfig
import skin.support.SkinCompatManager
import storage.dataStore

/**
 * Serves as the click listener for the five skin buttons and the confirm button, sending every
 * click through onClick.
 */
class SkinActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySkinBinding

    private var tag = SkinActivity::class.java.simpleName

    private lateinit var viewPagerAdapter: SkinAdapter

    /**
     * Data store key for the saved skin name. It is written on confirm and read in onCreate, where
     * a missing entry reads as "", the default skin.
     */
    private val skinKey = "key-skin-color"

    /**
     * Name of the skin currently chosen on screen, where "" stands for the default skin. Every
     * selection path writes it, and the confirm branch reads it to decide what to apply and save.
     */
    private var selectedSkin = ""

    /**
     * The order of the entries sets the order of the pages, and indexOf turns a name into a page
     * position. For example, "green" is added third, so it is page 2.
     */
    private val skinList = arrayListOf<String>()

    /**
     * Stays true until a successful apply writes "first_skin" as false. While true, the back
     * button is hidden and confirming leads on to MainActivity.
     */
    private var isFirstSkin = true

    /**
     * Builds one preview page for each name in skins. Its positions match skinList because
     * onCreate passes that same list in.
     */
    private class SkinAdapter(
        private val context: Context,
        private val skins: List<String>
    ) : RecyclerView.Adapter<SkinAdapter.SkinViewHolder>() {

        inner class SkinViewHolder(binding: ItemSkinBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Found by view id on itemView rather than through the binding, so the item layout
             * must contain iv_skin.
             */
            val skinImage: AppCompatImageView = itemView.findViewById(R.id.iv_skin)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinViewHolder {
            val itemBinding = ItemSkinBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            return SkinViewHolder(itemBinding)
        }

        override fun getItemCount(): Int {
            return skins.size
        }

        override fun onBindViewHolder(holder: SkinViewHolder, position: Int) {
            // Each of the four named colors gets its own preview drawable. Every other name, ""
            // included, falls to the default preview.
            val drawable = when (skins[position]) {
                "green" -> {
                    ContextCompat.getDrawable(context, R.drawable.bg_skin_view_green)
                }

                "blue" -> {
                    ContextCompat.getDrawable(context, R.drawable.bg_skin_view_blue)
                }

                "red" -> {
                    ContextCompat.getDrawable(context, R.drawable.bg_skin_view_red)
                }

                "purple" -> {
                    ContextCompat.getDrawable(context, R.drawable.bg_skin_view_purple)
                }

                else -> {
                    ContextCompat.getDrawable(context, R.drawable.bg_skin_view_default)
                }
            }
            holder.skinImage.setImageDrawable(drawable)
        }
    }

    /**
     * Gives the indicator to exactly one of the five views and clears the other four, so an
     * earlier highlight never stays on. Both "" and any name not listed mark the default view.
     */
    private fun highlightSkin(skinName: String) {
        when (skinName) {
            "green" -> {
                binding.defaultSkinView.background = null
                binding.blueSkinView.background = null
                binding.greenSkinView.background = getIndicatorDrawable(true)
                binding.purpleSkinView.background = null
                binding.redSkinView.background = null
            }

            "blue" -> {
                binding.defaultSkinView.background = null
                binding.blueSkinView.background = getIndicatorDrawable(true)
                binding.greenSkinView.background = null
                binding.purpleSkinView.background = null
                binding.redSkinView.background = null
            }

            "red" -> {
                binding.defaultSkinView.background = null
                binding.blueSkinView.background = null
                binding.greenSkinView.background = null
                binding.purpleSkinView.background = null
                binding.redSkinView.background = getIndicatorDrawable(true)

            }

            "purple" -> {
                binding.defaultSkinView.background = null
                binding.blueSkinView.background = null
                binding.greenSkinView.background = null
                binding.purpleSkinView.background = getIndicatorDrawable(true)
                binding.redSkinView.background = null
            }

            "" -> {
                binding.defaultSkinView.background = getIndicatorDrawable(true)
                binding.blueSkinView.background = null
                binding.greenSkinView.background = null
                binding.purpleSkinView.background = null
                binding.redSkinView.background = null
            }

            else -> {
                binding.defaultSkinView.background = getIndicatorDrawable(true)
                binding.blueSkinView.background = null
                binding.greenSkinView.background = null
                binding.purpleSkinView.background = null
                binding.redSkinView.background = null
            }
        }
    }

    /**
     * Returns null when isSelected is false. Every call in this class passes true.
     */
    private fun getIndicatorDrawable(isSelected: Boolean): Drawable? {
        return if (isSelected) {
            ContextCompat.getDrawable(this, R.drawable.ic_skin_indicator)
        } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySkinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Blocks until the stored "first skin" flag is read, defaulting to true
        isFirstSkin = runBlocking(Dispatchers.IO) {
            dataStore.data
                .map { it[booleanPreferencesKey("first_skin")] ?: true }
                .first()
        }
        // On a first run there is no back button, and the confirm button shows the platform's OK
        // text.
        if (isFirstSkin) {
            binding.topBar.hideBackBtn()
            binding.confirmButton.text = getString(android.R.string.ok)
        }
        binding.topBar.isVisibleBtnSort(false)
        binding.topBar.isVisibleBtnLayout(false)
        binding.topBar.addOnClickListener(object : TopBarView.TopBarListener {
            override fun onNavigateBack() {
                onBackPressed()
            }
        })
        val title = getString(R.string.customize_theme)
        binding.topBar.setTitle(title)
        skinList.clear()
        // Position 0 is the default skin (""), then blue, green, purple and red. This order must
        // match the positions the adapter and indexOf rely on.
        skinList.add("")
        skinList.add("blue")
        skinList.add("green")
        skinList.add("purple")
        skinList.add("red")
        viewPagerAdapter = SkinAdapter(this, skinList)
        binding.viewPager.adapter = viewPagerAdapter
        // A swipe only changes the on-screen selection and its highlight. Nothing is applied or
        // saved until confirm is pressed.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedSkin = skinList[position]
                highlightSkin(selectedSkin)
            }
        })
        binding.defaultSkinButton.setOnClickListener(this)
        binding.blueSkinButton.setOnClickListener(this)
        binding.greenSkinButton.setOnClickListener(this)
        binding.purpleSkinButton.setOnClickListener(this)
        binding.redSkinButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        // The saved name is read on the IO dispatcher, and the result is passed to Main because
        // views may only be touched there.
        lifecycleScope.launch(Dispatchers.IO) {
            val storedSkin: String = dataStore.data
                .map { it[stringPreferencesKey(skinKey)] ?: "" }
                .first()
            withContext(Dispatchers.Main) {
                selectedSkin = storedSkin
                highlightSkin(storedSkin)
                // Moving the pager fires onPageSelected, which sets selectedSkin and calls
                // highlightSkin again with the same name.
                binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
            }
        }
    }

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                // Each skin button does the same three steps as a swipe: it sets the name,
                // highlights its view and moves the pager to that name's page, which then fires
                // onPageSelected as well.
                R.id.blue_skin_button -> {
                    selectedSkin = "blue"
                    highlightSkin("blue")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }

                R.id.default_skin_button -> {
                    selectedSkin = ""
                    highlightSkin("")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }

                R.id.green_skin_button -> {
                    selectedSkin = "green"
                    highlightSkin("green")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }

                R.id.purple_skin_button -> {
                    selectedSkin = "purple"
                    highlightSkin("purple")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }

                R.id.red_skin_button -> {
                    selectedSkin = "red"
                    highlightSkin("red")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }

                R.id.confirm_button -> {
                    // The empty name means the default skin, so it goes through restoreDefaultSkin
                    // instead of loadSkin.
                    if (selectedSkin == "") {
                        ThemeConfig.getInstance().restoreDefaultSkin(object : ThemeConfig.SkinLoadListener {
                            override fun onStart() {

                            }

                            // On a first run, this clears the "first_skin" flag and opens
                            // MainActivity. In every success case the activity then finishes.
                            override fun onSuccess() {
                                if (isFirstSkin) {
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        dataStore.edit { prefs ->
                                            prefs[booleanPreferencesKey("first_skin")] = false
                                        }
                                    }
                                    startActivity(
                                        Intent(
                                            this@SkinActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                }
                                finish()
                            }

                            // On failure a short toast is shown and the activity stays open, so
                            // the user can pick again. The message argument is not used.
                            override fun onFailed(message: String) {
                                Toast.makeText(
                                    this@SkinActivity, getString(R.string.skin_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    } else {
                        // Named skins are loaded with the SKIN_LOADER_STRATEGY_BUILD_IN strategy.
                        // The success and failure handling matches the default-skin branch above.
                        ThemeConfig.getInstance().loadSkin(
                            selectedSkin,
                            object : ThemeConfig.SkinLoadListener {
                                override fun onStart() {

                                }

                                override fun onSuccess() {
                                    if (isFirstSkin) {
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            dataStore.edit { prefs ->
                                                prefs[booleanPreferencesKey("first_skin")] = false
                                            }
                                        }
                                        startActivity(
                                            Intent(
                                                this@SkinActivity,
                                                MainActivity::class.java
                                            )
                                        )
                                    }
                                    finish()
                                }

                                override fun onFailed(message: String) {
                                    Toast.makeText(
                                        this@SkinActivity, getString(R.string.skin_error),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            },
                            SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN
                        )
                    }
                    // Persist the chosen skin
                    lifecycleScope.launch(Dispatchers.IO) {
                        // This is launched right after the apply request, without waiting for the
                        // listener, so saving the name does not depend on which callback fires.
                        dataStore.edit { prefs ->
                            prefs[stringPreferencesKey(skinKey)] = selectedSkin
                        }
                    }
                }

                else -> {
                    // Any other view id resets the skin through ThemeConfig and returns the
                    // selection, highlight and pager to the default skin.
                    ThemeConfig.getInstance().resetSkin()
                    selectedSkin = ""
                    highlightSkin("")
                    binding.viewPager.setCurrentItem(skinList.indexOf(selectedSkin))
                }
            }
        }
    }

    companion object
}
