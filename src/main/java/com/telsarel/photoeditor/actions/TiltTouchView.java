/*
 * Draws a translucent mask over the photo for a tilt-shift style effect, leaving a clear circle,
 * ellipse or band around a movable center, and turns touches into changes of that region. One
 * finger drags the center, a tap moves it to the tap point, and two fingers rotate the region and
 * resize its inner radius. Each ACTION_UP calls the listener's TouchFinished so the preview can be
 * rebuilt from getCurrentTag, which converts the center back to photo coordinates. setInitTag
 * loads a tag whose photo-space point mapPhotoPointToDisplay converts, with pending flips and
 * rotation, before drawing. Fades run through MainHandler messages, and a first-use guide shows
 * until the first touch.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.telsarel.gallery3d.R;
import com.microrapid.postprocess.Util;

/**
 * 镜头特效编辑的控制界面
 */
public class TiltTouchView extends FullscreenToolView {
	// 中心坐标
	public float mPosx, mPosy;

	// 绘制模式
	private int mDrawMode = 3;

	// 记录绘制模式
	private int mModeBk = 3;

	/**
	 * 以下常量均为水平特效相关变量 mInnerRadius和mOuterRadius确认渐变层次
	 */

	// 透明层次
	static int mRadiusDiff;

	// 水平直线位置
	public int mInnerRadius;

	// 倾斜角度,单位是弧度
	public float mTheta;

	/**
	 * Outer edge of the fade, where the mask reaches full mBgColor; the constructor and pinch keep
	 * it at mInnerRadius + mRadiusDiff, while setInitTag copies it from the tag.
	 */
	public int mOuterRadius;

	/**
	 * Vertical stretch of the ellipse shape, applied as a y scale on the radial gradient in the
	 * rotated frame; 1.5 makes the clear region 1.5 times taller than wide.
	 */
	public float mEllipseA;

	/**
	 * Message codes for MainHandler; handling any of them also turns on mStartDraw.
	 */
	static final int MSG_HIDE = 0x01;
	static final int MSG_SHOW = 0x02;
	static final int MSG_SHOW_AND_HIDE = 0x03;
		
	/**
	 * Cleared on ACTION_DOWN and set by any drag or two-finger event, so ACTION_UP can tell a tap
	 * from a gesture.
	 */
	private boolean mHasMoved;// 是否移动过标志

	private Util.ParameterTag mMyTag;

	/**
	 * Base for the per-event drag delta; updated on every single-pointer event, DOWN included, and
	 * reset to the view center in onSizeChanged.
	 */
	private float mLastTouchX = 0, mLastTouchY = 0;// 记录上次触摸点坐标

	/**
	 * Set by setInitTag and cleared at the end of mapPhotoPointToDisplay, so a loaded tag's point
	 * is converted to display coordinates once and later touch edits are not overwritten.
	 */
	private boolean mMustMapToDisplay;

	/**
	 * Set when the loaded tag carries a flip, which mapPhotoPointToDisplay then applies to the
	 * camera point once.
	 */
	private boolean mMustFlip;// 是否需要翻转

	/**
	 * Finger spread of the previous two-finger event, compared with the current spread to get the
	 * turn and the radius change.
	 */
	private float mLastDiffX = 0, mLastDiffY = 0;// 记录上次区域宽高

	/**
	 * Mask color with alpha 0xCF; every gradient runs from fully transparent white to this color.
	 */
	private int mBgColor = 0xCFFFFFFF;// 背景色

	Handler mHandler = new MainHandler();
	
	AnimationSet mAnimSet = new AnimationSet(true);
	
	/**
	 * Milliseconds of the last show request, used so a hide starts no sooner than 300 ms after it.
	 */
	long mLastTime = 0;
	
	Time mSystemTime = new Time();
	
	private int lastVFlip = 0;
	private int lastHFlip = 0;
	
	/**
	 * Read from preferences and set to false, with the preference, on the first touch; it never
	 * becomes true again, so the guide bitmaps loaded in the constructor exist whenever drawGuide
	 * runs.
	 */
	boolean mShowGuideMode = true;

	private Bitmap guideBmp1;
	
	private Bitmap guideBmp2;  
	
	/**
	 * Text for the two lines under the guide image, loaded only in guide mode.
	 */
	String mTips1 = "";
	
	String mTips2 = "";
	
