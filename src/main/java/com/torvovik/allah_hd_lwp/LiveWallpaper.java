/*
 * Runs an Android live wallpaper whose engine draws a scaled background bitmap, a growing set of
 * Flowers objects built from three object bitmaps, and an occasional star, on a loop driven by a
 * Handler. Each DRAW_MSG runs drawPaper, which adds an object every tenth frame, updates and draws
 * the first `amount` objects, then queues the next message after `interval` milliseconds. Settings
 * are read from the default SharedPreferences in onCreate. onSharedPreferenceChanged keeps them
 * current by writing the same fields the loop reads. Touches pass through a GestureDetector to
 * onDown, which flags objects near the touch point so later frames handle them as touched.
 */
package com.torvovik.allah_hd_lwp;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.object.Flowers;

import java.util.ArrayList;
import java.util.Random;

public class LiveWallpaper extends WallpaperService {

	/**
	 * Holds the engine most recently returned by onCreateEngine and is cleared in onDestroy.
	 */
	private WallpaperEngine myEngine;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		System.out.println("Service: onCreateEngine");
		myEngine = new WallpaperEngine();
		return myEngine;
	}

	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}

	//WallpaperEngine:----------------------------------------------
	private class WallpaperEngine extends Engine implements
			GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Message code for one frame; removing messages with this code stops the draw loop.
		 */
		private static final int DRAW_MSG = 0;
		/**
		 * New objects are added only while the list holds fewer than this, so the list tops out at
		 * 101 objects.
		 */
		private static final int MAX_SIZE = 101;
		public boolean RandomBG=false;
		/**
		 * Number of frames to wait between random background changes, or 0 when the feature is
		 * off.
		 */
		public int RandomBGtimer =60;
		private int heightOfCanvas;
		private int widthOfCanvas;

		private ArrayList<Flowers> flowersList;
		private Bitmap bitmap1;
		private Bitmap bitmap2;
		private Bitmap bitmap3;
		private Bitmap currentBackgroundBitmap;
		Bitmap star;
		private int starCounter=0;
		private int randomBGCounter=0;
		private Random rand;


		private Paint paint;
		/**
		 * Frame counter, set to -1 in onCreate so the first frame is frame 0 and adds an object at
		 * once. It wraps from 10000 back to 0, which keeps the every-tenth-frame rhythm because
		 * 10000 is a multiple of 10.
		 */
		private int count;
		private GestureDetector detector;
		/**
		 * Delay in milliseconds between frames, taken from OBJFALL_SPEED.
		 */
		private int interval;
		/**
		 * How many objects are updated and drawn, taken from OBJ_AMOUNT; the list may hold more
		 * than this.
		 */
		private int amount;
		/**
		 * Last touch-down position, passed to touched objects on each frame; -1 until the first
		 * touch.
		 */
		private float touchX;
		private float touchY;
		private String colorFlag;
		private String backgroundFlag;
		private boolean fallingDown;
		private float bgX = 0;




		/**
		 * Built on the thread that constructs the engine, so frames run on that thread's looper.
		 * Each DRAW_MSG draws one frame, and drawPaper queues the next.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DRAW_MSG:
					drawPaper();
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			System.out.println("Engine: onCreate");
			flowersList = new ArrayList<Flowers>();
			bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.object1);
			bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.object2);
			bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.object3);
			star = BitmapFactory.decodeResource(getResources(), R.drawable.starfly01);


			paint = new Paint();
			paint.setAntiAlias(true);
			count = -1;
			rand = new Random();
			// The engine itself is the gesture listener; onTouchEvent feeds events to this
			// detector.
			detector = new GestureDetector(this);
			touchX = -1;
			touchY = -1;
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(LiveWallpaper.this);
			// Registered here and unregistered in onDestroy, so changes made while the engine
			// lives reach onSharedPreferenceChanged.
			pref.registerOnSharedPreferenceChangeListener(this);
			String speedStr = pref.getString("OBJFALL_SPEED", "20");
			String amountStr = pref.getString("OBJ_AMOUNT", "50");

			interval = Integer.parseInt(speedStr);
			amount = Integer.parseInt(amountStr);
			colorFlag = pref.getString("OBJ_FALLNM", "0");
			backgroundFlag = pref.getString("OBJ_SCRNBG", "0");
			// Only "1" makes objects move up; any other stored value keeps them falling.
			if (pref.getString("OBJ_DIRECTION", "0").equals("1"))

				fallingDown = false;
			else
				fallingDown = true;

			String Dropview = pref.getString("RANDOM_BG", "0");

			// Only the five listed values are recognised; any other value leaves RandomBG and
			// RandomBGtimer at their field defaults. Example: "600" turns random backgrounds on
			// with a 600-frame wait.
			if(Dropview.equals("0"))
			{
				RandomBG=false;
				RandomBGtimer=Integer.parseInt(Dropview);
			}
			else if(Dropview.equals("180"))
			{
				RandomBG=true;
				RandomBGtimer=Integer.parseInt(Dropview);
			}

			else if(Dropview.equals("600"))
			{
				RandomBG=true;
				RandomBGtimer=Integer.parseInt(Dropview);
			}

			else if(Dropview.equals("3400"))
			{
				RandomBG=true;
				RandomBGtimer=Integer.parseInt(Dropview);
			}
			else if(Dropview.equals("32000"))
			{
				RandomBG=true;
				RandomBGtimer=Integer.parseInt(Dropview);
			}


			// Without this the engine gets no onTouchEvent calls, so onDown never runs.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			System.out.println("Engine: onDestroy");
			// Stops the draw loop before the bitmaps it uses are recycled.
			mHandler.removeMessages(DRAW_MSG);
			// The object bitmaps live as long as the engine, since its objects keep drawing them
			// when the surface comes back.
			if (bitmap1 != null) {
				bitmap1.recycle();
				bitmap1 = null;
			}
			if (bitmap2 != null) {
				bitmap2.recycle();
				bitmap2 = null;
			}
			if (bitmap3 != null) {
				bitmap3.recycle();
				bitmap3 = null;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			heightOfCanvas = height;
			widthOfCanvas = width;
			// Rescales the chosen background to the new surface size.
			updateBackgroundForIndex(backgroundFlag);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The canvas is locked only to read the surface size before the first frame; it is
			// posted unchanged.
			Canvas canvas = holder.lockCanvas();
			heightOfCanvas = canvas.getHeight();
			widthOfCanvas = canvas.getWidth();
			// Restarts the star cadence, so the first star appears on the eleventh frame after the
			// surface returns.
			starCounter = 0;
			updateBackgroundForIndex(backgroundFlag);
			holder.unlockCanvasAndPost(canvas);
			// Starts the draw loop, which runs until onSurfaceDestroyed or onDestroy removes
			// DRAW_MSG.
			mHandler.sendEmptyMessage(DRAW_MSG);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			System.out.println("Engine: onSurfaceDestroyed");
			// The loop is stopped before the background is recycled, so no queued frame draws with a
			// recycled bitmap.
			mHandler.removeMessages(DRAW_MSG);
			if(currentBackgroundBitmap != null) {
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			this.bgX = xPixelOffset;

		}

		private void drawPaper() {
			count++;
			if (count >= 10000)
				count = 0;

			// Example with a 20 ms interval: a new object is added every 10 frames, about every
			// 200 ms, until 101 exist.
			if ((count % 10 == 0) && flowersList.size() < MAX_SIZE) {
				Bitmap temp = bitmap1;
				// With "0", each new object gets one of the three bitmaps at random; "1" to "3"
				// fix one bitmap; any other value keeps bitmap1.
				if (colorFlag.equals("0")) {
					// nextInt(3) + 1 yields 1, 2 or 3.
					int index = rand.nextInt(3) + 1;
					switch (index) {
					case 1:
						temp = bitmap1;
						break;
					case 2:
						temp = bitmap2;
						break;
					case 3:
						temp = bitmap3;
						break;
					default:
						temp = bitmap1;
						break;
					}
				} else if (colorFlag.equals("1")) {
					temp = bitmap1;
				} else if (colorFlag.equals("2")) {
					temp = bitmap2;
				} else if (colorFlag.equals("3")) {
					temp = bitmap3;
				}
				// A failed construction only skips this object; the frame still draws.
				try {
					Flowers l = new Flowers(temp, heightOfCanvas,
							widthOfCanvas);
					flowersList.add(l);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			try {
				drawBackground(canvas);
				// Example: with amount 50 and 101 objects, only the first 50 are updated and
				// drawn; the rest stay in the list untouched.
				int size = Math.min(amount, flowersList.size());
				for (int i = 0; i < size; i++)
				{
					Flowers l = flowersList.get(i);
					// Objects flagged in onDown get handleTouched with the last touch position;
					// the rest get handleFalling with the current direction.
					if (l.isTouched()) {
						l.handleTouched(touchX, touchY);
					} else {
						l.handleFalling(fallingDown);
					}

					l.drawLeaf(canvas, paint);
				}



				int minX = 0;
				int minY = 0;
				int maxY = canvas.getHeight();
				int maxX = canvas.getWidth();

				Random r = new Random();
				// nextInt(max - min + 1) + min gives an inclusive range; on a canvas 1080 wide,
				// randomX runs from 0 to 1080.
				int randomY = r.nextInt(maxY - minY + 1) + minY;
				int randomX = r.nextInt(maxX - minX + 1) + minX;
				// the star is shown on every eleventh frame at a random spot
				if(starCounter==10)
				{
					starCounter=0;
					canvas.drawBitmap(star, randomX,randomY, null);


				}
				else
				{
					starCounter++;
				}



			}	catch (Exception ex)
			{
				// a failed frame is dropped; the canvas is still posted below
			}
			finally {
				// The next frame is queued even if lockCanvas returned null or posting throws.
				if(canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (IllegalArgumentException e) { }

				}
				// Queued on every pass, so the loop keeps going after an exception; a changed
				// interval takes effect from the next frame.
				mHandler.sendEmptyMessageDelayed(DRAW_MSG, interval);
			}
		}

		/**
		 * Draws currentBackgroundBitmap at the origin. When random backgrounds are on and the
		 * frame counter has reached RandomBGtimer, it first swaps in a random background. Any
		 * exception is printed and only the background is skipped for this frame.
		 */
		private void drawBackground(Canvas c) {


			try {

				// randomBGCounter counts frames, not seconds. With RandomBGtimer 180 and a 20 ms
				// interval, the background changes about every 3.6 s. With RandomBG off,
				// randomBGCounter never moves.
				if(RandomBG && RandomBGtimer<=randomBGCounter)
				{
					randomBGCounter=0;
					int min = 1;
					int max = 9;
					// Picks a number from 1 to 9, which selects one of background1 to background9,
					// looked up by name below.
					int backgroundNumber = new Random().nextInt(max - min + 1) + min;
					String backgroundName = "background"+backgroundNumber;
					Resources re = getResources();
					int drawableId = re.getIdentifier(backgroundName, "drawable", getPackageName());
					Bitmap temp = BitmapFactory.decodeResource(getResources(), drawableId);

					// Scaled to the surface size so that it fills the canvas when drawn from 0,0.
					currentBackgroundBitmap = Bitmap.createScaledBitmap(temp, widthOfCanvas, heightOfCanvas, true);

				}
				else if(RandomBG)
				{

					randomBGCounter++;

				}

				c.drawBitmap(currentBackgroundBitmap, 0, 0, paint);

			} catch (Exception e) {
				e.printStackTrace();


			}




		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Passes every touch to the detector, which in turn calls onDown and the other
			// listener methods.
			detector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Flags each untouched object among the first `amount` whose bitmap centre lies within
			// TOUCH_REACH of the touch on both axes, which is a square around the touch. An object
			// whose centre has exactly the touch's x is skipped. Example: a centre at (500,800)
			// and a touch at (560,870) differ by 60 and 70, so the object is flagged when
			// TOUCH_REACH is at least 70.
			touchX = e.getX();
			touchY = e.getY();
			int size = Math.min(amount, flowersList.size());
			for (int i = 0; i < size; i++) {
				Flowers l = flowersList.get(i);
				float centerX = l.getX() + l.getBitmap().getWidth()/2.0f;
				float centerY = l.getY() + l.getBitmap().getHeight()/2.0f;
				if(!l.isTouched() && Math.abs(centerX - touchX) <= Flowers.TOUCH_REACH && Math.abs(centerY - touchY) <= Flowers.TOUCH_REACH && centerX != touchX)
					l.setTouched(true);
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) { }

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) { }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// Each key updates only the field it feeds, and the draw loop reads the new value on
			// its next frame.
			if(key.equals("OBJFALL_SPEED")) {
				String speedStr = sharedPreferences.getString(key, "20");
				interval = Integer.parseInt(speedStr);
			} else if(key.equals("OBJ_AMOUNT")) {
				String amountStr = sharedPreferences.getString(key, "50");
				amount = Integer.parseInt(amountStr);
			} else if(key.equals("OBJ_DIRECTION")) {
				// "0" means falling; any other value moves objects up.
				if(sharedPreferences.getString(key, "0").equals("0"))
				fallingDown = true;
				else
					fallingDown = false;
			} else if(key.equals("OBJ_SCRNBG")) {
				backgroundFlag = sharedPreferences.getString(key, "0");
				// Reloads the chosen background and rescales it to the current surface size.
				updateBackgroundForIndex(backgroundFlag);
			} else if(key.equals("OBJ_FALLNM")) {
				colorFlag = sharedPreferences.getString(key, "0");
				// Empties the list so objects made with the old bitmap choice disappear; drawPaper
				// refills it with the new choice, one object every tenth frame.
				flowersList.removeAll(flowersList);
			}
			else if(key.equals("RANDOM_BG")) {

				String Dropview = sharedPreferences.getString(key, "0");

				// Same mapping as in onCreate; an unrecognised value leaves the current
				// random-background settings unchanged.
				if(Dropview.equals("0"))
				{
					RandomBG=false;
					RandomBGtimer=Integer.parseInt(Dropview);
				}
				else if(Dropview.equals("180"))
				{
					RandomBG=true;
					RandomBGtimer=Integer.parseInt(Dropview);
				}

				else if(Dropview.equals("600"))
				{
					RandomBG=true;
					RandomBGtimer=Integer.parseInt(Dropview);
				}

				else if(Dropview.equals("3400"))
				{
					RandomBG=true;
					RandomBGtimer=Integer.parseInt(Dropview);
				}
				else if(Dropview.equals("32000"))
				{
					RandomBG=true;
					RandomBGtimer=Integer.parseInt(Dropview);
				}
			}
		}

		/**
		 * Recycles the current background unless it is already recycled. It then decodes
		 * background1 to background9 for index "1" to "9", or background1 for any other index, and
		 * scales it to widthOfCanvas by heightOfCanvas.
		 */
		private void updateBackgroundForIndex(String index) {
			if (currentBackgroundBitmap != null && !currentBackgroundBitmap.isRecycled()) {
				System.out.println("Bitmap will be recycled!");
				currentBackgroundBitmap.recycle();
				currentBackgroundBitmap = null;
			}
			Bitmap temp;
			if(index.equals("1")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
			} else if(index.equals("2")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background2);
			} else if(index.equals("3")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background3);
			} else if(index.equals("4")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background4);
			} else if(index.equals("5")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background5);
			} else if(index.equals("6")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background6);
			} else if(index.equals("7")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background7);
			} else if(index.equals("8")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background8);
			} else if(index.equals("9")) {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background9);
			} else {
				temp = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
			}
			currentBackgroundBitmap = Bitmap.createScaledBitmap(temp, widthOfCanvas, heightOfCanvas, true);
		}

	}
}
