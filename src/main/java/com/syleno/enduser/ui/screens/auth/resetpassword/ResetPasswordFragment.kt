/*
 * Lets the user enter and confirm a new password, leaving every rule check to
 * ResetPasswordViewModel. onCreateView inflates the layout, makes sure each expected child view
 * exists and binds it. onViewCreated depends on that binding and then wires the screen both ways.
 * Typed text flows into the view model, and its LiveData flows back as error visibility, field
 * error texts, button enablement and a back-stack pop once the reset succeeds. Submit clicks are
 * ignored while the view model reports a submission in progress.
 */
package com.syleno.enduser.ui.screens.auth.resetpassword

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.syleno.enduser.databinding.FragmentResetPasswordBinding
import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.base.BaseListPickerFragment
import com.syleno.enduser.ui.base.ObserverWrapper
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ct.uicomponents.customview.ErrorMessageView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseListPickerFragment::class)
internal class ResetPasswordFragment : Hilt_ResetPasswordFragment<ResetPasswordViewModel>() {


    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException; onViewCreated relies on the fragment lifecycle calling
     * onCreateView first.
     */
    lateinit var binding: FragmentResetPasswordBinding

    override val layoutId: Int
        get() = R.layout.fragment_reset_password



    @Inject lateinit var preferences: PreferencesManager
    @Inject lateinit var sessionManager: CallManager

    /**
     * Mirrors the view model's submitting LiveData through the observer below and stays false
     * until the first value arrives; the submit click listener checks it so that repeated taps
     * during a request do not call onSubmitClicked again.
     */
    var isSubmitting = false


    /**
     * Parse arguments from route navigation
     */
    private val args: ResetPasswordFragmentArgs by navArgs()





    /**
     * A lazy local view model.
     * Lazy version means we wait for the first time we use it to create it.
     * Local means Android will reset it when we navigate out of this screen.
     */
    override val viewModel by viewModels<ResetPasswordViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        // Looks up a required child view, failing like a generated view binding does
        fun <T : View> requireChild(id: Int): T {
            val child: View? = ViewBindings.findChildViewById<View>(view, id)
            @Suppress("UNCHECKED_CAST")
            return (child ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )) as T
        }

        val btnSubmit = requireChild<AppCompatButton>(R.id.btn_submit)
        val confirmNewPasswordLayout = requireChild<TextInputLayout>(R.id.confirm_new_password_layout)
        val etConfirmNewPassword = requireChild<TextInputEditText>(R.id.et_confirm_new_password)
        val etNewPassword = requireChild<TextInputEditText>(R.id.et_new_password)
        val minimumCharError = requireChild<ErrorMessageView>(R.id.minimum_char_error)
        val newPasswordLayout = requireChild<TextInputLayout>(R.id.new_password_layout)
        val numberError = requireChild<ErrorMessageView>(R.id.number_error)
        val passwordNotMatchedError = requireChild<ErrorMessageView>(R.id.password_not_matched_error)
        requireChild<AppCompatTextView>(R.id.screen_title)
        requireChild<NestedScrollView>(R.id.scroll_container)
        val symbolError = requireChild<ErrorMessageView>(R.id.symbol_error)
        requireChild<Toolbar>(R.id.toolbar)
        val uppercaseError = requireChild<ErrorMessageView>(R.id.uppercase_error)

        // Binds the same inflated view, so binding.root is the view inflated above and every
        // binding field points into it.
        binding = FragmentResetPasswordBinding.bind(view)




        return binding.root
    }

    /**
     * The view has been created.
     * This might be a good place to update UI and set up listeners
     * @param view The View object returned by [onCreateView]
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base fragment's setup runs before the observers and listeners are attached.
        super.onViewCreated(view, savedInstanceState)

        // Observe live data from view model
        viewModel.submitEnabled.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.btnSubmit.isEnabled = it })
        // Each validity flag is inverted: true hides its error view and false shows it. For
        // example, minimumCharValid = false makes minimumCharError visible.
        viewModel.minimumCharValid.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.minimumCharError.isVisible = !it })
        viewModel.uppercaseValid.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.uppercaseError.isVisible = !it })
        viewModel.numberValid.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.numberError.isVisible = !it })
        viewModel.symbolValid.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.symbolError.isVisible = !it })
        viewModel.passwordsMatch.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { binding.passwordNotMatchedError.isVisible = !it })
        // A null string clears the layout's error text, and a non-null one shows it under the
        // field.
        viewModel.newPasswordError.observe(viewLifecycleOwner, ObserverWrapper<String?> { binding.newPasswordLayout.error = it })
        viewModel.confirmPasswordError.observe(viewLifecycleOwner, ObserverWrapper<String?> { binding.confirmNewPasswordLayout.error = it })
        // Only a true value leaves the screen; false is ignored and the user stays on the form.
        viewModel.passwordReset.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { if (it) findNavController().popBackStack() })
        viewModel.submitting.observe(viewLifecycleOwner, ObserverWrapper<Boolean> { isSubmitting = it })



        // Taps are dropped while isSubmitting is true; the view model is expected to report the
        // end of a request through submitting to re-arm the button.
        binding.btnSubmit.setOnClickListener {
            if (!isSubmitting) viewModel.onSubmitClicked()
        }




        // Every edit to either field pushes the full current text to the view model, which
        // recomputes the validity LiveData observed above.
        binding.etNewPassword.addTextChangedListener (afterTextChanged = this::afterPasswordEditTextChanged)
        binding.etConfirmNewPassword.addTextChangedListener (afterTextChanged = this::afterConfirmPasswordEditTextChanged)


        binding.confirmNewPasswordLayout.alignEndIcon()
        binding.newPasswordLayout.alignEndIcon()
    }

    private fun afterPasswordEditTextChanged(text: Editable?) {
        // A null Editable becomes an empty string, so the view model always receives a non-null
        // value.
        viewModel.onPasswordChanged(text?.toString().orEmpty())
    }

    private fun afterConfirmPasswordEditTextChanged(text: Editable?) {
        viewModel.onConfirmPasswordChanged(text?.toString().orEmpty())
    }

    /**
     * Resizes a TextInputLayout's end icon button (looked up by the text_input_end_icon id) to
     * wrap its content and pads it to line up with the prefix text.
     */
    fun TextInputLayout.alignEndIcon() {
        findViewById<CheckableImageButton>(R.id.text_input_end_icon).run {
            // Let the end icon wrap its content and pad it like the prefix text
            layoutParams = layoutParams.apply { width = WRAP_CONTENT; height = WRAP_CONTENT }
            // Left, top and right padding copy the prefix text view's left, top and end padding;
            // the bottom padding comes from the dp_16 dimension resource, converted to pixels.
            setPadding(prefixTextView.paddingLeft, prefixTextView.paddingTop, prefixTextView.paddingEnd, this@alignEndIcon.context.resources.getDimensionPixelSize(R.dimen.dp_16))
        }
    }
}
