package com.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One falling object of the wallpaper. It enters at the top edge at a random x, moves by its own
 * speed each frame, and comes back in at the opposite edge once it has left the surface.
 */
public class Flowers {
	// The engine marks objects whose centre lies within this many pixels of a touch.
	public static final int TOUCH_REACH = 80;
	private static final Random rand = new Random();

	private final Bitmap bitmap;
	private final int heightOfCanvas;
	private final int widthOfCanvas;
	private final int speed;
	private float x;
	private float y;
	private boolean touched;

	public Flowers(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		this.bitmap = bitmap;
		this.heightOfCanvas = heightOfCanvas;
		this.widthOfCanvas = widthOfCanvas;
		speed = 2 + rand.nextInt(4);
		x = randomX();
		y = -bitmap.getHeight();
	}

	private int randomX() {
		return rand.nextInt(Math.max(1, widthOfCanvas - bitmap.getWidth() + 1));
	}

	public void handleFalling(boolean fallingDown) {
		if (fallingDown) {
			y += speed;
			if (y > heightOfCanvas) {
				y = -bitmap.getHeight();
				x = randomX();
			}
		} else {
			y -= speed;
			if (y < -bitmap.getHeight()) {
				y = heightOfCanvas;
				x = randomX();
			}
		}
	}

	/** Moves away from the touch point until the centre is beyond the engine's reach. */
	public void handleTouched(float touchX, float touchY) {
		float dx = x + bitmap.getWidth() / 2.0f - touchX;
		float dy = y + bitmap.getHeight() / 2.0f - touchY;
		float stepX = dx < 0 ? -speed : speed;
		float stepY = dy < 0 ? -speed : speed;
		x += stepX;
		y += stepY;
		if (Math.abs(dx + stepX) > TOUCH_REACH || Math.abs(dy + stepY) > TOUCH_REACH)
			touched = false;
	}

	public void drawLeaf(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
