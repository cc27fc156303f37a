/*
 * Holds the settings for loading a drawable resource: its resource id, a target width and height,
 * a reuse flag and an extra sample size.
 */
package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

public class DrawableInfoModel extends BaseModel {
	private static final long serialVersionUID = -3177251424586158520L;

	public int rID;
	// target width
	public int tWidth;
	// target height
	public int tHeight;
	// whether image is reused
	public boolean reUsed;
		
	public DrawableInfoModel(){}
	public DrawableInfoModel(int rID, int tWidth, int tHeight, boolean reUsed){
		this.rID = rID;
		this.tWidth = tWidth; 
		this.tHeight = tHeight;
		this.reUsed = reUsed;
	}

	/**
	 * Set only by the five-argument constructor; the other constructors leave it at 0.
	 */
	public int extraSampleSize;
	public DrawableInfoModel(int rID, int tWidth, int tHeight, boolean reUsed,int extraSampleSize){
		this.rID = rID;
		this.tWidth = tWidth;
		this.tHeight = tHeight;
		this.reUsed = reUsed;
		this.extraSampleSize = extraSampleSize;
	}

}