	SharedPreferences mPreference;

	/**
	 * 屏幕像素密度
	 */
	float mDensity = 1.0f;

	/**
	 * Gradients are rebuilt on every draw from the current radii, so these fields hold only the
	 * last one made.
	 */
	LinearGradient mLinearGradient;
	Shader mRadialGradient = null;
	PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * False until MainHandler handles its first message; until then onDraw draws only the
	 * background.
	 */
	boolean mStartDraw;

	Animation mViewAppear;
	
	/**
	 * Receives TouchFinished after each gesture and clearFilterResult on MSG_SHOW; may be null.
	 */
	TouchViewListener mListener;

	Animation mViewDisappear;

	/**
	 * 触摸接口
	 */
	public interface TouchViewListener {
		/**
		 * 触摸接口 触摸事件结束后,状态发生变化驱动预览效果相应变化
		 */
		public void TouchFinished();
		
		/**
		 * 清除效果
		 */
		abstract public void clearFilterResult();
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view.
	 */
	class MainHandler extends Handler {
		
		
		/**
		 * 处理触摸指引动画效果
		 */
		@Override
		public void handleMessage(Message msg) {

			// MSG_HIDE fades out only outside guide mode, so the guide stays on screen; MSG_SHOW
			// fades in and asks the listener to clear the effect; MSG_SHOW_AND_HIDE flashes the
			// view with mAnimSet, or only fades in while the guide is shown.
			switch (msg.what) {
			case MSG_HIDE:
				if(!mShowGuideMode)
				startAnimation(mViewDisappear);
				break;
			case MSG_SHOW:
				startAnimation(mViewAppear);
				if (mListener != null) {
					mListener.clearFilterResult();
				}
				break;
			case MSG_SHOW_AND_HIDE:
				if(!mShowGuideMode){
					startAnimation(mAnimSet);
				}
				else{
					startAnimation(mViewAppear);
				}
				break;
			}
			
			mStartDraw =true;
		}
	};

	public TiltTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		mDensity=dm.density;

        // With the default of true, the guide shows until a touch has stored false.
        mPreference = context.getSharedPreferences("TiltTouchGuide", Context.MODE_PRIVATE);
        if(mPreference != null){
            mShowGuideMode = mPreference.getBoolean("needShowGuide", true); 
        }else{
            mShowGuideMode = true;
        }
        
        // The guide bitmaps and tips are loaded only here, so they stay null when the guide is
        // off.
        if(mShowGuideMode){
            Resources rs = getResources();
            mTips1 = rs.getString(R.string.tilt_guide_tips_one);
            mTips2 = rs.getString(R.string.tilt_guide_tips_two);
            
            guideBmp1 = BitmapFactory.decodeResource(rs, R.drawable.tilt_guide1);
            guideBmp2 = BitmapFactory.decodeResource(rs, R.drawable.tilt_guide2);
        }
        
		mTheta = 0;
		
		// Static, so each new instance overwrites the value shared by all; at density 2 the fade
		// is 100 px, the inner radius 120 and the outer 220.
		mRadiusDiff = (int) (50  * dm.density) ;

		mInnerRadius = (int) (60  * dm.density) ;

		mOuterRadius = mInnerRadius + mRadiusDiff;

		mEllipseA = 1.5f;
		
		setBackgroundResource(R.drawable.touch_bg);

		// Fade in over 300 ms, and fade out over 300 ms after a 100 ms delay; fillAfter keeps the
		// end alpha.
		mViewAppear = new AlphaAnimation(0, 1);
		mViewAppear.setDuration(300);
		mViewAppear.setStartOffset(0);
		mViewAppear.setFillAfter(true);

		mViewDisappear = new AlphaAnimation(1, 0);
		mViewDisappear.setDuration(300);
		mViewDisappear.setStartOffset(100);
		mViewDisappear.setFillAfter(true);
		
		// The set's 150 ms duration is passed to both children, giving a fade in from 0 to 150 ms,
		// a hold, then a fade out from 300 to 450 ms.
		Animation temp1 = new AlphaAnimation(0, 1);
		temp1.setFillBefore(true);
		temp1.setFillAfter(true);
		Animation temp2 = new AlphaAnimation(1, 0);
		temp2.setFillAfter(true);
		temp2.setStartOffset(300);
		
