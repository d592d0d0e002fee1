package com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.imagepicker

/** Where a picked image comes from: the camera or the gallery. */
enum class ImageSource { CAM, PICK }
