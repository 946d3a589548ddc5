/*
 * Builds the settings page as one lazy column of rows grouped under section titles: settings,
 * help, related apps, follow us and legal. Each row shows a value read from the user config, the
 * language helper, the cached mobile config or the application instance. A tap never acts
 * directly; it emits a matching UIAction to the view model, which decides what happens next.
 * Related apps are checked against the package manager during composition to pick a button state,
 * and two rows appear only when a resource flag or the showPrivacySettings argument allows them.
 */
package com.tallatia.hbstore.pages.morePage.view

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.findCountryNameByCode
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.getCurrencyCodeByCountry
import com.tallatia.hbstore.utils.getMatchingDataModelValue
import com.zensatix.store.R

/**
 * userConfig and languageHelper may be null; the rows that read them through safe calls then show
 * an empty value instead of failing.
 */
@Composable
fun SettingScreen(
    modifier: Modifier = Modifier,
    viewModel: MoreListViewModel,
    userConfig: UserConfigHelper?,
    cacheManager: MobileConfigCacheManager,
    languageHelper: LanguageHelper?,
    showPrivacySettings: Boolean,
) {
    // Captured once here because the related-apps item below needs the package manager.
    val context: Context = LocalContext.current
    LazyColumn(modifier = modifier, contentPadding = PaddingValues(top = MainTheme.dimensions.Spacing24, bottom = MainTheme.dimensions.Spacing24)) {
        item { Header(stringResource(R.string.SETTINGS)) }
        item {
            // The value is overwritten on every composition of this item, so the row always shows
            // what the extension returns for the current cached config; remember only keeps the
            // same state holder.
            val txtSection = remember { mutableStateOf("") }
            txtSection.value = userConfig.getMatchingDataModelValue(cacheManager.cachedConfig)
            // Every MenuOptionRow here gets an empty placeholder and a no-op onEditTextChange; its
            // trailing lambda is the tap handler that emits the action.
            MenuOptionRow(
                tag = stringResource(R.string.section), fieldValue = txtSection.value, placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedSection)
            }
        }
        item {
            // Without a country code the row shows an empty value; otherwise the country's name and
            // its currency code are joined as "name, currency".
            val shippingDestination = userConfig?.getCountryCode()?.let { country ->
                val countryName = findCountryNameByCode(viewModel.countries, country)
                val currencyCode = viewModel.countries.getCurrencyCodeByCountry(country)
                "$countryName, $currencyCode"
            } ?: ""
            MenuOptionRow(
                tag = stringResource(R.string.shipping_destination), fieldValue = shippingDestination, placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedShippingDestination)
            }
        }
        item {
            // A null helper gives an empty value column.
            val selectedLanguage = languageHelper?.getLanguageOption() ?: ""
            MenuOptionRow(
                tag = stringResource(R.string.language), fieldValue = selectedLanguage, placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedSwitchLanguage)
            }
        }
        item {
            // The string resource is compared with the literal "true", so this row shows only in
            // builds whose resources set that value; otherwise the item exists but draws nothing.
            if (stringResource(R.string.enabled_domain_change) == "true") {
                // Read from the application singleton on each composition, so the row reflects the
                // base URL currently in use.
                val apiBaseUrl = HbxMainApplication.instance.apiBaseUrl
                MenuOptionRow(
                    tag = stringResource(R.string.select_test_environment), fieldValue = apiBaseUrl, placeHolder = "", onEditTextChange = {}
                ){
                    viewModel.emitAction(MoreListViewModel.UIAction.TappedSelectEnvironment)
                }
            }
        }
        item {
            MenuOptionRow(
                tag = stringResource(R.string.push_notifications), fieldValue = "", placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedPushNotification)
            }
        }
        // Two consecutive spacer items double the gap before the next section title; the same
        // pattern recurs below.
        item { ComposeVerticalSpacer() }
        item { ComposeVerticalSpacer() }

        item { SectionTitle(txtTitle = stringResource(R.string.HELPS)) }

        item { ComposeVerticalSpacer() }
        item {
            MenuOptionRow(
                tag = stringResource(R.string.report_bug), fieldValue = "", placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedReportBug)
            }
        }
        item {
            MenuOptionRow(
                tag = stringResource(R.string.review_our_app), fieldValue = "", placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedReviewOurApp)
            }
        }
        item { ComposeVerticalSpacer() }
        item { ComposeVerticalSpacer() }

        item { SectionTitle(txtTitle = stringResource(R.string.HBXApps)) }
        item { ComposeVerticalSpacer() }
        item { ComposeVerticalSpacer() }
        //Apps
        item {
            // A null config or null relatedApps gives an empty list, so no app rows are drawn.
            val apps = cacheManager.cachedConfig?.relatedApps?.toList() ?: emptyList()
            Column {
                for (app in apps) {
                    // An app counts as installed when the package manager knows its package
                    val isInstalled = try {
                        // The returned info is discarded; only whether this call throws decides
                        // the result.
                        context.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    val buttonState = if (isInstalled) {
                        AppsButtonState.INSTALLED
                    } else {
                        AppsButtonState.NOT_INSTALLED
                    }
                    // The tap sends the same TappedInstallOpenApp action for both states, so the
                    // view model must choose between installing and opening.
                    OurAppsMenuItem(Modifier, app = app, buttonState = buttonState) {
                        viewModel.emitAction(MoreListViewModel.UIAction.TappedInstallOpenApp(app))
                    }
                }
            }

            // The spacer is skipped only when the list is known to be empty; a null config or null
            // list gives null != true, so the spacer is still added.
            if (cacheManager.cachedConfig?.relatedApps?.isEmpty() != true) {
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
            }
        }
        // The title and the social icons share one item, so they always scroll together as a
        // single unit.
        item {
            SectionTitle(txtTitle = stringResource(R.string.FOLLOW_US))
            FollowUsOnSocialMediaIconSquare()
        }
        item { ComposeVerticalSpacer() }

        item { SectionTitle(txtTitle = stringResource(R.string.LEGAL)) }
        item {
            MenuOptionRow(
                tag = stringResource(R.string.privacy_policy), fieldValue = "", placeHolder = "", onEditTextChange = {}
            ){
                viewModel.emitAction(MoreListViewModel.UIAction.TappedPrivacyPolicy)
            }
        }
        item {
            // When showPrivacySettings is false this item stays in the list but renders nothing.
            if (showPrivacySettings){
                MenuOptionRow(
                    tag = stringResource(R.string.privacy_setting), fieldValue = "", placeHolder = "", onEditTextChange = {}
                ){
                    viewModel.emitAction(MoreListViewModel.UIAction.TappedPrivacySetting)
                }
            }
        }

        // Two trailing spacer items leave extra room after the last legal row.
        item { ComposeVerticalSpacer() }

        item { ComposeVerticalSpacer() }

    }
}
