package net.zalrenia.app.feature.all.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.ui.activity.BaseAppActivity as BaseActivity
import links.ExternalIntents
import logging.Logger
import net.zalrenia.core.ui.widget.QuickMenuSheet
import resources.R
import app.util.android.dataBundle
import app.util.android.setSubtitleText

class MapActivity : BaseActivity(),
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMapClickListener {

    private var googleMap: GoogleMap? = null
    private var coords: LatLng? = null
    private var message: String? = null

    private var selectedMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_map)

        val dataBundle = this.intent.dataBundle

        // Without a data bundle the activity finishes at once. coords must be present, because it
        // is dereferenced with !! for navigation and the marker.
        dataBundle?.run {
            // Set up map data from intent
            coords = this.getParcelable<LatLng>("coords")
            message = this.getString("message")
            val address = this.getString("address")

            // Initialize compatibility toolbar
            setupToolbar()

            // Initialize quick menu
            setupQuickMenu()

            // Initialize address info
            findViewById<TextView>(R.id.address).text = address

            // If Play Services are missing, the error dialog's result comes back as
            // RC_SOLVE_PROBLEM, and onActivityResult then shows the map.
            if (checkPlayServices()) {
                showMap()
            }
        } ?: finish()
    }

    // Implementation of {@link GoogleMap.OnMapClickListener}.
    override fun onMapClick(latLng: LatLng) {
        // Reset the color of the previous marker you clicked
        selectedMarker?.run {
            setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_default))
            // Clears the activity's selection, so the next map click does nothing until a marker
            // is picked.
            selectedMarker = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SOLVE_PROBLEM && resultCode == Activity.RESULT_OK) {
            showMap()
        }
    }

    // Implementation of {@link GoogleMap.OnMarkerClickListener}.
    override fun onMarkerClick(marker: Marker): Boolean {
        // Remember the clicked marker
        selectedMarker = marker

        // Changes Marker's color when user clicks on it
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_selected))

        // We return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info window to open, if it has one).
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Initialize compatibility toolbar
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(toolbar)

        this.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setSubtitleText(message)
        }
    }

    /**
     * Initialize quick menu item
     */
    private fun setupQuickMenu() {
        val quickMenu = findViewById<View>(R.id.widget_quick_menu) as QuickMenuSheet
        quickMenu.addIconButton(getString(R.string.navigate), 0) {
                    val intent = ExternalIntents.mapLocationIntent(message
                            ?: "",  coords!!)
                    // Falls back to the web map when no installed app handles the location intent.
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        startActivity(intent)
                    } else {
                        startActivity(ExternalIntents.mapsWebIntent(coords!!))
                    }
                }
    }

    /**
     * Check whether google play services are available and request it if not.
     * @return true if google play services are available
     */
    private fun checkPlayServices(): Boolean {
        val instance = GoogleApiAvailability.getInstance()
        val resultCode = instance.isGooglePlayServicesAvailable(this)
        var available = false
        if (resultCode != ConnectionResult.SUCCESS) {
            Logger.error(instance.getErrorString(resultCode))
            // getErrorDialog can return null. Then no dialog appears and the map stays hidden.
            val errorDialog = instance.getErrorDialog(this, resultCode, RC_SOLVE_PROBLEM)
            if (errorDialog != null) {
                errorDialog.show()
            }
        } else {
            // SUCCESS is logged through its status string as well.
            Logger.info(instance.getErrorString(resultCode))
            available = true
        }
        return available
    }

    /**
     * Show map
     */
    private fun showMap() {
        val mapFragment = SupportMapFragment.newInstance()

        // Replace, not add, so showing the map again after a resolution swaps the fragment instead
        // of stacking a second one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.view_fragment_container, mapFragment, SupportMapFragment::class.java.name)
                .commit()

        // Listeners are set before the marker is added, and only once the map is ready.
        mapFragment.getMapAsync { map ->
            googleMap = map

            map.setOnMarkerClickListener(this)
            map.setOnMapClickListener(this)

            updateMap()
        }
    }

    /**
     * Update the map camera and marker
     */
    private fun updateMap() {

        // Add a marker at the given coordinates and move the camera there.
        googleMap?.run {
            addMarker(MarkerOptions().position(coords!!).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_default)).title(message))
        }
        // Zoom level 14, centred on the given coordinates.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(coords!!, 14f))
    }

    companion object {
        private const val RC_SOLVE_PROBLEM = 4
    }
}
