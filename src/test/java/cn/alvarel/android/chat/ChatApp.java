package cn.alvarel.android.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.AppRun;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.HomeIndexActivity;
import cn.alvarel.android.model.MenuModel;
import cn.alvarel.android.service.WebSocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the chat tests share: zhangsan's start up to home with the chat service logged in to the
 * IM, opening the contacts from the home menu, and the texts of a list's rows.
 */
public class ChatApp {

	private static ServiceController<WebSocketService> service;

	/** zhangsan's start on a fresh server. */
	static AppRun home() throws Exception {
		return home(new AppRun());
	}

	/**
	 * zhangsan's start: home, once the stored login answered, then the chat service that home
	 * starts, logged in to the IM.
	 */
	public static AppRun home(final AppRun app) throws Exception {
		app.signedIn("zhangsan", "123456").on(HomeIndexActivity.class);
		startService();
		AppRun.until("the IM login", () -> K12Application.getInstance().getClientId() != null);
		return app;
	}

	/**
	 * Creates and starts the service that home asked for, as the system would (Robolectric only
	 * records startService). The system keeps the last connectivity change as a sticky broadcast
	 * that a receiver gets on registering: it is sent for the network that is up. The device's
	 * notification sound is made playable.
	 */
	private static void startService() throws Exception {
		final Application context = RuntimeEnvironment.getApplication();
		AppRun.until("home to start the chat service", () -> shadowOf(context).peekNextStartedService() != null);
		Intent intent = shadowOf(context).getNextStartedService();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		stop();
		service = Robolectric.buildService(WebSocketService.class, intent).create().startCommand(0, 1);
	}

	/** Stops the chat service, as the end of the process would. */
	public static void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Opens "联系老师" of the home tab's menu grid. */
	static CommuncationActivity contacts(AppRun app) throws Exception {
		GridView grid = (GridView) app.current.findViewById(R.id.index_head_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MenuModel) grid.getAdapter().getItem(i)).getId() == 5) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		app.settle();
		return app.on(CommuncationActivity.class);
	}

	/** The shown view whose text is this, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The shown texts of each row of the list, as its adapter draws them. */
	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			texts(list.getAdapter().getView(i, null, list), texts);
			rows.add(texts);
		}
		return rows;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
