/*
 * Shows a measuring illustration picked from two inputs: the body part passed in the launching
 * intent and the stored light or dark mode preference. onCreate inflates the layout, reads the
 * measureType extra (falling back to Upper) and only then subscribes to the mode preference. Each
 * value that subscription delivers chooses one of four drawables. The toolbar shows a fixed title,
 * and its start action closes the screen.
 */
package com.tallatia.hbstore.pages.sizing

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.data.respoitory.UserPreferencesRepository
import com.tallatia.hbstore.databinding.ActivityHowToMeasureBinding
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.utils.darkMode.emitLightMode
import com.tallatia.hbstore.utils.darkMode.isDarkMode
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import com.zensatix.store.R

class HowToMeasureActivity : BaseActivity(), KodeinAware {
    /**
     * Selects the upper-body or lower-body drawable pair in applyMeasureIcon.
     */
    enum class MeasureType {
        Lower,
        Upper,
    }

    override val kodein: Kodein by closestKodein()

    private val toolbarViewModel get() = toolBarViewModel

    private lateinit var binding: ActivityHowToMeasureBinding

    /**
     * Starts as Upper and is overwritten in onCreate before observeDarkMode runs, so
     * applyMeasureIcon always reads the value from the intent.
     */
    private var measureType: MeasureType = MeasureType.Upper

    /**
     * Built on first access in observeDarkMode, when the activity can already serve as its
     * context.
     */
    private val preferencesRepository: UserPreferencesRepository by
        lazy { UserPreferencesRepository(this) }

    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)

        // Only ClickedStartCta is handled here; any other action is handled only by the
        // superclass.
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // back button
                finish()
            }
            else -> {}
        }
    }

    override fun setToolBar() {
        super.setToolBar()

        toolbarViewModel.updateTitle(getString(R.string.how_to_measure))

        // The toolbar is drawn as Compose content inside the layout's topToolBar view, bound to
        // the shared toolbar view model.
        binding.topToolBar.setContent {
            Toolbar(viewModel = toolbarViewModel)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHowToMeasureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra or one that is not a MeasureType falls to the else branch and keeps the
        // Upper default.
        when (val measureTypeExtra = this.intent.getSerializableExtra("com.hbx.android.sizing.findSize.measureType")) {
            is MeasureType -> {
                measureType = measureTypeExtra
            }
            else -> {
                measureType = MeasureType.Upper
            }
        }

        // Must follow the inflate and the measureType assignment, because the callback writes to
        // binding.measureImageView using measureType.
        observeDarkMode()
    }

    private fun observeDarkMode() {
        // Runs applyMeasureIcon for each mode string passed to the callback, so the picture can
        // follow a change of preference.
        preferencesRepository.emitLightMode {
            applyMeasureIcon(isLightMode = it)
        }
    }

    private fun applyMeasureIcon(isLightMode: String) {
        // The stored string is read by isDarkMode, and a true result selects the _dark variant of
        // the chosen pair.
        val isDarkModeActive = isLightMode.isDarkMode()
        val icon: Drawable?

        when (measureType) {
            MeasureType.Upper -> {
                icon =
                    if (isDarkModeActive) {
                        AppCompatResources.getDrawable(this, R.drawable.ic_measure_upper_dark)
                    } else {
                        AppCompatResources.getDrawable(this, R.drawable.ic_measure_upper)
                    }
            }
            MeasureType.Lower -> {
                icon =
                    if (isDarkModeActive) {
                        AppCompatResources.getDrawable(this, R.drawable.ic_measure_lower_dark)
                    } else {
                        AppCompatResources.getDrawable(this, R.drawable.ic_measure_lower)
                    }
            }
        }

        // AppCompatResources.getDrawable returns a nullable Drawable, and passing null here clears
        // the image.
        binding.measureImageView.setImageDrawable(icon)
    }

    companion object
}