		mAnimSet.addAnimation(temp1);
		mAnimSet.addAnimation(temp2);
		mAnimSet.setDuration(150);
		mAnimSet.setFillAfter(true);
		
	}
	
	/**
	 * Undoes the rotation applied in onDraw so the guide stays upright at the center, and
	 * reapplies it at the end so the canvas is left as it was; mTheta is in radians and 180 / pi
	 * turns it into degrees.
	 */
	private void drawGuide(Canvas canvas)
	{
		canvas.rotate(360 - (mMyTag.rotateAngle + mTheta * 180 / 3.1415927f));
		
		Paint paintGuide = new Paint();
		paintGuide.setAntiAlias(true);	// 设置画笔抗锯齿
		
		// 模式2为平行模式
		if(mDrawMode != 2)
		{
			final int bmp1Hei = guideBmp1.getHeight();				// 获取图片的高度
			final int bmp1Wid = guideBmp1.getWidth();				// 获取图片的宽度
			
			// The image is centered on the region center, which is the canvas origin here.
			canvas.drawBitmap(guideBmp1, - bmp1Wid / 2, -bmp1Hei / 2, paintGuide);
			
			paintGuide.setTextSize(12.0F * mDensity);				// 设置文本大小
			paintGuide.setColor(0xFF272727);
			paintGuide.setShadowLayer(1.0f, 0, 1f,0x8Fffffff);	// 阴影修饰
			
			final Rect bounds = new Rect();								// 矩形对象
			paintGuide.getTextBounds(mTips1, 0, mTips1.length(), bounds);// 获取文字矩形
			
			final int strWid1 = bounds.width();					// 获取第一句文字的宽度
			final float offsetSpace = 5.0F;
			
			// Line step is the text size plus 5 px, e.g. 29 px at density 2; the first baseline
			// sits one step below the image bottom and the second two steps.
			final float offsetTextY = 12.0F * mDensity + offsetSpace;
			canvas.drawText(mTips1, - strWid1 / 2, bmp1Hei / 2 + offsetTextY, paintGuide);
			
			paintGuide.getTextBounds(mTips2, 0, mTips2.length(), bounds);
			final int strWid2 = bounds.width();				// 获取第二句文字的宽度
			
			canvas.drawText(mTips2, - strWid2 / 2, bmp1Hei / 2 + 2.0F * offsetTextY, paintGuide);
		}else{
			final int bmp2Hei = guideBmp2.getHeight();							// 获取图片的高度
			final int bmp2Wid = guideBmp2.getWidth();								// 获取图片的宽度
			
			canvas.drawBitmap(guideBmp2, - bmp2Wid / 2, -bmp2Hei / 2, paintGuide);
			
			paintGuide.setTextSize(12.0F * mDensity);				// 设置文本大小
			paintGuide.setColor(0xFF272727);
			paintGuide.setShadowLayer(1.0f, 0, 1f,0x8Fffffff);	// 阴影修饰
			
			final Rect bounds = new Rect();								// 矩形对象
			paintGuide.getTextBounds(mTips1, 0, mTips1.length(), bounds);// 获取文字矩形
			
			final int strWid1 = bounds.width();								// 获取第一句文字的宽度
			final float offsetSpace = 5.0F;
			
			final float offsetTextY = 12.0F * mDensity + offsetSpace;
			canvas.drawText(mTips1, - strWid1 / 2, bmp2Hei / 2 + offsetTextY, paintGuide);
			
			paintGuide.getTextBounds(mTips2, 0, mTips2.length(), bounds);
			final int strWid2 = bounds.width();									// 获取第二句文字的宽度
			canvas.drawText(mTips2, - strWid2 / 2, bmp2Hei / 2 + 2.0F * offsetTextY, paintGuide);
		}
		
		canvas.rotate(mMyTag.rotateAngle + mTheta * 180 / 3.1415927f);
	}
	
