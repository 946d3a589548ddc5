/*
 * Backs a generic single-choice listing screen. toDisplayModels turns a transfer object's untyped
 * content into display rows according to its class type, and the caller stores those rows in
 * allItems. A collector started in init then copies all rows, or a filtered subset, into
 * itemsState whenever the search query changes. Changing allItems alone does not refilter the
 * list, and selectItem reports the chosen row with classType, so classType must be set first.
 * handleLanguageChanged resets language-dependent caches and signals loadedLiveData once the
 * config has been refetched.
 */
package com.tallatia.hbstore.compose.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.address.sfPickUp.SFDistrict
import com.quarelix.android.hbx.address.sfPickUp.SFPoint
import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.config.DataModel
import com.google.gson.Gson
import com.tallatia.hbstore.compose.model.GeneralListingItemDisplayModel
import com.tallatia.hbstore.compose.model.GeneralListingResultObject
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.domain.GetMobileConfigUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.shop.models.SearchInputState

import com.tallatia.hbstore.utils.base.BaseViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest

import org.kodein.di.generic.instance

/**
 * Every constructor dependency is used only by handleLanguageChanged; listing, filtering and
 * selection need none of them.
 */
class GeneralListingViewModel(
    private val addressRepository: AddressRepository,
    private val configRepository: ConfigRepository,
    private val productRepository: ProductRepository,
    private val recommendationRepository: RecommendationRepository,
    private val hbxNewApiClient: HBXNewApiClient,
    private val getMobileConfigUseCase: GetMobileConfigUseCase,
    ) : BaseViewModel() {

    companion object {
        // Resolves the dependencies from the application's Kodein container.
        private val FACTORY = viewModelFactory {
            // The Application is read from the creation extras and cast to HbxMainApplication, so
            // creating this ViewModel under any other Application type throws ClassCastException.
            initializer {
                val kodein = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication).kodein
                // Each delegated local is resolved from Kodein when it is first read, which
                // happens as the constructor arguments below are evaluated.
                val addressRepository: AddressRepository by kodein.instance()
                val configRepository: ConfigRepository by kodein.instance()
                val productRepository: ProductRepository by kodein.instance()
                val recommendationRepository: RecommendationRepository by kodein.instance()
                val hbxNewApiClient: HBXNewApiClient by kodein.instance()
                val getMobileConfigUseCase: GetMobileConfigUseCase by kodein.instance()
                GeneralListingViewModel(
                    addressRepository = addressRepository,
                    configRepository = configRepository,
                    productRepository = productRepository,
                    recommendationRepository = recommendationRepository,
                    hbxNewApiClient = hbxNewApiClient,
                    getMobileConfigUseCase = getMobileConfigUseCase,
                )
            }
        }

        val Factory: ViewModelProvider.Factory
            get() = FACTORY

        /**
         * Returns true only when classType holds the fully qualified name of SFPoint; a simple
         * name does not match.
         */
        fun GeneralListingTransferObject.isPointType(): Boolean {
            return classType == SFPoint::class.qualifiedName
        }

        /**
         * Rows keep the order of content. An unknown classType matches no branch and yields an
         * empty list. The region, district and point branches are selected by fully qualified
         * class name, while the DataModel branch expects only the simple name.
         */
        fun GeneralListingTransferObject.toDisplayModels(): List<GeneralListingItemDisplayModel> {
            val gson = Gson()

            val models = arrayListOf<GeneralListingItemDisplayModel>()
            content.forEach { item ->
                when (classType) {
                    SFRegion::class.qualifiedName -> {
                        // Each item is written to a JSON tree and read back as the target class,
                        // so any object whose field names match will work; asJsonObject throws if
                        // the item serializes to something other than a JSON object. A region
                        // named Central becomes the title CENTRAL, and a null name becomes an
                        // empty title.
                        val region = gson.fromJson(gson.toJsonTree(item).asJsonObject, SFRegion::class.java)
                        models.add(
                            GeneralListingItemDisplayModel(
                                region.id.toString(),
                                region.name?.uppercase() ?: "",
                                "",
                            )
                        )
                    }

                    SFDistrict::class.qualifiedName -> {
                        val district = gson.fromJson(gson.toJsonTree(item).asJsonObject, SFDistrict::class.java)
                        models.add(
                            GeneralListingItemDisplayModel(
                                district.id.toString(),
                                district.name?.uppercase() ?: "",
                                "",
                            )
                        )
                    }

                    SFPoint::class.qualifiedName -> {
                        val point = gson.fromJson(gson.toJsonTree(item).asJsonObject, SFPoint::class.java)
                        // The title joins the service code and name with a space, and the subtitle
                        // puts the address above the opening time; a null field is rendered as the
                        // text null by the string templates.
                        models.add(
                            GeneralListingItemDisplayModel(
                                point.id.toString(),
                                "${point.serviceCode} ${point.serviceName}",
                                "${point.serviceAddr}\n${point.serviceTime}",
                            )
                        )
                    }

                    DataModel::class.java.simpleName -> {
                        // The row id is the store value rather than an id field, so selectItem
                        // reports the store for this listing type.
                        val entity = gson.fromJson(gson.toJsonTree(item).asJsonObject, DataModel::class.java)
                        models.add(
                            GeneralListingItemDisplayModel(
                                entity.store ?: "",
                                entity.name ?: "",
                                "",
                            )
                        )
                    }

                    "LANGUAGE" -> {
                        // Language and environment listings carry plain strings that serve as both
                        // id and title; a non-string item throws ClassCastException.
                        val language = item as String
                        models.add(
                            GeneralListingItemDisplayModel(
                                language,
                                language,
                                "",
                            )
                        )
                    }

                    "TEST_ENVIRONMENT" -> {
                        val environment = item as String
                        models.add(
                            GeneralListingItemDisplayModel(environment, environment, "")
                        )
                    }
                }
            }
            return models
        }
    }

    /**
     * Copied into every result object by selectItem.
     */
    var classType: String = ""
    var selectedValue: String = ""
    /**
     * Unfiltered rows that the search filter reads from; the UI shows itemsState instead.
     */
    var allItems: List<GeneralListingItemDisplayModel> = arrayListOf()

    val itemsState = mutableStateOf<List<GeneralListingItemDisplayModel>>(emptyList())
    val isPointListing = mutableStateOf<Boolean>(false)
    var bottomInsetState = mutableStateOf<Int>(0)
        private set
    var searchInput = SearchInputState()
        private set
    /**
     * Stays null until selectItem runs.
     */
    val resultLiveData = MutableLiveData<GeneralListingResultObject?>(null)
    val loadedLiveData = MutableLiveData<Boolean>(false)

    init {
        // Filters the full list by the current search query.
        snapshotFlow { searchInput.getQuery }
            .mapLatest { inputText ->
                itemsState.value = if (inputText.isEmpty()) {
                    // An empty query shows every row without copying the list.
                    allItems
                } else {
                    // Matching ignores case on both title and subtitle, for example "cen"
                    // matches "CENTRAL".
                    allItems.filter { item ->
                        item.title.lowercase().contains(inputText.lowercase()) ||
                                item.subtitle.lowercase().contains(inputText.lowercase())
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * The client language is set before the refetches below so that they use the new code.
     */
    fun handleLanguageChanged(languageCode: String) {
        hbxNewApiClient.language = languageCode
        productRepository.clearRecentlyViewProductMap()
        recommendationRepository.clearTrendingBrands()

        // Launched on the application scope rather than viewModelScope, so the fetch continues
        // after this screen's ViewModel is cleared.
        HbxMainApplication.instance.appScope.launch {
            addressRepository.fetchCountryList()
        }

        configRepository.clearBlocks()
        configRepository.refreshed = true
        val scope = HbxMainApplication.instance.appScope
        // loadedLiveData is posted only after the config call returns, so observers see true once the
        // mobile config has been refetched for the new language.
        scope.launch {
            // The use case also receives the application scope; postValue can be called from any
            // thread, whatever dispatcher appScope uses.
            getMobileConfigUseCase(scope)
            loadedLiveData.postValue(true)
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread; choosing the same item twice posts a
     * new, equal object each time.
     */
    fun selectItem(item: GeneralListingItemDisplayModel) {
        // The result pairs the class type with the chosen item's code, so the caller can tell
        // which level of a nested listing was picked.
        resultLiveData.value = GeneralListingResultObject(classType, item.id)
    }
}
