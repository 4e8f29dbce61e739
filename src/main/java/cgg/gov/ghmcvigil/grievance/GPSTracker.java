/*
 * Reads a starting position once, when the object is built, from the last fix the network or GPS
 * provider already holds, and never asks the system for a new one. Callers check canGetLocation()
 * before reading the coordinates, and call showSettingsAlert() to send the user to the location
 * settings when it is false.
 */
package cgg.gov.ghmcvigil.grievance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position from the network or GPS provider.
 */
public class GPSTracker {
    /**
     * Kept for showSettingsAlert, which builds its dialog on this context and starts the settings
     * screen from it.
     */
    private final Context context;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is tried before GPS, so a network fix wins whenever both have one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            // Set once any provider is enabled, even if it has no fix. Example: network is on with
            // no last fix and GPS is off, so this is true and the position stays 0,0.
            canGetLocation = true;
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Stops at the first non-null fix, so a later provider cannot overwrite it.
                    return;
                }
            } catch (SecurityException e) {
                // location permission not granted: the position stays 0,0
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Offers the location settings when neither provider is on. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the constructor's context, so a non-activity context may need the
                        // new-task flag for this start.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
