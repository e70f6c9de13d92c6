package org.vv.vo;

import android.graphics.Bitmap;

/**
 * One tile of the board: its picture, its home cell x/y and its rotation in quarter turns.
 */
public class Box {
	private Bitmap bitmap;
	private int x;
	private int y;
	private int rotateType;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public int getRotateType() {
		return rotateType;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setRotateType(int rotateType) {
		this.rotateType = rotateType;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}

}
