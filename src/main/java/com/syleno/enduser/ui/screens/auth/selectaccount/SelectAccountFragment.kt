/*
 * Screen where the user picks an account and moves on, forwarding both actions to
 * SelectAccountViewModel. onCreateView inflates the layout, checks that the expected child views
 * exist, requires a ConstraintLayout root and binds it. onViewCreated then attaches click
 * listeners to the account field and the next button. The view model is declared as BaseViewModel,
 * so each listener casts it back to SelectAccountViewModel before calling it.
 */
package com.syleno.enduser.ui.screens.auth.selectaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.syleno.enduser.databinding.FragmentSelectAccountBinding
import com.syleno.enduser.ui.base.BaseListPickerFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseListPickerFragment::class)
internal class SelectAccountFragment : Hilt_SelectAccountFragment<SelectAccountViewModel>() {

    override val layoutId: Int
        get() = R.layout.fragment_select_account


    val args: SelectAccountFragmentArgs by navArgs()

    /**
     * The delegate always creates a SelectAccountViewModel, which is what makes the casts in
     * onViewCreated succeed despite the wider declared type.
     */
    override val viewModel: BaseViewModel by viewModels<SelectAccountViewModel>()

    /**
     * Set in onCreateView; onViewCreated reads it, so it must not run before the view is created.
     */
    lateinit var binding: FragmentSelectAccountBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_select_account, container, false)

        // Looks up a required child view, failing like a generated view binding does
        fun <T : View> requireChild(id: Int): T {
            val child: View? = ViewBindings.findChildViewById<View>(view, id)
            @Suppress("UNCHECKED_CAST")
            return (child ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )) as T
        }

        val btnNext = requireChild<AppCompatButton>(R.id.btn_next)
        val etSelectAccount = requireChild<TextInputEditText>(R.id.et_select_account)
        requireChild<TextInputEditText>(R.id.et_username)
        // The layout's root must be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        requireChild<AppCompatTextView>(R.id.screen_desc)
        requireChild<AppCompatTextView>(R.id.screen_title)
        requireChild<NestedScrollView>(R.id.scroll_container)
        requireChild<TextInputLayout>(R.id.select_account_layout)
        requireChild<Toolbar>(R.id.toolbar)
        requireChild<TextInputLayout>(R.id.username_layout)

        // Binds the same root, so binding.root is exactly the view returned to the fragment
        // manager.
        binding = FragmentSelectAccountBinding.bind(root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The account text field acts as a tap target: clicking it asks the view model to start
        // account selection rather than relying on typed input.
        binding.etSelectAccount.setOnClickListener {
            (viewModel as SelectAccountViewModel).onSelectAccountClicked()
        }

        // Advancing is left entirely to the view model; the fragment reads no field values here.
        binding.btnNext.setOnClickListener {
            (viewModel as SelectAccountViewModel).onNextClicked()
        }
    }




}
