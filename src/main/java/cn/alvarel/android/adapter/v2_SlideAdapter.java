/*
 * Adapter over the raw ArrayListAdapter type whose getView supplies no row view for any position.
 */
package cn.alvarel.android.adapter;

import android.view.View;
import android.view.ViewGroup;

public class v2_SlideAdapter extends ArrayListAdapter {

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return null;
    }
}
