/*
 * Shows a dialog listing the answer options for one registration security question and reports the
 * chosen one to a FragmentEvents listener. The question id travels through the arguments bundle
 * from newInstance to onCreate, and onCreateView keeps only the cached options whose question id
 * matches. A click on an ordinary option reports it at once; in every case the position is stored
 * and the dialog dismissed. If the stored option is an "other" one, onDismiss then opens a
 * text-input dialog and reports the typed entry instead.
 */
package com.syleno.enduser.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.R;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel.Datum;
import com.syleno.enduser.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrationDialogFragment#newInstance(int)} factory method to
 * create an instance of this fragment.
 */
public class RegistrationDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_QUESTION_ID = "ARG_QUESTION_ID";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mQuestionId = 0;
    /**
     * Index into mQuestionsAnswers of the last clicked option, read after dismissal; it is 0 until
     * a click.
     */
    private int mPosition = 0;

    @InjectView(R.id.lstOptions) ListView mLstOptions;

    private List<Datum> mQuestionsData;
    /**
     * Filtered subset of mQuestionsData, created empty in each onCreateView, so it stays empty
     * when no model is cached.
     */
    private List<Datum> mQuestionsAnswers;

    private EditText et;

    /**
     * Must be set through setRequestingFrag before any click or typed answer, because both call it
     * directly.
     */
    FragmentEvents mReqFragment;
    public void setRequestingFrag(FragmentEvents mReq){
        mReqFragment = mReq;
    }
    /**
     * Use this factory instead of the constructor so the question id survives fragment recreation
     * through the arguments bundle.
     */
    public static RegistrationDialogFragment newInstance(int inQuestionId) {
        RegistrationDialogFragment fragment = new RegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_QUESTION_ID, inQuestionId);
        fragment.setArguments(args);
        return fragment;
    }

    public RegistrationDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionId = getArguments().getInt(ARG_QUESTION_ID);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_select_options, container, false);
        ButterKnife.inject(this, rootView);

        mQuestionsAnswers = new ArrayList<>();
        // Without a cached model, mQuestionsData stays unset and the list of answers stays empty.
        if (ListHelpers.getRegSecOptionModel() != null) {
            mQuestionsData = ListHelpers.getRegSecOptionModel().getData();
        }
        if (ListHelpers.getRegSecOptionModel() != null) {
            for (Datum item : mQuestionsData) {
                // Example: cached options with question ids 3, 3 and 7 and mQuestionId 3 keep the
                // first two, in their original order.
                if (mQuestionId == item.getOutSurveyQuestionId()) {
                    mQuestionsAnswers.add(item);
                }
            }
        }
        mLstOptions.setOnItemClickListener(this);
        return rootView;
    }
    /**
     * Any dismissal, including back or an outside tap, reads mQuestionsAnswers at mPosition when
     * the list is not empty.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no click yet, mPosition is 0, so dismissing with back checks the first option.
        if (!mQuestionsAnswers.isEmpty() && mQuestionsAnswers.get(mPosition).isOther()){
            getOtherAnswer();
        }
        super.onDismiss(dialog);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An "other" option reports nothing here; its answer is collected after dismissal in
        // getOtherAnswer.
        if(!mQuestionsAnswers.get(position).isOther()) {
            mReqFragment.onAnswerSelected(
                    mQuestionId,
                    mQuestionsAnswers.get(position).getOutSurveyValueId(),
                    mQuestionsAnswers.get(position).getSurveyValue(), "null");
        }
        // Must be set before dismiss(), because onDismiss reads mPosition to decide whether to ask
        // for typed input.
        mPosition = position;
        dismiss();
    }
    /**
     * Receives the answer chosen in the dialog.
     */
    public interface FragmentEvents {
        /**
         * User selects an option.
         *
         * @param questionId the Question ID of the answer
         * @param surveyValueId the Survey Value ID of the option
         * @param answer the chosen answer text
         * @param other the typed answer for an "other" option, otherwise "null"
         */
        void onAnswerSelected(int questionId, int surveyValueId, String answer, String other);
    }
    /**
     * Back and outside taps cannot cancel this input dialog. Empty input is not accepted (the
     * third input argument is false), and the cancel button reports nothing.
     */
    public void getOtherAnswer(){
        new  MaterialDialog.Builder(getActivity())
                .title(R.string.txt_security_quest_dialog)
                .content(mQuestionsAnswers.get(mPosition).getSurveyQuestion())
                .iconRes(R.drawable.ic_fingerprint_black_36dp)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .cancelable(false)
                .negativeText(R.string.txt_security_quest_cancel)
                .input(getActivity().getResources().getString(R.string.txt_security_quest_dialog), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The typed text is sent as both the answer and the other value, together
                        // with the chosen option's survey value id.
                        mReqFragment.onAnswerSelected(mQuestionId,
                                mQuestionsAnswers.get(mPosition).getOutSurveyValueId(),
                                input.toString(), input.toString());
                    }
                }).show();
    }
}
