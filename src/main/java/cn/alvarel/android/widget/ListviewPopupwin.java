/*
 * Shows a full-width, focusable popup that holds a list inflated from a layout, and hands item
 * clicks to the caller's listener. A touch released on the popup's content above the list's top
 * edge dismisses the popup. The touch listener consumes every touch on that content view.
 */
package cn.alvarel.android.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.alvarel.android.R;

public class ListviewPopupwin extends PopupWindow {

    private View mMenuview;
    private ListView termListview;

    public ListviewPopupwin(Activity context, AdapterView.OnItemClickListener itemOnClick) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuview = inflater.inflate(R.layout.popup_listview_layout, null);
        termListview = (ListView) mMenuview.findViewById(R.id.term_listview);
        termListview.setOnItemClickListener(itemOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuview);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupwindowAnimationFade);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(cd);

        // mMenuview添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuview.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // height is the list's top edge, so a touch y smaller than it lies above the list.
                int height = mMenuview.findViewById(R.id.term_listview).getTop();

                int y = (int) event.getY();
                // Only ACTION_UP is checked, so a press that starts above the list and ends over
                // it does not dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
