package com.lorrazo.maps.nmap;

import android.app.Activity;

/** Base of the map screens. The map stand-in needs no start-up of its own. */
public class NmapMapActivity extends Activity {
}
