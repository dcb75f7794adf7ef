package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Rolls along, reversing at the scene edge, and fires downward. Mode 1 moves, 2 pauses, and 9
 * counts intvar down to removal.
 */
public class BrainKatawaguruma extends Brain
{
	// Constructor
	public BrainKatawaguruma(DevilRonin parent)
	{
		super(parent);
	}

	// Abstract implementation
	public void reason(Being being)
	{
		if(being.getMode() == Globals.BEINGMODE_MOVE)
		{
			// Move in a direction
			being.setLocation(being.calculateNextPosition());

			// Turn around when hitting the end of the earth
			if(!parent.isScenicMoveOkay(being.getCollisionMask()))
			{
				// Reverses and steps back inside the scene.
				being.setFacing(Globals.INVERSE_FACINGS[being.getFacing()]);
				being.setLocation(being.calculateNextPosition());
				// Each bounce drops it 10 lower. If that leaves the scene, Y goes back to the
				// defined start height.
				being.setLocationY(being.getLocationY()+10);
				if(!parent.isScenicMoveOkay(being.getCollisionMask()))
					being.setLocationY(parent.getBeingDefY(being.getKey()));
			}

			// Collision test with player?
			if(parent.collideWithBeingTest(parent.getPlayer(), being.getCollisionMask()))
			{
				// Damage player
				parent.playerAlterDamage(-being.getHitpoints());

				// Kill off
				being.setActive(false);
			}
			else
			{
				// Fire?
				being.setReactionCounter(being.getReactionCounter()+1);
				// The counter resets on each check whether or not it fires, so a miss waits a full
				// reactionFreq again.
				if(being.getReactionCounter() >= being.getReactionFreq())
				{
					being.setReactionCounter(0);

					// Is player near enough?
					if((Math.abs(being.getLocationX()-parent.getPlayerLocation().getX()) <= being.getFrameWidth()*3)||(Globals.RND.nextInt(4) == 1))
					{
						// Rest for awhile then go on
						being.setMode(Globals.BEINGMODE_ATTACK);
						// Pauses for 50 ticks in mode 2 before rolling on. A player within
						// frameWidth*3 (96 for width 32) always draws fire, and others draw fire 1
						// time in 4.
						being.setIntvar(50);

						// Fire!
						parent.addNewEnemy(
								being.getSpawnName(),
								new Coord(
										(being.getLocationX()+(((being.getFrameWidth()-parent.getBeingWidth(being.getSpawnName()))/2))),
										(being.getLocationY()+being.getFrameHeight())),
								Globals.FACING_S);
						parent.playAttackSound(being.getKey());
					}
				}
			}
		}
		else if(being.getMode() == Globals.BEINGMODE_ATTACK) // Pause for awhile
		{
			// Reduce intvar
			being.setIntvar(being.getIntvar()-1);

			// Resume moving
			if(being.getIntvar() <= 0)
			{
				// Ending the pause also ends mode 2, so the next tick moves again.
				being.setMode(Globals.BEINGMODE_MOVE);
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
	public BrainKatawaguruma getInstance()
	{
		return(new BrainKatawaguruma(parent));
	}
}
