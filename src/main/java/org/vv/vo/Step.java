/*
 * Serializable value object holding an image name, a thumbnail image name, an integer difficulty
 * and a custom flag, all set by the constructor and each replaceable through its own setter.
 */
package org.vv.vo;

import java.io.Serializable;

public class Step implements Serializable{
	private String imgName;
	private String thumbImgName;
	private int difficult;
	private boolean isCustom;
	/**
	 * The fixed id lets earlier serialized instances still be read after compatible field changes.
	 */
	private static final long serialVersionUID = -5481586802950002627L;
	/**
	 * Stores arguments unchecked, so null names and any difficulty value, negative included, are
	 * accepted.
	 */
	public Step (String imgName,String thumbImgName,int difficult,boolean isCustom) {
		this.imgName = imgName;
		this.thumbImgName = thumbImgName;
		this.difficult = difficult;
		this.isCustom = isCustom;
	}
	public int getDifficult() {
		return difficult;
	}
	public String getImgName() {
		return imgName;
	}
	public String getThumbImgName() {
		return thumbImgName;
	}
	public boolean isCustom() {
		return isCustom;
	}
	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}
	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public void setThumbImgName(String thumbImgName) {
		this.thumbImgName = thumbImgName;
	}

}
