package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

/**
 * A straight missile. It is removed on leaving the scenic area, on reaching the castle area, or
 * after its first hit on the player.
 */
public class BrainEnemyMissile extends Brain
{
	// Constructor
	public BrainEnemyMissile(DevilRonin parent)
	{
		super(parent);
	}

	// Abstract Implementation
	public void reason(Being being)
	{
		// Still on the scenic board && out of castle?
		if((parent.isScenicMoveOkay(being.getCollisionMask()))&&(parent.isCastleMoveOkay(being.getCollisionMask())))
		{
			// Dying
			if(being.getMode() == Globals.BEINGMODE_DEATH)
			{
				// Mode 9 removes it on the next tick with no countdown.
				being.setActive(false);
			}
			else
			{
				// Transition to next position
				being.setLocation(being.calculateNextPosition());

				// Collision test with player?
				if(parent.collideWithBeingTest(parent.getPlayer(), being.getCollisionMask()))
				{
					// Damage player
					parent.playerAlterDamage(-being.getPower());

					// Kill off
					being.setActive(false);
				}
			}
		}
		else
		{
			// Leaving either area removes it before it moves again.
			being.setActive(false);
		}
	}

	// Crud
	public BrainEnemyMissile getInstance()
	{
		return(new BrainEnemyMissile(parent));
	}
}
