package com.melvirex.activity;

import android.app.Activity;

/**
 * Finds GC-100 and iTach gateways on the network by their beacons.
 */
public class DiscoverGateways extends Activity {
}
