/*
 * Runs the game on Android: onCreate builds the view and the client, starts the client on its own
 * thread and attaches gesture handling to the view. The other methods give the client access to
 * the platform: copying its pixel buffer to the view's bitmap, opening the soft keyboard, decoding
 * images into sprites, reading stored credentials and painting loading progress.
 */
package com.pririvel.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import app.player.ComponentSlot;

import client.Client;

import view.GameView;
import ui.gesture.ViewGestureHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import config.GameFlags;

public class GameActivity extends Activity {

	public Client client;
	public GameView gameView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView(this);
		client = new Client(this);
		setContentView(gameView);
		// A negative runState left by the constructor is kept; only a non-negative state is reset
		// to 0.
		if (client.runState >= 0) {
			client.runState = 0;
		}
		GameFlags.highPriority=true;
		client.thread = new Thread(client);
		client.thread.start();
		if (!GameFlags.highPriority) {
			client.thread.setPriority(Thread.MIN_PRIORITY);
		}
		// threadState is set to 1 only after the thread has started.
		client.threadState = 1;
		new ViewGestureHandler(client, gameView);

	}

	@Override
	protected void onDestroy() {
		// Leaving the game stops its client and ends its session with the server.
		client.runState = -1;
		client.connection.close();
		super.onDestroy();
	}

	public final void drawFrame() {
		if (gameView != null && gameView.activity.client!=null ) {
			int pixels[]=gameView.activity.client.surface.pixels;
			int width=gameView.activity.client.screenWidth;
			// The copy covers 12 rows beyond screenHeight, so the surface array and the bitmap
			// must both hold at least width*(screenHeight+12) pixels, or setPixels throws.
			int height=gameView.activity.client.screenHeight+12;
			gameView.bitmap.setPixels(pixels, 0, width , 0, 0, 
					width, height);
			// postInvalidate asks for a redraw without requiring the caller to be on the UI
			// thread.
			gameView.postInvalidate();
		}
	}

	public final void showKeyboard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		if (keyboard.isAcceptingText()) {
			// The flag is only ever set here, never cleared.
			GameFlags.keyboardAccepted = true;
		}
	}

	public final String getCacheLocation() {
		String cacheLoc = null;
		if (gameView != null) {
			cacheLoc = gameView.getCacheLocation();
		}
		// Null when the view does not exist yet.
		return cacheLoc;
	}

	public final ComponentSlot decodeImage(ByteArrayInputStream stream) {
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int color;
		int[] pix = new int[w * h];
		int i = 0;
		// copy the bitmap row by row into a flat ARGB array
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				color = bitmap.getPixel(x, y);
				// i equals y*w + x, so pix holds the rows top to bottom.
				pix[i] = color;
				i += 1;
			}

		// The pixels are already copied, so the bitmap's memory can be released now.
		bitmap.recycle();
		ComponentSlot sprite = new ComponentSlot(w, h, pix);
		sprite.width=w;
		sprite.height=h;
		return sprite;
	}

	public final String readCredentials() {
		try {
			FileInputStream fis = openFileInput("credentials.txt");
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// readLine drops line breaks, so the lines are joined with no separator: "a" and
				// "b" become "ab".
				sb.append(line);
			}
			fis.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing file, gives an empty string.
			return "";
		}

	}

	// Draws the loading bar: filled part in grey, the rest in black, with the message centred.
	public final void drawProgress(String str, int percent) {
		if (gameView != null) {

			gameView.setProgress(str, percent);
			int barWidth = 394 - 117;
			int x = 117, y = 183;
			// The bar is 277 wide and 20 high; at 50 percent the fill is 50*277/100 = 138 after
			// integer division.
			int w = percent * barWidth / 100, h = 203 - 183;
			Canvas canvas = new Canvas(gameView.bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.rgb(132, 132, 132));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + w, y + h, paint);
			paint.setColor(Color.BLACK);
			canvas.drawRect(x + w, y, x + barWidth, y + h, paint);
			paint.setColor(Color.rgb(198, 198, 198));
			paint.setTextAlign(Paint.Align.CENTER);
			// 193 is the text baseline and 255 the centre point.
			canvas.drawText(str, 255, 193, paint);
		}
	}
}
