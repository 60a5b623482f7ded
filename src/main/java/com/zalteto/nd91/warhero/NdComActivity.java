/*
 * Declares an activity that adds nothing to the platform Activity defaults.
 */
package com.zalteto.nd91.warhero;

import android.app.Activity;

public class NdComActivity extends Activity {
}
