/*
 * Represents one instance of a SpriteDef. The definition supplies the image strip, frame size,
 * base speed and collision box, while each instance keeps its own mode, current speed, location,
 * facing, frame number, active flag and copies of the definition's animation sequences. The
 * collision and tile helpers add the box offsets to the instance location, and render cuts the
 * current frame out of a single-row strip. updateState is empty here, so a plain Sprite changes
 * frame only through setFramenum.
 */
package com.galriza.devilronin.object;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Hashtable;

public class Sprite {
	protected SpriteDef def;
	protected int mode, currspeed;
	protected Coord location;
	protected int facing, framenum;
	protected boolean active;
	/**
	 * Holds per-instance copies of the definition's sequences, each stored under its own
	 * getAnimKey() rather than under the key it has in the definition's table.
	 */
	protected Hashtable<String, StateSeq> htStateSeqs;
	
	public Sprite(SpriteDef spdInstanceOf, int modeArg, Coord locArg, int facingArg, boolean isActive ) {
		htStateSeqs = new Hashtable<String, StateSeq>(); 
		this.def = spdInstanceOf;
		this.mode = modeArg;
		// Current speed starts at the definition speed; getSpeed keeps returning the definition
		// value even after setCurrSpeed.
		this.currspeed = spdInstanceOf.getSpeed();
		this.location = new Coord(locArg);
		this.facing = facingArg;
		this.framenum = 0;
		this.active = isActive;
		Enumeration eSeqKeys = spdInstanceOf.getStateSeqs().keys();
		for (StateSeq ssInstanceOf; eSeqKeys.hasMoreElements(); )
			htStateSeqs.put((ssInstanceOf = spdInstanceOf.getStateSeqs().get(eSeqKeys.nextElement())).getAnimKey(), ssInstanceOf.getInstance());
	}
	
	public SpriteDef getDefinition() {return def; }
	public String getKey() {return def.getKey(); }
	public String getName() {return def.getName(); }
	public int getMode() {return mode; }
	public int getSpeed() {return def.getSpeed(); }
	public int getCurrSpeed() {return currspeed; }
	public Image getImageBank() {return def.getImageBank(); }
	public int getFrameWidth() {return def.getFrameWidth(); }
	public int getFrameHeight() {return def.getFrameHeight(); }
	public Coord getLocation() {return location; }
	public int getLocationX() {return location.getX(); }
	public int getLocationY() {return location.getY(); }
	public boolean isActive() { return active; }
	public int getFacing() { return facing; }
	public int getFramenum() {return framenum; }
	public Rectangle getCollisionBounds() {return def.getCollisionBounds(); }
	public int getCollisionBoundWidth() { return def.getCollisionBoundWidth(); }
	public int getCollisionBoundHeight() { return def.getCollisionBoundHeight(); }
	public int getCollisionBoundXStart() { return (int)(getLocationX() + def.getCollisionBounds().getX()); }
	public int getCollisionBoundYStart() { return (int)(getLocationY() + def.getCollisionBounds().getY()); }
	public int getCollisionBoundXEnd() { return (int)(getLocationX() + def.getCollisionBounds().getX() + def.getCollisionBoundWidth()); }
	public int getCollisionBoundYEnd() { return (int)(getLocationY() + def.getCollisionBounds().getY() + def.getCollisionBoundHeight()); }
	
	public void setMode(int newMode) { mode = newMode; }
	public void setCurrSpeed(int newSpeed) {currspeed = newSpeed; }
	public void setLocation(Coord newLoc) {location.setLocation(newLoc); }
	public void setLocation(int newX, int newY) {location.setLocation(newX, newY); }
	public void setLocationX(int newX) {location.setX(newX); }
	public void setLocationY(int newY) {location.setY(newY); }
	public void setActive(boolean activeNow) { active = activeNow; }
	public void setFacing(int newFacing) { facing = newFacing; }
	public void setFramenum(int newFrame) { framenum = newFrame; }

	public void updateState() {}
	public void render(Graphics grx, ImageObserver obs) {
		// Frames sit side by side in one row: with width 16 and framenum 2, the source rectangle
		// runs from x 32 to 48 and from y 0 to the frame height.
		grx.drawImage(getImageBank(), 
			getLocationX(), getLocationY(), getLocationX() + getFrameWidth(), getLocationY() + getFrameHeight(), 
			getFramenum() * getFrameWidth(), 0, getFramenum() * getFrameWidth() + getFrameWidth(), getFrameHeight(), obs);}
	public Rectangle getCollisionMask() { return new Rectangle(getCollisionBoundXStart(), getCollisionBoundYStart(), getCollisionBoundWidth(), getCollisionBoundHeight()); }
	// tile coordinates below are pixel positions divided by the 8-pixel tile size
	public Coord getFootCoord() { return new Coord((location.getX() + (getCollisionBounds().width - getCollisionBounds().x) / 2) / 8, 
			(location.getY() + (getCollisionBounds().height - getCollisionBounds().y - 1)) / 8); }
	/**
	 * Uses a row sum one pixel larger than getFootCoord's: with location (40, 16), box x 2, y 0,
	 * width 12, height 16, the column is (40 + 5) / 8 = 5 and the row is (16 + 16) / 8 = 4, one
	 * row below the foot row (16 + 15) / 8 = 3.
	 */
	public Coord getUnderfootCoord() { return new Coord((location.getX() + (getCollisionBounds().width - getCollisionBounds().x) / 2) / 8, 
			(location.getY() + (getCollisionBounds().height - getCollisionBounds().y)) / 8); }
	public Coord getHeadCoord() { return new Coord((location.getX() + (getCollisionBounds().width - getCollisionBounds().x) / 2) / 8, 
			(location.getY() - getCollisionBounds().y) / 8); }
	/**
	 * The left and right probes sample the middle row of the box; the right one subtracts one from
	 * the width so the tested pixel lies inside the box.
	 */
	public Coord getLeftCoord() { return new Coord((location.getX() - getCollisionBounds().x) / 8, 
			(location.getY() + (getCollisionBounds().height - getCollisionBounds().y) / 2) / 8); }
	public Coord getRightCoord() { return new Coord((location.getX() + (getCollisionBounds().width - getCollisionBounds().x - 1)) / 8, 
			(location.getY() + (getCollisionBounds().height - getCollisionBounds().y) / 2) / 8); }

	/**
	 * Computes the position one step ahead without moving the sprite. If the MOVE_COORDS entry for
	 * the facing is (1, 0) and the current speed is 3, a sprite at (10, 20) yields (13, 20). The
	 * facing must be a valid index into MOVE_COORDS.
	 */
	public Coord calculateNextPosition() { return new Coord(getLocationX() + Globals.MOVE_COORDS[getFacing()].getX() * getCurrSpeed(), 
			getLocationY() + Globals.MOVE_COORDS[getFacing()].getY() * getCurrSpeed()); }
	/**
	 * Builds a new active sprite from the same definition and mode; its frame number starts at 0,
	 * its current speed at the definition speed, and its sequences come from the definition's
	 * sequences via getInstance.
	 */
	public Sprite getInstance(Coord newLoc, int facingNew) { return new Sprite(getDefinition(), getMode(), newLoc, facingNew, true); }
	public Sprite getInstance(Coord newLoc) { return getInstance(newLoc, getFacing()); }
	public Sprite getInstance() { return getInstance(getLocation()); }
}
