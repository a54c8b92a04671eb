// Stand-in for ColorDialog's PromptDialog (cn.refactor.lib.colordialog): a modal dialog with a
// coloured header for the dialog type, a title, a content text and one positive button. The views
// are built in code (no layout resources) in the constructor, so getContentTextView() is never null.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_INFO = 0;
    public static final int DIALOG_TYPE_HELP = 1;
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    private final LinearLayout root;
    private final TextView header;
    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private OnPositiveListener positiveListener;
    private boolean animationEnable;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);
        root.setClipToOutline(true);

        // Header: a band in the type colour with a round sign ("i", "?", "✕", "✓", "!").
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setPadding(0, dp(16), 0, dp(16));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(0xFF616161);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setLineSpacing(dp(4), 1f);
        contentView.setPadding(dp(20), dp(12), dp(20), dp(16));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        positiveButton = new Button(context);
        positiveButton.setTextColor(Color.WHITE);
        positiveButton.setAllCaps(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null)
                    positiveListener.onClick(PromptDialog.this);
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(dp(16), 0, dp(16), dp(16));
        root.addView(positiveButton, buttonParams);

        setDialogType(DIALOG_TYPE_INFO);
        setContentView(root);
        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public PromptDialog setDialogType(int type) {
        int color;
        String sign;
        switch (type) {
            case DIALOG_TYPE_HELP: color = 0xFF607D8B; sign = "?"; break;
            case DIALOG_TYPE_WRONG: color = 0xFFE53935; sign = "\u2715"; break;
            case DIALOG_TYPE_SUCCESS: color = 0xFF43A047; sign = "\u2713"; break;
            case DIALOG_TYPE_WARNING: color = 0xFFFB8C00; sign = "!"; break;
            default: color = 0xFF1E88E5; sign = "i"; break;
        }
        header.setBackgroundColor(color);
        header.setText(sign);
        GradientDrawable button = new GradientDrawable();
        button.setColor(color);
        button.setCornerRadius(dp(4));
        positiveButton.setBackground(button);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
        return this;
    }

    /**
     * This stub builds its views in the constructor, so this view exists before the dialog is
     * shown; ColorDialog's own PromptDialog finds its views in onCreate, so there this getter
     * gives null until the dialog is first shown.
     */
    public TextView getContentTextView() {
        return contentView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (animationEnable) {
            root.setAlpha(0f);
            root.setScaleX(0.8f);
            root.setScaleY(0.8f);
            root.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