	@SuppressWarnings("unused")
	private void drawTiltEllipseShape(Canvas canvas){

		Paint clipPaint = new Paint();
		// Stop where the fade begins, as a fraction of mOuterRadius: a fade of 100 and an outer
		// radius of 220 give 0.545, i.e. 120 px, the inner radius; inside it CLAMP keeps the
		// transparent color.
		float colorRear =1- (float) ( mRadiusDiff) / mOuterRadius;
		mRadialGradient = new RadialGradient(0, 0, mOuterRadius,new int[]{
				0x00FFFFFF, mBgColor}, new float[]{colorRear,1},
				Shader.TileMode.CLAMP);
		Matrix gradMatrix = new Matrix();
		mRadialGradient.getLocalMatrix(gradMatrix);
		// Scales the gradient only on y in the rotated frame, so the clear area becomes an ellipse
		// with vertical semi-axis mInnerRadius times mEllipseA.
		gradMatrix.postScale(1, mEllipseA);

		mRadialGradient.setLocalMatrix(gradMatrix);
		clipPaint.setShader(mRadialGradient);
		
		// A 1000 px circle covers the area around the center; beyond mOuterRadius CLAMP fills it
		// with mBgColor.
		canvas.drawCircle(0, 0, 1000, clipPaint);
		
	}
	
	@SuppressWarnings("unused")
	private void drawTiltParallelShape(Canvas canvas){

		Paint clipPaint = new Paint();
			// Clear band reaching mInnerRadius to each side of the line, as the filter's band
			// shader measures it, with a fade of mRadiusDiff beyond.
			mLinearGradient = new LinearGradient(0,
					mInnerRadius, 0, mInnerRadius
							+ mRadiusDiff, new int[] { 0x00FFFFFF, mBgColor },
					null, Shader.TileMode.CLAMP);
			// Rectangle from the inner line down to 1000 px in the rotated frame; the strip
			// between -mInnerRadius and mInnerRadius gets no paint, so the photo shows through
			// unmasked.
			Rect top = new Rect();
			top.left = -1000;
			top.top = mInnerRadius;
			top.right = 1000;
			top.bottom = 1000;
			clipPaint.setShader(mLinearGradient);
			canvas.drawRect(top, clipPaint);

			// Mirror of the lower half: the gradient runs upward from -mInnerRadius to the fully
			// masked color.
			mLinearGradient = new LinearGradient(0, -mInnerRadius, 0,
					-(mInnerRadius + mRadiusDiff), new int[] { 0x00FFFFFF,
							mBgColor }, null, Shader.TileMode.CLAMP);
			Rect bottom = new Rect();
			bottom.left = -1000;
			bottom.top = -1000;
			bottom.right = 1000;
			bottom.bottom = -mInnerRadius;
			clipPaint.setShader(mLinearGradient);
			canvas.drawRect(bottom, clipPaint);
		
		
	}
	
