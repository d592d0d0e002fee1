package com.syleno.enduser.ui.screens.auth.selectaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.syleno.enduser.data.selectaccount.AccountData
import com.syleno.enduser.data.selectaccount.AccountListData
import com.syleno.enduser.ui.base.BaseListPickerFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Picks which of the accounts that hold the checked number gets a new password. */
@HiltViewModel
class SelectAccountViewModel @Inject constructor(savedStateHandle: SavedStateHandle) :
    BaseViewModel(), BaseListPickerFragment.ListPicker {

    private val accounts = savedStateHandle.get<AccountListData>("accounts")?.items.orEmpty()
    private var selected: AccountData? = null

    override val pickerItems = SingleLiveEvent<List<String>>()
    override val pickedText = MutableLiveData<String>()

    fun onSelectAccountClicked() {
        pickerItems.setValue(accounts.map { it.name })
    }

    override fun onItemPicked(index: Int) {
        selected = accounts[index]
        pickedText.value = accounts[index].name
    }

    /** Goes on to the new password, or opens the picker while no account is picked. */
    fun onNextClicked() {
        val account = selected ?: return onSelectAccountClicked()
        navigate(R.id.selectAccountToResetPassword, "account" to account)
    }
}
