/*
 * Shows the registration survey questions as numbered rows, each with an answer field filled from
 * the static mAnswers map keyed by question ID. Tapping either the question or the answer field
 * calls onSelectQuestion on the static mReqFrag with the ID of the question bound to that row,
 * which leaves the choice of answer to the listener. After mAnswers changes, dataSetChanged
 * redraws the rows so the new answers appear.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display question list on Registration Options Screen
 */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {
    /**
     * Static because the static ViewHolder's click listeners reach it through this field; each new
     * adapter replaces the listener for all existing rows.
     */
    public static FragmentQuestionEvents mReqFrag;
    private static final int TYPE_LABELS = 0;
    /**
     * Answers keyed by survey question ID, where each value holds its display text before the
     * first ';'. It is never assigned in this class, so it has to be set before rows bind.
     */
    public static SparseArray<String> mAnswers;
    Context mContext;
    List<String> mStrings = new ArrayList<>();
    private List<RegistrationSecOptionsRestModel.Datum> mItems;
    /**
     * The item bound most recently; each onBindViewHolder call overwrites it.
     */
    private RegistrationSecOptionsRestModel.Datum mItem = null;

    public QuestionsAdapter(Context context, FragmentQuestionEvents mReqFragment,
                            List<RegistrationSecOptionsRestModel.Datum> detailsList) {
        mContext = context;
        mItems = detailsList;
        mReqFrag = mReqFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        int layoutId =
                R.layout.list_item_registration_options;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses a single view type, so the holder constructor always looks up its views
        // and attaches the listeners.
        return TYPE_LABELS;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mItem = mItems.get(position);
        holder.mObj = mItem;
        try {
            // Numbering is 1-based from the position; for example, position 0 with the question
            // 'Name?' shows '1. Name?'.
            String qs = (position + 1) + ". " + mItem.getSurveyQuestion();
            holder.mQuestion.setText(qs);
            java.lang.String mThisAnswer;
            if (mAnswers.size() > 0 && mAnswers.get(mItem.getOutSurveyQuestionId()) != null) {
                mThisAnswer = mAnswers.get(mItem.getOutSurveyQuestionId());
                // Shows only the text before the first ';'; for example, 'Yes;12' shows 'Yes'.
                holder.mAnswer.setText(mThisAnswer.substring(0, mThisAnswer.indexOf(";")));
            } else {
                // Cleared explicitly so a recycled row does not keep another question's answer.
                holder.mAnswer.setText("");
            }
        } catch (Exception e) {
            if (Constants.showStackTrace) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @UiThread
    public void dataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Interface to notify events of Questions Fragment to its parent Activity
     */
    public interface FragmentQuestionEvents {
        /**
         * Select a options and set as answer for the question
         *
         * @param mSurveyQuestionId Question ID
         */
        void onSelectQuestion(int mSurveyQuestionId);
    }

    /**
     * View Holder for Model
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText mAnswer;
        public TextView mQuestion;
        /**
         * Set on each bind, so the click listeners report the question currently shown, not the
         * one present when the holder was created.
         */
        public RegistrationSecOptionsRestModel.Datum mObj;

        public ViewHolder(View view, int ViewType) {
            super(view);
            if (ViewType == TYPE_LABELS) {
                mAnswer = (EditText) view.findViewById(R.id.txtQuestion);
                mQuestion = (TextView) view.findViewById(R.id.txtQuestiontextHead);
                mAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mReqFrag.onSelectQuestion(mObj.getOutSurveyQuestionId());
                    }
                });
                mQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mReqFrag.onSelectQuestion(mObj.getOutSurveyQuestionId());
                    }
                });
            }
        }
    }

}