	@SuppressWarnings("unused")
	private void drawTiltRoundShape(Canvas canvas){

		Paint clipPaint = new Paint();
		// Same gradient as the ellipse shape without the y scale, leaving a clear circle of
		// mInnerRadius.
		float colorRear = 1 - (float) mRadiusDiff / mOuterRadius;
			mRadialGradient = new RadialGradient(0, 0, mOuterRadius,
					new int[] { 0x00FFFFFF, mBgColor}, new float[] { colorRear,
							1 }, Shader.TileMode.CLAMP);
		clipPaint.setShader(mRadialGradient);
		canvas.drawCircle(0, 0, 1000, clipPaint);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Keeps the mask inside the photo's display area.
		canvas.clipRect(this.displayBounds);
		super.onDraw(canvas);
		if(mStartDraw)
		{
		// Applies any pending tag conversion before the center is used.
		mapPhotoPointToDisplay();
		// Moves the origin to the center and turns by the photo's rotation plus mTheta, so the
		// shape methods draw around (0, 0) with a horizontal band.
		canvas.translate(mPosx, mPosy);
		canvas.rotate(mMyTag.rotateAngle + mTheta * 180 / 3.1415927f);
		// Mode 1 is the ellipse, 2 the parallel band, 3 the circle; 0 and -1 from setEmptyMode
		// draw no shape.
		switch (mDrawMode) {
		case 1:// 椭圆
			drawTiltEllipseShape(canvas);
			break;

		case 2:// 平行
			drawTiltParallelShape(canvas);
			break;

		case 3:// 圆形
			drawTiltRoundShape(canvas);
			break;

		default:
			break;
		}
		
		// The guide is drawn for any mode but 0, -1 included.
		if(mShowGuideMode && mDrawMode!=0)
		drawGuide(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mLastTouchX=w/2;
		mLastTouchY=h/2;
		// A tag with its own position is mapped from photo coordinates; otherwise the region
		// starts at the view center.
		if(mMyTag!=null && !mMyTag.useDefaultPosition)
		mapPhotoPointToDisplay();
		else
		{
			mPosx=w/2;
			mPosy=h/2;
		}
		invalidate();
		// Posted so it runs after the size change: asks for a preview, then flashes the mask once;
		// removing a queued MSG_SHOW_AND_HIDE first keeps repeats from stacking.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
					if (mListener != null) {
						mListener.TouchFinished();
					}
					mSystemTime.setToNow();
					mHandler.removeMessages(MSG_SHOW_AND_HIDE);
					long now = mSystemTime.toMillis(true);
					mHandler.sendEmptyMessage(MSG_SHOW_AND_HIDE);
					mLastTime = now;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointCount = event.getPointerCount();
		
		// The first touch of any kind ends guide mode and stores that, so later views start
		// without the guide.
		if(mShowGuideMode)
		{
			mShowGuideMode = false;
			final SharedPreferences.Editor edit = mPreference.edit();
			edit.putBoolean("needShowGuide", false);
			edit.commit();
		}

		// 一个触摸点
		if (pointCount == 1) {
			final float x = event.getX();
			final float y = event.getY();

			
			switch (event.getAction()) {
			// Each axis moves by the finger delta only if that delta is under 100 px; a larger
			// jump is ignored on that axis.
			case MotionEvent.ACTION_MOVE:
				mHasMoved = true;
				final float backupX = mPosx;
				final float backupY = mPosy;
				// 拖动边界保护
				if ( x - mLastTouchX < 100 && x - mLastTouchX > -100)
				{
					mPosx += x - mLastTouchX;
				}
				if (y - mLastTouchY < 100 && y - mLastTouchY > -100) 
				{
					mPosy += y - mLastTouchY;
				}
				// The center may go up to 100 px outside displayBounds; a move that would leave
				// that area undoes both axes.
				RectF rect = new RectF();
				rect.set(displayBounds);
				
				rect.top-=100;
				rect.left-=100;
				rect.right+=100;
				rect.bottom+=100;
				
				if (!rect.contains(mPosx, mPosy)) {
					mPosx = backupX;
					mPosy = backupY;
				}
				break;

			case MotionEvent.ACTION_OUTSIDE:
			default:
				break;
			}

			// Stored for every single-pointer action, so the first MOVE measures from the DOWN
			// point.
			mLastTouchX = x;
			mLastTouchY = y;
		}

		// 两个触摸点
		if (pointCount == 2) {
			mHasMoved = true;
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float diffX = Math.abs(x1 - x0);
			float diffY = Math.abs(y1 - y0);

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float lengthNew = (float) Math.sqrt(diffX * diffX
						+ diffY * diffY);
				// mLastDiffX and mLastDiffY hold the finger spread of the last two-finger event,
				// the ACTION_POINTER_DOWN that added the second finger at the latest.
				float lengthOld = (float) Math.sqrt(mLastDiffX * mLastDiffX
						+ mLastDiffY * mLastDiffY);
				// acos of the absolute dx over the length gives the slant of the finger line from
				// horizontal, 0 to pi/2, without its direction.
				float theta = (float) Math.acos(diffX / lengthNew);
				float theta2 = (float) Math.acos(mLastDiffX / lengthOld);
				float val = theta2 - theta;
				// The product's sign tells which diagonal the fingers lie on: going from level
				// fingers to (0,0) and (1,1) gives val = -pi/4, the positive product flips it to
				// pi/4, and mTheta grows by pi/4, a clockwise turn on screen.
				if ((x1 - x0) * (y1 - y0) > 0) {
					val = -val;
				}
				mTheta += val;

				// 记录半径初始值
				int stash = mRadiusDiff;
				// 记录点到顶点的距离
				int edge = (int) (Math.sqrt(displayBounds.width()
						* displayBounds.width() + displayBounds.height()
						* displayBounds.height()) / 2.0);
				// 新的内部半径,记录下来,方便确定最大点位置
				int newRaiuds = (int) (mInnerRadius + lengthNew - lengthOld);
				if (newRaiuds > 30 && newRaiuds < edge) {
					
					mInnerRadius = (int) (mInnerRadius + lengthNew - lengthOld);
					mOuterRadius = stash + mInnerRadius;
				}
				break;

			case MotionEvent.ACTION_OUTSIDE:
			default:
				break;
			}

			// Saved after every two-finger event so the next MOVE compares with it.
			mLastDiffX = diffX;
			mLastDiffY = diffY;
		}

		// A new touch restores the saved mode, fades the mask in, clears the effect and records
		// the time for the hide delay.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mHasMoved = false;
			mDrawMode = mModeBk;
			mHandler.removeMessages(MSG_SHOW);
			mHandler.sendEmptyMessage(MSG_SHOW);
			mSystemTime.setToNow();
			mLastTime = mSystemTime.toMillis(true);
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			
			
			final float x = event.getX();
			final float y = event.getY();
			// Runs only with a listener set; a release with no drag inside the display area moves
			// the center to the release point.
			if (displayBounds.contains(x, y) && !mHasMoved) {
				mPosx = x;
				mPosy = y;
			}
			mListener.TouchFinished();
			mSystemTime.setToNow();
			mHandler.removeMessages(MSG_HIDE);
			long now = mSystemTime.toMillis(true);
			// The hide is delayed so at least 300 ms pass since the last show: a release 120 ms
			// after the touch waits 180 ms.
			if(now-mLastTime<300)
				mHandler.sendEmptyMessageDelayed(MSG_HIDE, 300-(now-mLastTime));
			else
				mHandler.sendEmptyMessage(MSG_HIDE);
			mLastTime = now;
		}
		invalidate();

		return true;
	}

