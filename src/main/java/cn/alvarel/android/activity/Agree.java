/*
 * Shows a notice page: a top bar with a back arrow and a fixed title, and a WebView that loads the
 * url field.
 */
package cn.alvarel.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;

public class Agree extends Activity {
	String url="http://portal.example/index/protocal";
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		imageView=(ImageView)findViewById(R.id.topbar_left);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Agree.this.finish();
				// The slide-right animation replaces the default close transition that finish
				// would otherwise play.
				Agree.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		TextView titleName=(TextView)findViewById(R.id.topbar_title);
		titleName.setText("使用须知");
		WebView webview=(WebView)findViewById(R.id.agreewebview);
		webview.loadUrl(url);
	}

}
