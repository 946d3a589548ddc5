/*
 * Shows a measuring guide with a toolbar and one illustration, Upper or Lower, chosen by a
 * serializable intent extra. onCreate inflates the view binding and reads the measure type. It
 * then asks getThemeMode for the theme mode, and the callback picks the light or dark drawable.
 * onReady sets the toolbar title and Compose content, and the toolbar's start action closes the
 * screen.
 */
package com.quarelix.android.hbx.sizing

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.utils.UserPreferencesRepository
import com.quarelix.android.hbx.utils.darkmode.getThemeMode
import com.quarelix.android.hbx.utils.darkmode.isDarkMode
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityHowToMeasureBinding
import com.zensatix.store.R
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class HowToMeasureActivity : BaseActivity(), KodeinAware {
    /**
     * Selects which pair of drawables, light and dark, applyMeasureImage picks from.
     */
    enum class MeasureType { Lower, Upper }

    companion object

    override val kodein by closestKodein()

    private lateinit var binding: ActivityHowToMeasureBinding
    /**
     * Default used when the intent carries no usable measure type.
     */
    private var measureType = MeasureType.Upper
    private val userPreferences: UserPreferencesRepository by lazy{
        UserPreferencesRepository(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHowToMeasureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        updateOrientation()
        binding.run {
            // The safe cast falls back to Upper when the extra is missing or is not a MeasureType.
            measureType = (intent.getSerializableExtra("com.hbx.android.sizing.findSize.measureType") as? MeasureType) ?: MeasureType.Upper
            // Must run after measureType is set, because the theme callback reads it to choose the
            // image.
            observeDarkMode()
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        super.onToolBarCtaAction(action)

        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // The start action closes the guide; every other toolbar action is ignored here.
                finish()
            }
            else -> {
                // ignoring
            }
        }
    }

    override fun onReady() {
        super.onReady()
        with(toolBarViewModel) {
            updateTitle(getString(R.string.how_to_measure))
        }

        binding.toolbarView.setContent {
            Toolbar(toolBarViewModel)
        }
    }

    /**
     * Each mode string delivered by getThemeMode redraws the illustration.
     */
    private fun observeDarkMode() = getThemeMode(userPreferences) {
        applyMeasureImage(it)
    }

    /**
     * Picks one of four drawables, e.g. Lower with a dark mode gives ic_measure_lower_dark.
     */
    private fun applyMeasureImage(mode: String) {
        val isDarkMode = isDarkMode(mode)
        val drawableId = when(measureType) {
            MeasureType.Upper -> if (isDarkMode) R.drawable.ic_measure_upper_dark else R.drawable.ic_measure_upper
            MeasureType.Lower -> if (isDarkMode) R.drawable.ic_measure_lower_dark else R.drawable.ic_measure_lower
        }
        // AppCompatResources is used so vector drawables also load on older API levels.
        binding.measureImageView.setImageDrawable(AppCompatResources.getDrawable(this, drawableId))
    }
}