	/**
	 * 恢复预览前的模式
	 */
	public void refreshMode() {
		mDrawMode = mModeBk;
	}

	/**
	 * 设置为不绘制任何形状的模式
	 */
	public void setEmptyMode() {
		// -1 matches no case in onDraw's switch; ACTION_DOWN and refreshMode restore mModeBk.
		mDrawMode = -1;
	}

	public void setInitTag(Util.ParameterTag tag) {
		// A null tag is ignored; otherwise the same object is kept, and its photo-space point sits
		// in mPosx and mPosy until mapPhotoPointToDisplay replaces it.
		if (tag == null) {
			return;
		}
		mMyTag = tag;
		mPosx = tag.cameraX;
		mPosy = tag.cameraY;
		mInnerRadius = tag.inner;
		mOuterRadius = tag.outer;
		mTheta = tag.rotation;
		mEllipseA = tag.cameraPara;
		mMustMapToDisplay = true;
		if(tag.hFlip || tag.vFlip)
			mMustFlip = true;
		invalidate();

	}

	public void setListener(TouchViewListener listener) {
		this.mListener = listener;
	}
	
	public Util.ParameterTag getCurrentTag()
	{
		// Fills and returns mMyTag itself, creating it if none exists, so callers share one object
		// that later calls change again.
		if (mMyTag == null) {
			mMyTag = new Util.ParameterTag();			
		}
			Util.ParameterTag auTag = mMyTag;
			// 将显示坐标换算为图片坐标
			PointF photoPoint = new PointF();
			mapPhotoPoint(mPosx, mPosy, photoPoint);
			// Reports mDrawMode, so -1 in empty mode, unlike getMode.
			auTag.shootMode = mDrawMode;
			auTag.cameraPara = mEllipseA;
			auTag.cameraX = photoPoint.x;
			auTag.cameraY = photoPoint.y;
			auTag.inner = mInnerRadius;
			auTag.outer = mOuterRadius;
			auTag.rotation = mTheta;
			// The tag refers to the photoBounds object rather than holding its own rectangle.
			auTag.imgBounds = photoBounds;
			// Display width over photo width, e.g. 540 over 1080 gives 0.5.
			auTag.photoScale = displayBounds.width()/photoBounds.width();
			
			return auTag; 
	}
	
