/*
 * Shows the about screen inside the about_activity layout and also declares AboutHost.
 */
package com.syleno.enduser.ui.screens.features.about

import android.os.Bundle
import com.syleno.enduser.ui.base.ToolbarTitleHost
import com.syleno.enduser.ui.screens.features.about.ui.about.AboutFragment
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.y7

class AboutActivity : ToolbarTitleHost(), AboutHost {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.about_activity)
        // A new AboutFragment is built only when there is no saved state. On recreation the
        // fragment manager restores existing fragments itself.
        if (bundle == null) {
            y7.e(this, AboutFragment(), false, R.id.container, false, 32)
        }

    }
}
