package com.cn7782.allbank;

import android.app.Activity;

import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.StartActivity;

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
		BackendServer.start();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("screen: " + AppHost.picture(start, "1-start"));
		HomeActivity home = AppHost.startNext(start, 10000);
		AppHost.idleUntil(() -> true, 0);
		System.out.println("screen: " + AppHost.picture(home, "2-home"));
	}
}
