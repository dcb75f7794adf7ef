/*
 * Extends AnimSeq with a sequence rectangle and an optional hot rectangle, both stored as copies,
 * and can build a fresh StateSeq from its current values.
 */
package com.galriza.devilronin.object;

import java.awt.Rectangle;

public class StateSeq extends AnimSeq
{
	// Attributes
	protected Rectangle seqbounds;
	protected Rectangle hotbounds;
	
	// Constructor
	public StateSeq(String key, int type, int[] frames, int delay, Rectangle seqBounds, Rectangle hotBounds)
	{
		super(key, type, frames, delay);

		seqbounds = new Rectangle(seqBounds);
		// Hot bounds may be null and then stay null; the sequence bounds are always copied and so
		// must be non-null.
		hotbounds = hotBounds != null ? new Rectangle (hotBounds) : null;
	}
	
	public StateSeq(String key, int type, int[] frames, int delay, Rectangle seqBounds)
	{
		this(key, type, frames, delay, seqBounds, null);
	}

	// Getters
	public Rectangle getSeqBounds()
	{
		return seqbounds;
	}
	
	public Rectangle getHotBounds()
	{
		return hotbounds;
	}
	
	// Setters
	public void setSeqBounds(Rectangle seqbounds)
	{
		this.seqbounds = new Rectangle(seqbounds);
	}
	
	public void setHotBounds(Rectangle hotbounds)
	{
		// Copies the argument, so unlike the constructor this needs a non-null rectangle.
		this.hotbounds = new Rectangle(hotbounds);
	}
	
	// Crud
	public StateSeq getInstance()
	{
		return (new StateSeq(getAnimKey(), getAnimType(), getAnimFrames(), getAnimDelay(), getSeqBounds(), getHotBounds()));
	}

}
