package com.braverio.wjyunchu.activity;

/**
 * The place picker used when the map service is Google (SHTApp.map_config "google"): the same
 * place search and reply (result 120 with "model" and "name") as ChooseNewAddressActivity.
 */
public class GoogleMapActivity extends ChooseNewAddressActivity {
}
