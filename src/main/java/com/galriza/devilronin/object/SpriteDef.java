/*
 * Holds the shared definition of one kind of sprite: key and name, speed, an image bank cut into
 * frames of a given width and height, a collision rectangle, base power and hitpoints, a strikable
 * flag, a reaction frequency, a Brain, and a table of StateSeq animations by key. The constructor
 * and the string setters copy the key and name, and the constructor copies the entries of the
 * given sequence table into its own Hashtable. The image, rectangle and brain are kept by
 * reference, so changes made to those objects elsewhere show up here.
 */
package com.galriza.devilronin.object;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

public class SpriteDef
{
	// Attributes
	protected String key;
	protected String name;
	protected int speed;
	protected Image imgBank;
	protected int frameWidth;
	protected int frameHeight;
	/**
	 * Kept by reference, so the two bound getters below read whatever size this Rectangle holds at
	 * the time of the call.
	 */
	protected Rectangle collisionBounds;
	protected int basePower;
	protected int baseHitpoints;
	protected boolean strikable;
	protected int reactionFreq;
	protected Brain brain;

	// Associations
	protected Hashtable<String, StateSeq> refStateSeqs = new Hashtable<String, StateSeq>();
	
	// Constructor
	public SpriteDef(String key, String name, int speed, Image imgBank, int frameWidth, int frameHeight, Rectangle collisionBounds, int basePower, int baseHitpoints, boolean strikable, int reactionFreq, Brain brain, Hashtable<String, StateSeq> refStateSeqs)
	{
		// new String throws NullPointerException on a null key or name, so both must be given.
		this.key = new String(key);
		this.name = new String(name);
		this.speed = speed;
		this.imgBank = imgBank;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.collisionBounds = collisionBounds;
		this.basePower = basePower;
		this.baseHitpoints = baseHitpoints;
		this.strikable = strikable;
		this.reactionFreq = reactionFreq;
		this.brain = brain;
		// Copies the entries into this object's own table, so later puts on the caller's table do
		// not reach it, although the StateSeq objects themselves are shared; Hashtable rejects
		// null keys and values.
		this.refStateSeqs.putAll(refStateSeqs);
	}
	
	// Getters
	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	public int getSpeed()
	{
		return speed;
	}

	public Image getImageBank()
	{
		return imgBank;
	}

	public int getFrameWidth()
	{
		return frameWidth;
	}

	public int getFrameHeight()
	{
		return frameHeight;
	}

	public Rectangle getCollisionBounds()
	{
		return collisionBounds;
	}
	
	public int getCollisionBoundWidth()
	{
		return (int)collisionBounds.getWidth();
	}
	
	public int getCollisionBoundHeight()
	{
		return (int)collisionBounds.getHeight();
	}
	
	public int getBasePower()
	{
		return basePower;
	}
	
	public int getBaseHitpoints()
	{
		return baseHitpoints;
	}
	
	public boolean isStrikable()
	{
		return strikable;
	}
	
	public int getReactionFreq()
	{
		return reactionFreq;
	}

	public Brain getBrain()
	{
		return brain;
	}
	
	// Setters
	public void setKey(String key)
	{
		this.key = new String(key);
	}

	public void setName(String name)
	{
		this.name = new String(name);
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public void setImageBank(Image imgBank)
	{
		this.imgBank = imgBank;
	}

	public void setFrameWidth(int frameWidth)
	{
		this.frameWidth = frameWidth;
	}

	public void setFrameHeight(int frameHeight)
	{
		this.frameHeight = frameHeight;
	}

	public void setCollisionBounds(Rectangle collisionBounds)
	{
		this.collisionBounds = collisionBounds;
	}
	
	public void setBasePower(int basePower)
	{
		this.basePower = basePower;
	}
	
	public void setBaseHitpoints(int baseHitpoints)
	{
		this.baseHitpoints = baseHitpoints;
	}
	
	public void setStrikable(boolean strikable)
	{
		this.strikable = strikable;
	}
	
	public void setReactionFreq(int reactionFreq)
	{
		this.reactionFreq = reactionFreq;
	}

	public void setBrain(Brain brain)
	{
		this.brain = brain;
	}
	
	// Others
	public Hashtable<String, StateSeq> getStateSeqs()
	{
		// Returns the live table, not a copy, so a caller that adds or removes entries changes
		// this definition.
		return refStateSeqs;
	}
}
