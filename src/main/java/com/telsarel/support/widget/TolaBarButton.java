/*
 * A compound button that pairs an icon with a label and stores the package and class name of a
 * target app. The attribute constructor fills the icon, background, label and package name from a
 * styleable by index. getTag returns the package name in place of any tag set on the view. A
 * pressed or focused state is pushed down to the children, and enabling or disabling the button
 * does the same to each direct child.
 */
package com.telsarel.support.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class TolaBarButton extends RelativeLayout {
	private String packageName;
	private String className;
	private ImageView icon;
	private TextView label;
	private Resources resources;

	public TolaBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tola_bar_button, this, true);
		this.resources = context.getResources();
		this.icon = ((ImageView) findViewById(R.id.share_button_icon));
		this.label = ((TextView) findViewById(R.id.share_button_label));
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TolaShareBar);
		// Reads styleable indexes 0 to 3 in order. Any exception is printed and leaves the later
		// fields unset, and recycle runs in every case.
		try {
			this.icon.setImageDrawable(a.getDrawable(0));
			this.icon.setBackgroundDrawable(a.getDrawable(1));
			this.label.setText(a.getString(2));
			setPackageName(a.getString(3));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.recycle();
		}
	}

	/**
	 * Inflates nothing, so icon, label and resources stay null; only the attribute constructor
	 * yields a working button.
	 */
	public TolaBarButton(Context context) {
		super(context);
	}

	public Bitmap getIconBitmap() {
		// Expects the icon to hold a BitmapDrawable: another drawable type fails the cast, and no
		// drawable gives a NullPointerException.
		return ((BitmapDrawable) this.icon.getDrawable()).getBitmap();
	}

	public void setLabelColor(int color) {
		// color is a color resource id. It is resolved to a ColorStateList, so the text follows
		// the view's states.
		this.label.setTextColor(this.resources.getColorStateList(color));
	}

	public void setIconBitmap(Bitmap bitmap) {
		this.icon.setImageBitmap(bitmap);
		invalidate();
		requestLayout();
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected String getPackageName() {
		return this.packageName;
	}

	protected void setClassName(String className) {
		this.className = className;
	}

	protected String getClassName() {
		return this.className;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Focus counts as pressed, so a focused button highlights its children the same way a
		// touch does.
		boolean pressed = (isPressed()) || (isFocused());
		dispatchSetPressed(pressed);
	}

	public Object getTag() {
		// Overrides View.getTag to return the package name, so a tag set with setTag is never seen
		// through this method.
		return this.packageName;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++)
			super.getChildAt(i).setEnabled(enabled);
	}
}
