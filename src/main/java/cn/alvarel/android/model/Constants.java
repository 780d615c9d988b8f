/*
 * Static state shared across the app: a Canvas set and read through accessors, and a playPosition
 * that starts at -1.
 */
package cn.alvarel.android.model;

import android.graphics.Canvas;

public class Constants {

	private static Canvas canvas ;

	public static int playPosition = -1;

	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}

}
