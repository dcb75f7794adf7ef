/*
 * Drives a Being that emerges and then stays in ATTACK, periodically releasing three spawns below
 * it. OTHER waits for the emerging animation's last frame, ATTACK counts toward reactionFreq, and
 * DEATH counts intvar down and then deactivates the being; other modes do nothing here.
 */
package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

public class BrainKappa extends Brain
{
	// Constructor
	public BrainKappa(DevilRonin parent)
	{
		super(parent);
	}
	
	// Abstract Implementation
	public void reason(Being being)
	{
		// A failed roll lowers the counter by 10, not below 0, so with reactionFreq 30 the next
		// try comes 10 ticks later.
		if(being.getMode() == Globals.BEINGMODE_ATTACK) // Submerged
		{
			// Wait and see
			being.setReactionCounter(being.getReactionCounter()+1);
			
			// Check for evaluation
			if(being.getReactionCounter() >= being.getReactionFreq())
			{
				// Debubble at one time
				if(Globals.RND.nextInt(5) == 1)
				{
					// A 1 in 5 chance per evaluation; each spawn is centred under the being at its
					// bottom edge, e.g. frameWidth 48 and spawn width 16 give x+16.
					being.setReactionCounter(0);
					
					// Create bubbles
					parent.addNewEnemy(
							being.getSpawnName(), 
							new Coord(
									(being.getLocationX()+(((being.getFrameWidth()-parent.getBeingWidth(being.getSpawnName()))/2))),
									(being.getLocationY()+being.getFrameHeight())),
							Globals.FACING_SW);
					parent.addNewEnemy(
							being.getSpawnName(), 
							new Coord(
									(being.getLocationX()+(((being.getFrameWidth()-parent.getBeingWidth(being.getSpawnName()))/2))),
									(being.getLocationY()+being.getFrameHeight())),
							Globals.FACING_S);
					parent.addNewEnemy(
							being.getSpawnName(), 
							new Coord(
									(being.getLocationX()+(((being.getFrameWidth()-parent.getBeingWidth(being.getSpawnName()))/2))),
									(being.getLocationY()+being.getFrameHeight())),
							Globals.FACING_SE);
					parent.playAttackSound(being.getKey());
				}
				else // Shake it off
					being.setReactionCounter(Math.max(0, being.getReactionCounter()-10));
			}
		}
		else if(being.getMode() == Globals.BEINGMODE_OTHER) // Emerging
		{
			// Check animation
			if((being.getCurrStateSeq() != null) && (being.getCurrStateSeq().getCurrFrame() == being.getCurrStateSeq().getFrameCount()-1))
			{
				being.setMode(Globals.BEINGMODE_ATTACK);
				// Starting the counter at reactionFreq makes the first evaluation happen on the
				// next ATTACK tick.
				being.setReactionCounter(being.getReactionFreq());
			}
		}
		else if(being.getMode() == Globals.BEINGMODE_DEATH) // Dying
		{
			// Reduce intvar
			being.setIntvar(being.getIntvar()-1);
			
			// Kill off
			if(being.getIntvar() <= 0)
				being.setActive(false);
		}
	}

	// Crud
	public BrainKappa getInstance()
	{
		return(new BrainKappa(parent));
	}
}
