/*
 * Launches MainActivity under Robolectric and waits until its home tab shows at least two pictures
 * and a dialog exists. It then prints the visible texts and picture sizes of the main window, of
 * any showing dialog, and the latest toast.
 */
package com.quadaren.luoyeclient;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadaren.luoyeclient.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: with the replacement server and the chat server on loopback, launches MainActivity
 * under Robolectric and prints what its screen shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {
	@Test
	public void start() {
		System.out.println("replacement server: " + server.url());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen is the tab activity that MainActivity's LocalActivityManager holds as
		// current, not MainActivity itself.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		// The wait's result is ignored, so even on a timeout the screen prints whatever has loaded
		// so far.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && pictures(home.getWindow().getDecorView()) > 1);
		System.out.println("== MainActivity (" + home.getClass().getSimpleName() + ") shows:");
		print(main.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== and a dialog:");
			print(dialog.getWindow().getDecorView(), "");
		}
		System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts ImageViews holding a BitmapDrawable in the subtree, the view itself included,
	 * recursing through every ViewGroup.
	 */
	private static int pictures(View view) {
		int n = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += pictures(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Non-empty text prints as it is and a bitmap prints as width x height; the indent is
		// passed on unchanged, so the output stays flat.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable picture = (BitmapDrawable) ((ImageView) view).getDrawable();
			System.out.println(indent + "[图片 " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
