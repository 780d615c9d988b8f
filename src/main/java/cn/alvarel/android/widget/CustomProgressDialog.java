package cn.alvarel.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.android.R;

/**
 * The screens' wait dialog: a spinner with a message below it (layout custom_progress_dialog),
 * shown by showProgress and closed by dismissProgress.
 */
public class CustomProgressDialog extends Dialog {

    private final String mMessage;

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) findViewById(R.id.progress_dialog_message);
        if (TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(mMessage);
        }
    }
}
