package com.syleno.enduser.ui.screens.geofences_pois

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.map.GeoFenceData
import com.syleno.enduser.data.map.MapComponent
import com.syleno.enduser.data.map.PoiData
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.GeoRepositoryImpl
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The user's geofences and points of interest: one kind listed at a time, narrowed to the names or
 * addresses holding the search text; a tapped row is handed on to be shown on the map.
 */
@HiltViewModel
class GeoFencesPoisViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: GeoRepositoryImpl,
    preferencesManager: PreferencesManager
) : BaseViewModel() {

    private val geoFences = MutableStateFlow<List<GeoFenceData>>(emptyList())

    private val pois = MutableStateFlow<List<PoiData>>(emptyList())

    /** The listed kind: [MapComponent.type] 0 geofences, 1 points of interest. */
    val listedType = MutableStateFlow(0)

    /** The search text. */
    val searchText = MutableStateFlow("")

    /** The rows shown. */
    val components = MutableStateFlow<List<MapComponent>>(emptyList())

    /** The component picked in the list, kept for the map screen that shows it. */
    val pickedComponent = MutableSharedFlow<MapComponent>(replay = 1)

    /** The picked geofence. */
    val geoFenceFlow = pickedComponent.mapNotNull { it.geoFenceData }

    /** The picked point of interest. */
    val poiFlow = pickedComponent.mapNotNull { it.poiData }

    /** A pick, once: the list moves on to the map screen. */
    val navigation = MutableSharedFlow<MapComponent>(extraBufferCapacity = 1)

    /** [VehicleSearch.JoinedFleet] once the lists are read. */
    val searchState = MutableLiveData<VehicleSearch>(VehicleSearch.Loading)

    /** Whether no row matches. */
    val isEmpty = MutableLiveData(false)

    val mapTypeState = MutableLiveData(preferencesManager.getMapType())

    /**
     * The scope the details map would follow the fleet's geofence and POI streams in: none, as it shows
     * one component alone.
     */
    val mapViewState: CoroutineScope? = null

    /**
     * Takes the list's actions: 0 reads the lists again, 1 lists the geofences, 2 the points of
     * interest, 6 clears the search; a [VMFences.OnSearchChange] narrows the list.
     */
    val componentType = ComponentTypeSelector()

    /** Hands [componentType]'s actions to the view model. */
    inner class ComponentTypeSelector {
        fun select(action: Any) {
            when (action) {
                0 -> load()
                1 -> listedType.value = 0
                2 -> listedType.value = 1
                6 -> searchText.value = ""
                is VMFences.OnSearchChange -> searchText.value = action.text
            }
        }
    }

    init {
        viewModelScope.launch {
            combine(geoFences, pois, listedType, searchText) { fences, poiList, type, text ->
                val all = if (type == 0) fences.map { it.toMapComponent(context) } else poiList.map { it.toMapComponent(context) }
                all.filter { it.name.contains(text.trim(), true) || it.address.orEmpty().contains(text.trim(), true) }
            }.collect {
                components.value = it
                isEmpty.value = it.isEmpty()
            }
        }
        load()
    }

    fun load() = launchWithProgress {
        geoFences.value = repository.fetchGeoFences().orEmpty()
        pois.value = repository.fetchPois().orEmpty()
        searchState.value = VehicleSearch.JoinedFleet
    }

    /** Hands [component] on to be shown on the map. */
    fun pick(component: MapComponent) {
        pickedComponent.tryEmit(component)
        navigation.tryEmit(component)
    }
}
