/*
 * Holds the Compose state of a toolbar shared by an activity and its fragments, and turns toolbar
 * taps into events. Screens call setupToolBar, or the narrower update methods, to write plain
 * compose states that the toolbar reads; 0 in an icon state means no icon. Taps, section changes
 * and layout reports go out through one shared flow that the screens collect. The
 * too-narrow-center flag is reset on every setup, so that report goes out at most once per setup.
 */
package com.tallatia.hbstore.compose.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.text.DecimalFormat

/**
 * State of the compose Toolbar shared by an activity and its fragments: a start slot (icon, text
 * with an end icon, or a list of sections), a title or the logo, up to two end buttons or the
 * hypecoins balance. Taps come back to the screens through [ctaActionFlow].
 */
class ToolBarViewModel : ViewModel() {

    /**
     * No replay, so a collector only sees events sent after it subscribes. With no collector,
     * tryEmit drops the event. The buffer of 16 lets tryEmit succeed without suspending while a
     * slow collector has fewer than 16 unread events; past that, the tap is lost.
     */
    private val ctaActions = MutableSharedFlow<ToolBarCtaAction>(extraBufferCapacity = 16)
    val ctaActionFlow: SharedFlow<ToolBarCtaAction> = ctaActions.asSharedFlow()

    val isToolbarVisible = mutableStateOf(true)
    val title = mutableStateOf<String?>(null)
    /** A product shown in place of the title (the product details page once scrolled). */
    val product = mutableStateOf<Product?>(null)
    val isLogoVisible = mutableStateOf(true)
    val showSeparator = mutableStateOf(true)
    val hypeCoins = mutableStateOf<String?>(null)

    val isStartContentVisible = mutableStateOf(false)
    /**
     * Drawable resource ids; 0 hides the icon.
     */
    val startButtonIcon = mutableStateOf(0)
    val startButtonText = mutableStateOf<String?>(null)
    val startButtonTextIcon = mutableStateOf(0)
    val sections = mutableStateOf<List<String>>(emptyList())
    val selectedSection = mutableStateOf<String?>(null)

    /** True while the start control is open; the section picker shows for as long as it is. */
    val startCtaExpanded = mutableStateOf(false)
    /**
     * Reads the same state object as startCtaExpanded, so picker visibility and the expanded flag
     * can never disagree.
     */
    val isSectionPickerVisible: State<Boolean> get() = startCtaExpanded

    val isEndContentVisible = mutableStateOf(false)
    val endButtonText = mutableStateOf<String?>(null)
    val endButtonIcon = mutableStateOf(0)
    val secondEndButtonText = mutableStateOf<String?>(null)
    val secondEndButtonIcon = mutableStateOf(0)
    val endButtonTextColor = mutableStateOf(ButtonTextColor.Primary)

    /**
     * Counts every end CTA passed in, even though only the first two are shown.
     */
    private var endCtaCount = 0
    /**
     * Reset by setupToolBar; set by onCenterContainerInsufficientWidth so that the narrow-center
     * event is sent only once.
     */
    private var centerContainerInsufficient = false

    /**
     * A null title shows the logo. A null start hides the start slot; no end buttons and no coins
     * hide the end slot. A null coin amount hides the balance.
     */
    fun setupToolBar(
        title: String?,
        start: ToolBarCta?,
        end: List<ToolBarCta>?,
        showSeparator: Boolean = true,
        buttonTextColor: ButtonTextColor = ButtonTextColor.Primary,
        coinAmount: Float? = null,
        product: Product? = null,
    ) {
        // hypeCoins must be set before updateEndCtas runs, because end-slot visibility also
        // depends on whether a balance is shown.
        updateTitle(title, product)
        this.showSeparator.value = showSeparator
        endButtonTextColor.value = buttonTextColor
        // Grouped, with up to two decimals: 1234.5f shows as "1,234.5" and 12f as "12".
        hypeCoins.value = coinAmount?.let { DecimalFormat("#,##0.##").format(it) }
        // A new setup always starts with the section picker closed.
        startCtaExpanded.value = false
        centerContainerInsufficient = false
        updateStartCta(start)
        updateEndCtas(end)
    }

