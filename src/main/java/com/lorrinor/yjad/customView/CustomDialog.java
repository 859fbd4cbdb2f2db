/*
 * A dialog with a title, a message and one or two buttons, built from whatever layout id the
 * caller passes. The show overloads first call the base show(), which runs onCreate on first
 * display to inflate the layout and bind the views, and only then write the texts. Views therefore
 * stay null until the dialog has been shown once. A tap on the submit view runs the registered
 * listener and then dismisses; a tap on the cancel view only dismisses.
 */
package com.lorrinor.yjad.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.lorrinor.yjad.R;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog {
    private Context context;
    /**
     * Set through setOnClickListener and may stay null, so onClick checks it before calling.
     */
    private OnButtonClickListener onButtonClickListener;
    @BindView(R.id.dialog_title_tv)
    TextView dialog_title_tv;
    @BindView(R.id.dialog_message_tv)
    TextView dialog_message_tv;
    /**
     * Marked nullable because a layout may leave out the cancel view, as in a one-button dialog.
     */
    @Nullable
    @BindView(R.id.dialog_cancel_tv)
    TextView dialog_cancel_tv;
    @BindView(R.id.dialog_submit_tv)
    TextView dialog_submit_tv;
    @BindView(R.id.view_line)
    View line;
    public View view;
    private int layoutId;

    /**
     * The layout id is only stored here; it is inflated later in onCreate.
     */
    public CustomDialog(Context context, int layoutId) {
        super(context, R.style.dialog);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks the annotated
        // views up in this content.
        setContentView(layoutId);
        ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        // The attributes are read and written back unchanged, so only the gravity and dim calls
        // change the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setDimAmount(0.8f);
        dialogWindow.setAttributes(lp);

        // Touches outside the dialog do not close it, so the user has to choose a button.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Optional lets binding go on when one of the two ids is missing from the layout.
     */
    @Optional
    @OnClick({R.id.dialog_cancel_tv, R.id.dialog_submit_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_submit_tv:
                // The listener runs before dismiss, so it still sees the dialog on screen.
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick();
                }
                dismiss();
                break;
        }
    }


    /**
     * show() comes first because the text views are bound only in onCreate; setting text before it
     * would find them null.
     */
    public void show(String message) {
        show();
        dialog_message_tv.setText(message);
    }


    public void show(String titile, String message) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
    }

    public void show(Spanned titile, String message) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
    }

    public void show(String titile, String message, String button) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
        dialog_submit_tv.setText(button);
    }

    public void show(String titile, String message, String leftbutton, String rightbutton) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
        dialog_cancel_tv.setText(leftbutton);
        dialog_submit_tv.setText(rightbutton);
    }

    /**
     * Only the first four arguments are written to views.
     */
    public void show(String titile, String message, String leftbutton, String rightbutton, String suTitle, String suContent) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
        dialog_cancel_tv.setText(leftbutton);
        dialog_submit_tv.setText(rightbutton);
    }

    public void show(String titile, String message, String leftbutton, String rightbutton, SpannableStringBuilder suTitle, String suContent) {
        show();
        dialog_title_tv.setText(titile);
        dialog_message_tv.setText(message);
        dialog_cancel_tv.setText(leftbutton);
        dialog_submit_tv.setText(rightbutton);
    }


    /**
     * The null checks allow a call before the first show, when nothing is bound yet; in that case
     * nothing is hidden.
     */
    public void setOneButton() {
        if (line != null)
            line.setVisibility(View.GONE);
        if (dialog_cancel_tv != null)
            dialog_cancel_tv.setVisibility(View.GONE);
    }

    public void setOnClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }


    public interface OnButtonClickListener {
        void onClick();
    }
}
