package com.syleno.enduser.ui.screens.product_services.book_test_drive.dealership_model_picker

/** What a tap on a row of the model picker asks for. */
enum class DealershipModelClickAction { Select }
