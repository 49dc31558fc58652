package com.belvatro.guichuideng;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void starts() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertFalse(activity.isFinishing());
	}
}
