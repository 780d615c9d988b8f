/*
 * Supplies the spinner adapter base with String items and adds nothing beyond its constructor.
 */
package cn.alvarel.android.adapter;

import android.content.Context;

/**
 * 默认实现的适配器
 * 
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
