/*
 * The sheet's state lives in two flags. mDismissed stops it from being shown or dismissed twice.
 * mCancelled records whether the closing action counts as a cancel, and dismiss passes it to the
 * listener. The Builder puts the titles and the outside-touch flag into the fragment's arguments,
 * creates a new sheet and sets its listener directly. onCreateView then builds the whole view tree
 * in code from those arguments. The other buttons, the cancel button and a tap on the dimmed
 * backdrop (when that is enabled) all end in dismiss, which removes the fragment and tells the
 * listener.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style sheet of buttons that rises from the bottom of the screen over a dimmed page: one
 * button per "other" title and a cancel button below them. It is a support Fragment laid over
 * the activity's content and is built and shown through a Builder.
 */
public class ActionSheet extends Fragment {

    /**
     * After another button is tapped, onOtherButtonClick is called first, then onDismiss with
     * isCancel false.
     */
    public interface ActionSheetListener {
        /** The sheet has closed; isCancel is true unless one of the other buttons closed it. */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /** One of the other buttons was tapped; index follows the order of the titles. */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_ontouchoutside";
    private static final String TAG = "actionSheet";

    private ActionSheetListener mListener;
    /**
     * Starts true so that a new sheet may be shown; show and onCreateView set it to false.
     */
    private boolean mDismissed = true;
    /**
     * Starts true, so any close that does not clear it is reported as a cancel.
     */
    private boolean mCancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    private void show(FragmentManager manager) {
        // Showing a sheet that is already open does nothing.
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        // Adding the fragment to android.R.id.content lays it over the activity's content.
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        manager.beginTransaction().add(android.R.id.content, this, TAG).commitAllowingStateLoss();
        // Runs the add now instead of leaving it queued for later.
        manager.executePendingTransactions();
    }

    /** Closes the sheet; the listener's onDismiss is told once, whoever closes it. */
    public void dismiss() {
        // A second call returns here, so the listener hears onDismiss only once.
        if (mDismissed) {
            return;
        }
        // The flag is set before the removal and the callback, so a dismiss called again from
        // inside onDismiss returns early.
        mDismissed = true;
        FragmentManager manager = getFragmentManager();
        // When the manager is null, the fragment is not removed, but the listener is still told.
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener != null) {
            mListener.onDismiss(this, mCancelled);
        }
    }

    private boolean isShowing() {
        return !mDismissed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sheet is marked open here too, so a view the framework recreates without show()
        // still counts as showing.
        mDismissed = false;
        Context context = getActivity();
        Bundle args = getArguments();
        float density = context.getResources().getDisplayMetrics().density;
        // 8dp in pixels, for example 16px at density 2. It is used for the panel's padding and for
        // the gap above the cancel button.
        int margin = (int) (8 * density);

        FrameLayout root = new FrameLayout(context);
        // Alpha 0x80 (128 of 255) on black dims the page by about half.
        root.setBackgroundColor(Color.parseColor("#80000000"));
        // A clickable root takes every tap, so nothing reaches the activity underneath.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the tap happens. When it is false, taps outside the panel
                // are taken and ignored.
                if (getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
                    mCancelled = true;
                    dismiss();
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the panel takes taps on its padding, so they do not reach the root and
        // close the sheet.
        panel.setClickable(true);
        panel.setPadding(margin, margin, margin, margin);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        root.addView(panel, panelParams);

        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        // This is null when no other titles were set; then only the cancel button is shown.
        if (titles != null) {
            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setBackground(roundedBackground(density));
            for (int i = 0; i < titles.length; i++) {
                // Dividers go only between buttons, so n titles give n-1 dividers.
                if (i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    group.addView(divider, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2))));
                }
                // The click listener needs a value that does not change with the loop.
                final int index = i;
                TextView button = createButton(context, titles[i], density);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is cleared before the callback and dismiss, so onDismiss reports
                        // isCancel false.
                        mCancelled = false;
                        if (mListener != null) {
                            mListener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                group.addView(button);
            }
            panel.addView(group);
        }

        String cancelTitle = args.getString(ARG_CANCEL_TITLE);
        // With no cancel title there is no cancel button. The sheet then closes only through
        // another button, an outside tap when that is enabled, or DismissIt.
        if (cancelTitle != null) {
            TextView cancel = createButton(context, cancelTitle, density);
            cancel.getPaint().setFakeBoldText(true);
            cancel.setBackground(roundedBackground(density));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = true;
                    dismiss();
                }
            });
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.topMargin = margin;
            panel.addView(cancel, cancelParams);
        }
        return root;
    }

    /**
     * Every button shares this style: blue 18sp text, centred, at least 48dp high, full width.
     */
    private static TextView createButton(Context context, String title, float density) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#007AFF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setMinHeight((int) (48 * density));
        button.setClickable(true);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * White with a corner radius of 8dp, for example 16px at density 2. A new drawable is made for
     * each view that uses it.
     */
    private static GradientDrawable roundedBackground(float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        return background;
    }

    /** Collects the sheet's titles and listener; show() may be called again after a dismiss. */
    public static class Builder {

        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;
        private ActionSheet mActionSheet;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        /** Shows a new sheet unless the last one is still open. */
        public ActionSheet show() {
            // While a sheet is open, it is returned as it is, and changes made to the builder
            // since it was shown are not applied.
            if (isShown()) {
                return mActionSheet;
            }
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
            // Each show makes a new fragment from the builder's current values.
            mActionSheet = new ActionSheet();
            mActionSheet.setArguments(args);
            mActionSheet.mListener = mListener;
            mActionSheet.show(mFragmentManager);
            return mActionSheet;
        }

        /** True while the sheet this builder showed last is open. */
        public boolean isShown() {
            // Only the sheet shown last is checked, and isShowing reads its mDismissed flag.
            return mActionSheet != null && mActionSheet.isShowing();
        }

        /** Closes the open sheet as a cancel (the back key). */
        public void DismissIt() {
            if (isShown()) {
                // Closing through here is always reported to the listener as a cancel.
                mActionSheet.mCancelled = true;
                mActionSheet.dismiss();
            }
        }
    }
}
