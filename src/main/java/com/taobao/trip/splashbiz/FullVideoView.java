/*
 * Makes a VideoView take exactly the size its parent offers, ignoring the video's aspect ratio, so
 * the video is stretched to fill that space. The stored video width and height are only kept for
 * callers and play no part in measuring.
 */
package com.taobao.trip.splashbiz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoView extends VideoView {
	private int videoWidth;
	private int videoHeight;
	
	public int getVideoWidth() {
		return videoWidth;
	}
	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
	public int getVideoHeight() {
		return videoHeight;
	}
	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
	
	public FullVideoView(final Context context) {
		super(context);
	}
	
	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FullVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec.getSize ignores the spec's mode, so AT_MOST and UNSPECIFIED specs are
		// treated like EXACTLY and their given size is used.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
	}
}
