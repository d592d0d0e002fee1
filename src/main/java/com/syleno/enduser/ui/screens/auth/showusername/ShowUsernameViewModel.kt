package com.syleno.enduser.ui.screens.auth.showusername

import com.syleno.enduser.ui.base.BaseViewModel

/** The username screen shows its argument; it asks nothing of the server. */
class ShowUsernameViewModel : BaseViewModel()
