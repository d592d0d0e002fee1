package com.syleno.enduser.ui.dialog.force_logout

import android.view.View
import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.screens.product_services.book_a_service.service_type_picker.ServiceTypePickerFragment

/**
 * A button's click handler (R8 merged several into one class), picked by [code]: 13 confirms the
 * service type marked in [ServiceTypePickerFragment].
 */
class ClickHandler(private val fragment: Fragment, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (code == 13) (fragment as ServiceTypePickerFragment).getServiceTypeViewModel().selectServiceType()
    }
}
