package com.dornenex.es;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenex.es.cache.CacheHelper;
import com.dornenex.es.constant.BluetoolUtil;
import com.dornenex.es.constant.UtilConstants;
import com.dornenex.es.service.TimeService;
import com.dornenex.es.system.MainActivity;
import com.dornenex.es.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as Android would: activities are built from the intents that
 * the app starts, and the main looper runs while the app's own threads work. The app's static
 * state is reset before each test, since it outlives one. No activity is destroyed: some end the
 * process (System.exit) when they are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	@Before
	public void resetApp() {
		UtilConstants.CHOICE_KG = UtilConstants.UNIT_KG;
		UtilConstants.CURRENT_SCALE = "";
		UtilConstants.SELECT_USER = 0;
		UtilConstants.CURRENT_USER = null;
		UtilConstants.su = new SharedPreferencesUtil(app()); // as LoadingActivity leaves it
		UtilConstants.isJump = false;
		UtilConstants.isReLoad = false;
		UtilConstants.isError = false;
		UtilConstants.serveIntent = null;
		UtilConstants.sType = "";
		UtilConstants.uGroup = "P0";
		MainActivity.DEL_POINT = false;
		MainActivity.SELCCT_SCLE = 1;
		MainActivity.SCALE_ID = 1;
		MainActivity.MAIN_PAGE_CURRENT_ITEM = 1;
		MainActivity.isPad = false;
		BluetoolUtil.mChatService = null;
		CacheHelper.recordList = null;
		CacheHelper.recordListDesc = null;
		TimeService.setIsdoing(false);
	}

	@After
	public void stopLink() {
		if (BluetoolUtil.mChatService != null) {
			BluetoolUtil.mChatService.stop();
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	public static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets the app's threads finish what they started. */
	public static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The activity that the app has started, if any, without waiting. */
	public static Intent nextStartedNow() {
		settle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The next activity that the app starts, once it has started one. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds, shows and resumes the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next activity that the app starts. */
	public static <T extends Activity> T follow() {
		Intent intent = nextStarted();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return open(intent);
	}

	/** Taps the view that shows the text, as a person taps a button that has no id. */
	public static void clickByText(Activity activity, int text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getText(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The colour of a view's placeholder background: its solid colour, or its image's. */
	public static int background(View view) {
		Drawable back = view.getBackground();
		return back instanceof ColorDrawable ? ((ColorDrawable) back).getColor()
				: ((BitmapDrawable) back).getBitmap().getPixel(2, 2);
	}

	/** The WCAG contrast ratio of a view's text on its background. */
	public static double contrast(TextView view) {
		float text = Color.luminance(view.getCurrentTextColor()), back = Color.luminance(background(view));
		return (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05);
	}

	/** The texts that a person sees on the screen and in the dialog in front of it. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), out, true);
		}
		return out.toString();
	}

	/** The page of the pager's current item, as laid out; Robolectric does not draw, so it never scrolls there. */
	public static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Adds the texts of the shown views. Robolectric does not draw, so a pager never scrolls: its
	 * shown page is the one at its current item, and it is not clipped.
	 */
	private static void collect(View view, StringBuilder out, boolean clip) {
		if (!view.isShown() || clip && !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (!(group instanceof ViewPager)) {
					collect(child, out, clip);
				} else if (child == shownPage((ViewPager) group)) {
					collect(child, out, false);
				}
			}
		}
	}
}
