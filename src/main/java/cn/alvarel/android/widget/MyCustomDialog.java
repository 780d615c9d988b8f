/*
 * Shows a confirm-or-cancel dialog whose message is the string given to the constructor, and
 * reports the chosen button to a ClickListenerInterface. The views are bound in onCreate, so the
 * message is set when the dialog is first created. setClickListenerInterface must be called before
 * either button can be tapped.
 */
package cn.alvarel.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.android.R;

public class MyCustomDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Context context;
    /**
     * Called from onClick, and null until setClickListenerInterface runs.
     */
    private ClickListenerInterface clickListenerInterface;
    private TextView dialogConfirm;
    private TextView dialogCancle;
    private TextView dialogMsg;
    private String titleStr;
    private static Boolean state;
    Handler handler = new Handler();

    public MyCustomDialog(Context context, String titleStr) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.titleStr = titleStr;
    }

    public void setClickListenerInterface(
            ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_delete_dialog);
        dialogMsg = (TextView) findViewById(R.id.dialog_msg);
        dialogMsg.setText(titleStr);
        this.dialogCancle = (TextView) this.findViewById(R.id.cancle_btn);
        dialogCancle.setOnClickListener(this);
        this.dialogConfirm = (TextView) this.findViewById(R.id.confirm_btn);
        dialogConfirm.setOnClickListener(this);
    }

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();
    }

    /**
     * Sets the shared static state to true and returns it, so the result is always true.
     */
    public Boolean getStatus() {
        state = true;
        return state;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancle_btn: // 取消
                // Cancel dismisses before calling doCancel, while confirm calls doConfirm before
                // dismissing.
                this.dismiss();
                clickListenerInterface.doCancel();
                break;
            case R.id.confirm_btn: // 确定
                clickListenerInterface.doConfirm();
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
