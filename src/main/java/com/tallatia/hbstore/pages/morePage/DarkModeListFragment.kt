/*
 * Lets the user choose the app theme from a radio group with four options: light, dark,
 * battery-saver and system. When the view is created, the option matching ThemeHelper's current
 * mode is checked. After that, each change of selection is turned into a mode string and handed to
 * UserPreferencesRepository.updateTheme. The view binding exists only between onCreateView and
 * onDestroyView, so binding may be used only within that window.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserPreferencesRepository
import com.quarelix.android.hbx.utils.darkmode.ThemeHelper
import com.quarelix.android.hbx.utils.darkmode.updateTheme
import com.tallatia.hbstore.databinding.FragmentDarkModeBinding

import io.reactivex.disposables.CompositeDisposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class DarkModeListFragment : BaseSupportFragment(), KodeinAware {
    companion object {
        fun newInstance(): DarkModeListFragment {
            val fragment =  DarkModeListFragment()

            return fragment
        }
    }

    private val tag = DarkModeListFragment::class.java.simpleName

    private var _binding: FragmentDarkModeBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    private val binding get() = _binding!!

    override val kodein: Kodein by closestKodein()
    private var gaHelper: GAHelper? = null

    private var disposables: CompositeDisposable = CompositeDisposable()

    private var userAction = GenericUserAction.instance()

    /**
     * Lazy so that requireContext is not called while the fragment is being constructed and has no
     * context yet; the repository is built on the first theme change.
     */
    private val userPreferencesLazy = lazy { UserPreferencesRepository(requireContext()) }
    private val userPreferences: UserPreferencesRepository by userPreferencesLazy

    override fun onAttach(context: Context) {
        super.onAttach(context)
        gaHelper = GAHelper.getInstance(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =  FragmentDarkModeBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from keeping the destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any mode other than "dark", "light" or "auto_battery", including "system" or an
        // unexpected value, checks the system option.
        when (ThemeHelper.currentThemeMode()) {
            "dark" -> {
                binding.themeOptions.check(binding.darkOption.id)
            }

            "light" -> {
                binding.themeOptions.check(binding.lightOption.id)
            }

            "auto_battery" -> {
                binding.themeOptions.check(binding.batterySaverOption.id)
            } else -> {
                binding.themeOptions.check(binding.systemOption.id)
            }
        }

        // The listener is registered after the initial check, so restoring the current selection
        // does not write the preference again.
        binding.themeOptions.setOnCheckedChangeListener { group, checkedId ->
            applyThemeSelection(group, checkedId)
        }
    }

    private fun applyThemeSelection(group: RadioGroup, checkedId: Int) {
        // Any id other than the three named options maps to "system"; for example, picking
        // darkOption yields "dark", which then goes to updateTheme("dark").
        when (checkedId) {
            binding.lightOption.id -> "light"
            binding.darkOption.id -> "dark"
            binding.batterySaverOption.id -> "auto_battery"
            else -> "system"
        }.let {
            userPreferences.updateTheme(it)
        }
    }
}