    fun updateTitle(title: String?, product: Product? = null) {
        this.title.value = title
        this.product.value = product
        isLogoVisible.value = title == null
    }

    fun updateStartCta(cta: ToolBarCta?) {
        isStartContentVisible.value = cta != null
        // Any CTA type can bring an icon; the text fields and the section list below are filled
        // only for the Text and TextList types.
        startButtonIcon.value = cta?.displayButtonRes ?: 0
        startButtonText.value = cta?.takeIf { it.type == CtaType.Text }?.displayText
        startButtonTextIcon.value = cta?.takeIf { it.type == CtaType.Text }?.displayTextEndRes ?: 0
        sections.value = cta?.takeIf { it.type == CtaType.TextList }?.displayTextList ?: emptyList()
        // A TextList CTA starts with its own preselected entry, which may be null.
        selectedSection.value = cta?.takeIf { it.type == CtaType.TextList }?.displayTextListSelected
    }

    fun updateEndCtas(ctas: List<ToolBarCta>?) {
        val first = ctas?.getOrNull(0)
        val second = ctas?.getOrNull(1)
        // A null list and an empty list both give 0, so hasSecondEndButton is false.
        endCtaCount = ctas?.size ?: 0
        endButtonText.value = first?.takeIf { it.type == CtaType.Text }?.displayText
        endButtonIcon.value = first?.displayButtonRes ?: 0
        secondEndButtonText.value = second?.takeIf { it.type == CtaType.Text }?.displayText
        secondEndButtonIcon.value = second?.displayButtonRes ?: 0
        // A coin balance keeps the end slot visible even with no end buttons.
        isEndContentVisible.value = endCtaCount > 0 || hypeCoins.value != null
    }

    fun setToolBarVisibility(visible: Boolean) {
        isToolbarVisible.value = visible
    }

    fun hasSecondEndButton(): Boolean = endCtaCount > 1

    fun isCenterContainerInsufficient(): Boolean = centerContainerInsufficient

    fun onStartButtonClick() {
        // Like every tap handler here, this only reports the tap; the collecting screen decides
        // what it does.
        ctaActions.tryEmit(ToolBarCtaAction.ClickedStartCta)
    }

    fun onEndButtonClick() {
        ctaActions.tryEmit(ToolBarCtaAction.ClickedEndFirstCta)
    }

    fun onSecondEndButtonClick() {
        ctaActions.tryEmit(ToolBarCtaAction.ClickedEndSecondCta)
    }

    fun selectSection(name: String) {
        // The selection is stored before the event is sent, so the toolbar already shows the new
        // section when the screen reacts.
        selectedSection.value = name
        ctaActions.tryEmit(ToolBarCtaAction.ClickedStartCtaList(name))
    }

    fun onSectionPicked(name: String) {
        // Unlike selectSection, this leaves selectedSection untouched and sends only
        // SectionChanged.
        ctaActions.tryEmit(ToolBarCtaAction.SectionChanged(name))
    }

    /**
     * Closing the picker tells the screen again that the center is narrow, so it puts back its
     * collapsed start button.
     */
    fun dismissSectionPicker() {
        // Without this guard, every dismissal would send another narrow-center event even when the
        // picker was already closed.
        if (!startCtaExpanded.value) return
        startCtaExpanded.value = false
        ctaActions.tryEmit(ToolBarCtaAction.OnCenterContainerInsufficient)
    }

    /** Reported once per setup: the start or end content left too little room for the centered title. */
    fun onCenterContainerInsufficientWidth() {
        // Later width reports in the same setup are ignored until setupToolBar clears the flag.
        if (centerContainerInsufficient) return
        centerContainerInsufficient = true
        ctaActions.tryEmit(ToolBarCtaAction.OnCenterContainerInsufficient)
    }

    companion object {
        /**
         * Builds a plain instance with no dependencies, for ViewModelProvider.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { ToolBarViewModel() }
        }
    }
}
