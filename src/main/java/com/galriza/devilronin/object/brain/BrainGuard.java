/*
 * Drives a sword guard Being per tick by mode. MOVE walks in the facing direction and switches to
 * WAIT when blocked; every reactionFreq ticks the guard strikes if the player is aligned and less
 * than one frame width ahead, or else with a 1 in 4 chance turns toward an aligned player behind
 * it. ATTACK deals damage at most once per strike while the sequence plays, WAIT reverses facing
 * after reactionFreq ticks, and DEATH counts intvar down and then deactivates the being.
 */
package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

public class BrainGuard extends Brain
{
	// Attributes
	private Coord cpTest = new Coord();
	
	// Constructor
	public BrainGuard(DevilRonin parent)
	{
		super(parent);
	}
	
	// Abstract Implementation
	public void reason(Being being)
	{
		if(being.getMode() == Globals.BEINGMODE_MOVE) // Charging along
		{
			cpTest.setLocation(being.getLocation());
			
			// Stuck when the bounded move leaves the being where it was or the floor check fails;
			// the position saved in cpTest is then put back.
			if(
				(cpTest.getLocation().equals(parent.getBoundMove(
						being.getLocation(), 
						being.getCollisionBounds(), 
						Globals.MOVE_COORDS[being.getFacing()].getX()*being.getCurrSpeed(), 
						Globals.MOVE_COORDS[being.getFacing()].getY()*being.getCurrSpeed(),false)))||
				(!parent.isFloorMoveOkay(being, true))
			)
			{
				being.setLocation(cpTest);
				being.setMode(Globals.BEINGMODE_WAIT);
				being.setReactionCounter(0);
			}
			else
			{
				being.setReactionCounter(being.getReactionCounter()+1);
				// Time to evaluate?
				if(being.getReactionCounter() >= being.getReactionFreq())
				{
					// Decrement the reactionCounter
					being.setReactionCounter(being.getReactionCounter()-(being.getReactionFreq()/2));
					
					// Player is near and is infront and all aligned?
					if((((
							(being.getLocationX()-parent.getPlayerLocation().getX())>0)&&
							((being.getLocationX()-parent.getPlayerLocation().getX()<(being.getFrameWidth())))&&
							(being.getFacing() == Globals.FACING_W))||
						(((parent.getPlayerLocation().getX()-being.getLocationX())>0)&&
						((parent.getPlayerLocation().getX()-being.getLocationX())<(being.getFrameWidth()))&&
						(being.getFacing() == Globals.FACING_E)))&&
						(parent.isPlayerAligned(being.getCollisionMask()))
					)
					{
						// Set to strike
						being.setStrikeActive(true);
						// Reached when the player is strictly between 0 and frameWidth pixels
						// ahead: with frameWidth 32 and the guard at x=100 facing west, a player
						// at x=80 (gap 20) triggers a strike, one at x=68 (gap 32) does not.
						being.setMode(Globals.BEINGMODE_ATTACK);
						parent.playAttackSound(being.getKey());
					}
					else // Sometimes turn around if player behind
					{
						// A 1 in 4 chance per evaluation.
						if(Globals.RND.nextInt(4) == 1)
						{
							if(parent.isPlayerAligned(being.getCollisionMask()))
							{
								if(((parent.getPlayerLocation().getX()<being.getLocationX())&&(being.getFacing() == Globals.FACING_E))||
								((parent.getPlayerLocation().getX()>being.getLocationX())&&(being.getFacing() == Globals.FACING_W)))
								{
									being.setFacing(Globals.INVERSE_FACINGS[being.getFacing()]);
								}
							}
						}
					}
					
					// Reset reactionCounter
					being.setReactionCounter(0);
				}
			}
			
		}
		else if(being.getMode() == Globals.BEINGMODE_ATTACK) // Striking
		{
			// The strike lasts as long as its animation; until then each tick may land the blow.
			if(being.getCurrStateSeq().isSeqComplete()) // Back to charging
			{
				being.setMode(Globals.BEINGMODE_MOVE);
				
				// Reset evaluation
				being.setReactionCounter(0);
			}
			else
			{
				// Strike blade
				if((being.isStrikeActive()) && (parent.isPlayerInsideBounds(being.getHotMask())))
				{
					// Clearing the flag limits each strike to one hit, however many ticks the
					// player stays inside the hot mask.
					parent.playerAlterDamage(-being.getPower());
					being.setStrikeActive(false);
				}
			}
			
		}
		else if(being.getMode() == Globals.BEINGMODE_WAIT) // Version of 1, switches directions on next evaluation
		{
			being.setReactionCounter(being.getReactionCounter()+1);
			// Time to evaluate?
			if(being.getReactionCounter() >= being.getReactionFreq())
			{
				being.setFacing(Globals.INVERSE_FACINGS[being.getFacing()]);
				being.setMode(Globals.BEINGMODE_MOVE);
				being.setReactionCounter(0);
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
	public BrainGuard getInstance()
	{
		return(new BrainGuard(parent));
	}
}
