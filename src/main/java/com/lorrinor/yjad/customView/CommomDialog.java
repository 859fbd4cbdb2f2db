/*
 * Shows a dialog from a caller-given layout that must contain the title, message, cancel and
 * submit views; onCreate copies the stored texts in on the first show. Either button only tells
 * the listener whether submit was pressed, so the listener has to dismiss the dialog.
 */
package com.lorrinor.yjad.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrinor.yjad.R;

/**
 * Dialog with a title, a content text and cancel/confirm buttons; the listener decides whether it
 * closes.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private OnCloseListener listener;
    private int layoutId;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener, int layoutId) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to dialog_title_tv; it must be set before the first show, because only onCreate reads it.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) findViewById(R.id.dialog_message_tv)).setText(content);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With a null listener neither button does anything, and tapping outside is off too.
        if (listener != null) {
            listener.onClick(this, view.getId() == R.id.dialog_submit_tv);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