	public void mapPhotoPointToDisplay()
	{
		// Converts the tag point to display coordinates in order: flips with order 0 in the old
		// image bounds, the pending rotation, flips with order 1 in photoBounds, then the display
		// mapping; each step clears its flag so it runs once.
		if(mMyTag.useDefaultPosition){
			return;
		}
		if (mMustFlip && !mMyTag.imgBounds.isEmpty()) {
			float centerX = mMyTag.imgBounds.centerX();
			float centerY = mMyTag.imgBounds.centerY();
			if (mMyTag.vFlipOrder == 0 && mMyTag.vFlip) {
				// Either branch reflects the point across the center, giving 2 * center - y:
				// center 500 and y 300 become 700.
				if(mMyTag.cameraY < centerY)
					mMyTag.cameraY += Math.abs(mMyTag.cameraY - centerY) * 2;
				else
					mMyTag.cameraY -= Math.abs(mMyTag.cameraY - centerY) * 2;
				mMyTag.vFlip = false;
			}
			if (mMyTag.hFlipOrder == 0 && mMyTag.hFlip) {
				if(mMyTag.cameraX < centerX)
					mMyTag.cameraX += Math.abs(mMyTag.cameraX - centerX) * 2;
				else
					mMyTag.cameraX -= Math.abs(mMyTag.cameraX - centerX) * 2;
				mMyTag.hFlip = false;
			}
		}		
		
		Matrix photoMat = new Matrix();
		RectF photoRect = new RectF();
		photoRect.set(mMyTag.imgBounds);
		if (mMustMapToDisplay && !displayBounds.isEmpty()) {
			if (mMyTag.rotateAngleDelta != 0) {

				// Turns the point and the old image rectangle by rotateAngleDelta degrees about
				// that rectangle's center; the rotated rectangle becomes its axis-aligned bounding
				// box.
				float tempTranX = -mMyTag.imgBounds.centerX();
				float tempTranY = -mMyTag.imgBounds.centerY();
				photoMat.setTranslate(tempTranX, tempTranY);
				float[] tempPoints = { mMyTag.cameraX, mMyTag.cameraY };
				photoMat.mapPoints(tempPoints);
				photoMat.mapRect(photoRect, mMyTag.imgBounds);
				photoMat.setRotate(mMyTag.rotateAngleDelta);
				photoMat.mapPoints(tempPoints);
				photoMat.mapRect(photoRect, photoRect);
				photoMat.setTranslate(-tempTranX, -tempTranY);
				photoMat.mapPoints(tempPoints);
				photoMat.mapRect(photoRect, photoRect);
				photoMat.reset();
				// Fits that box into photoBounds with one uniform scale, centered, and carries the
				// point along, giving its place in the current photo.
				photoMat.setRectToRect(photoRect, photoBounds,
						Matrix.ScaleToFit.CENTER);
				photoMat.mapPoints(tempPoints);
				mMyTag.cameraX = tempPoints[0];
				mMyTag.cameraY = tempPoints[1];
				// Cleared so the rotation is not applied twice.
				mMyTag.rotateAngleDelta = 0;
			}
		}
		
		// Same reflection, now about the center of photoBounds.
		if (mMustFlip && !photoBounds.isEmpty()) {
			float centerX = photoBounds.centerX();
			float centerY = photoBounds.centerY();
			if (mMyTag.vFlipOrder == 1 && mMyTag.vFlip) {
				if(mMyTag.cameraY < centerY)
					mMyTag.cameraY += Math.abs(mMyTag.cameraY - centerY) * 2;
				else
					mMyTag.cameraY -= Math.abs(mMyTag.cameraY - centerY) * 2;
				mMyTag.vFlip = false;
			}
			if (mMyTag.hFlipOrder == 1 && mMyTag.hFlip) {
				if(mMyTag.cameraX < centerX)
					mMyTag.cameraX += Math.abs(mMyTag.cameraX - centerX) * 2;
				else
					mMyTag.cameraX -= Math.abs(mMyTag.cameraX - centerX) * 2;
				mMyTag.hFlip = false;
			}
		}
		
		// With nothing pending, the touch-edited mPosx and mPosy stay as they are.
		if ((mMustFlip || mMustMapToDisplay)
				&& !mMyTag.imgBounds.isEmpty()) {

			final PointF point = new PointF();
			this.mapDisplayPoint(mMyTag.cameraX, mMyTag.cameraY,
					point);
			mPosx = point.x;
			mPosy = point.y;
		}

		mMustFlip = false;
		mMustMapToDisplay = false;
	}
	

	public float getDisplayHeight() {
		return this.displayBounds.height();
	}

	public float getDisplayWidth() {
		return this.displayBounds.width();
	}

	/**
	 * Returns the saved mode, not the one in effect, so empty mode is not reported here.
	 */
	public int getMode() {
		return mModeBk;
	}

	public void setMode(int mode) {
		// Stores the mode and applies it at once.
		mModeBk = mode;
		refreshMode();
	}
}
