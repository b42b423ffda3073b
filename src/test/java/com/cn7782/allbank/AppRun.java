/*
 * Runs the whole app once under Robolectric: starts the backend server, creates StartActivity,
 * follows it to HomeActivity and saves a picture of each screen. It waits up to 20 s for the home
 * screen to finish loading, checks nothing beyond those waits and prints the paths of the saved
 * pictures.
 */
package com.cn7782.allbank;

import android.app.Activity;
import android.widget.ListView;

import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.StartActivity;
import com.cn7782.allbank.model.SlideMenuItem;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: launches StartActivity with the backend's
 * stand-in running, follows it to the home screen and saves a picture of each screen in
 * target/screens/. Run: mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() {
		// The server must be running before StartActivity is created, because that screen sends
		// its notice query as it starts.
		BackendServer.start();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("screen: " + AppHost.picture(start, "1-start"));
		// StartActivity moves to the home screen by itself after a delay; this waits up to 10 s
		// for that intent.
		HomeActivity home = AppHost.startNext(start, 10000);
		// the home screen is complete once its first-start seeding has finished and the server's
		// recommended apps (the second list last) have reached the slide menu
		ListView menu = (ListView) home.findViewById(R.id.lv_slide);
		String lastGroup = home.getString(R.string.slide_menu_title4);
		AppHost.idleUntil(() -> !BaseApplication.preferences.getBoolean("is_first_start_V37", true)
				&& lastGroup.equals(((SlideMenuItem) menu.getItemAtPosition(menu.getCount() - 1)).getGroupTitle()),
				20000);
		System.out.println("screen: " + AppHost.picture(home, "2-home"));
	}
}
