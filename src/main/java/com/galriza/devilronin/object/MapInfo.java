/*
 * Holds what the game keeps about one map entry: name, title, an image and description lines for
 * the active and completed states, an icon number and a song name. The constructor and setters
 * copy each string and build a fresh array element by element. The array getters, though, hand
 * back the stored arrays. The per-line accessors read single description lines by index.
 */
package com.galriza.devilronin.object;

import java.awt.Image;

public class MapInfo {
    protected String name;
    protected String title;
    protected Image imgActive;
    protected Image imgComplete;
    protected int iconNumber;
    protected String[] descActive;
    protected String[] descComplete;
    protected String songName;

    /**
     * A null name, title, songName or description array, or a null element inside either array,
     * throws NullPointerException. The images are kept by reference.
     */
    public MapInfo(String name, String title, Image imgActive, Image imgComplete, int iconNumber, String[] descActive, String[] descComplete, String songName) {
		this.name = new String(name);
		this.title = new String(title);
		this.imgActive = imgActive;
		this.imgComplete = imgComplete;
		this.iconNumber = iconNumber;
		
		// The element-wise copy means later edits to the caller's array do not reach this object.
		this.descActive = new String[descActive.length];
		for (int i=0; i<descActive.length; i++) {
			this.descActive[i] = new String(descActive[i]);
		}
		
		this.descComplete = new String[descComplete.length];
		for (int i=0; i<descComplete.length; i++) {
			this.descComplete[i] = new String(descComplete[i]);
		}
			
		this.songName = new String(songName);
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public Image getImgActive() {
		return this.imgActive;
	}
	
	public Image getImgComplete() {
		return this.imgComplete;
	}
	
	public int getIconNumber() {
		return this.iconNumber;
	}
	
	/**
	 * Returns the stored array itself, so writing into it changes this MapInfo, unlike passing an
	 * array through the setter.
	 */
	public String[] getDescActive() {
		return this.descActive;
	}
	
	public String[] getDescComplete() {
		return this.descComplete;
	}
	
	public String getSongName() {
		return this.songName;
	}
	
	public void setName(String name) {
		this.name = new String(name);
	}
	
	public void setTitle(String title) {
		this.title = new String(title);
	}
	
	public void setImgActive(Image image) {
		this.imgActive = image;
	}
	
	public void setImgComplete(Image image) {
		this.imgComplete = image;
	}
	
	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}
	
	/**
	 * Replaces the lines with a fresh copy, following the same null rules as the constructor.
	 */
	public void setDescActive(String[] descActive) {
		this.descActive = new String[descActive.length];
		for (int i=0; i<descActive.length; i++) {
			this.descActive[i] = new String(descActive[i]);
		}
	}
	
	public void setDescComplete(String[] descComplete) {
		this.descComplete = new String[descComplete.length];
		for (int i=0; i<descComplete.length; i++) {
			this.descComplete[i] = new String(descComplete[i]);
		}	
	}
	
	public void setSongName(String songName) {
		this.songName = new String(songName);
	}
	
	public int getDescActiveLines() {
		return descActive.length;
	}
	
	/**
	 * The index must run from 0 to getDescActiveLines() - 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getDescActiveLine(int descActiveLine) {
		return this.descActive[descActiveLine];
	}

	public int getDescCompleteLines() {
		return descComplete.length;
	}
	
	/**
	 * The index range is 0 to getDescCompleteLines() - 1.
	 */
	public String getDescCompleteLine(int descCompleteLine) {
		return this.descComplete[descCompleteLine];
	}
}
