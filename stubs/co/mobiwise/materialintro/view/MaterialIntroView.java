// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which is not served: only what the app calls.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * A plain intro overlay: a dimmed layer over the activity's content with the info text in a box,
 * removed by a tap. With a usage id it is shown only once per id (kept in SharedPreferences).
 * The focus, icon, dot and fade options are kept but not drawn.
 */
public class MaterialIntroView extends FrameLayout {

    private static final String PREFS_NAME = "material_intro_preferences";

    private String infoText = "";
    private View target;
    private String usageId;
    private int delayMillis;
    private boolean performClick;

    public MaterialIntroView(Context context) {
        super(context);
        setClickable(true);
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
    }

    private void build() {
        TextView info = new TextView(getContext());
        info.setText(infoText);
        info.setTextColor(Color.BLACK);
        info.setBackgroundColor(Color.WHITE);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        info.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(pad, pad, pad, pad);
        addView(info, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean alreadyShown() {
        return !TextUtils.isEmpty(usageId) && prefs(getContext()).getBoolean(usageId, false);
    }

    private void show(final Activity host) {
        if (host == null || alreadyShown()) {
            return;
        }
        Runnable attach = new Runnable() {
            @Override
            public void run() {
                if (host.isFinishing() || getParent() != null) {
                    return;
                }
                ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                content.addView(MaterialIntroView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!TextUtils.isEmpty(usageId)) {
                    prefs(getContext()).edit().putBoolean(usageId, true).apply();
                }
            }
        };
        if (delayMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(attach, delayMillis);
        } else {
            attach.run();
        }
    }

    /** Removes the overlay; with performClick the target gets the tap too. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (performClick && target != null) {
            target.performClick();
        }
    }

    public static class Builder {
        private final MaterialIntroView view;
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialIntroView(activity);
        }

        /**
         * Ignored in this stub, unlike the library, which draws an animated dot on the target when
         * this is enabled.
         */
        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        /**
         * Ignored here; the library shows an info icon beside the text when enabled.
         */
        public Builder enableIcon(boolean enable) {
            return this;
        }

        /**
         * Ignored, as is the focus type below, because this stub draws no focus shape over the
         * target, unlike the library.
         */
        public Builder setFocusGravity(FocusGravity gravity) {
            return this;
        }

        public Builder setFocusType(Focus focus) {
            return this;
        }

        public Builder setDelayMillis(int millis) {
            view.delayMillis = millis;
            return this;
        }

        /**
         * Ignored here, so the overlay appears and goes at once instead of fading in and out as
         * the library's does.
         */
        public Builder enableFadeAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean perform) {
            view.performClick = perform;
            return this;
        }

        public Builder setInfoText(String text) {
            view.infoText = text == null ? "" : text;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        /**
         * Ignored, since this stub draws no focus shape around the target to pad.
         */
        public Builder setTargetPadding(int padding) {
            return this;
        }

        public Builder setUsageId(String id) {
            view.usageId = id;
            return this;
        }

        /** Adds the overlay over the activity's content, unless its usage id was already shown. */
        public MaterialIntroView show() {
            view.build();
            view.show(activity);
            return view;
        }
    }
}
