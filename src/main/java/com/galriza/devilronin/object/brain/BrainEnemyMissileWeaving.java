/*
 * Moves a missile Being by its usual next position while weaving its X up to 20 pixels either side
 * of the X it had on its first tick, damaging the player and vanishing on contact or on leaving
 * the scenic area.
 */
package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

public class BrainEnemyMissileWeaving extends Brain
{
	// Constructor
	public BrainEnemyMissileWeaving(DevilRonin parent)
	{
		super(parent);
	}

	// Abstract Implementation
	public void reason(Being being)
	{
		// Still in the application area?
		if(parent.isScenicMoveOkay(being.getCollisionMask()))
		{
			// Calculate movement
			if(being.getIntvar() == Globals.BAD_INT)
				being.setIntvar(being.getLocationX());
			if(being.getDblvar() == Globals.BAD_DOUBLE)
				being.setDblvar(Globals.RND.nextDouble()*360);
			else
			{
				// 5 degrees per tick, so one full weave takes 72 ticks.
				being.setDblvar(being.getDblvar()+5);
				if(being.getDblvar() >= 360)
					being.setDblvar(0.0);
			}

			// Transition to next position
			being.setLocation(being.calculateNextPosition());
			// Overwrites the X from calculateNextPosition, keeping only its Y change; angle 90
			// gives the start X plus 20.
			being.setLocationX(
					(int)(
							being.getIntvar()+
							(Math.sin(being.getDblvar()*(Math.PI/180))*20)));

			// Collision test with player?
			if(parent.collideWithBeingTest(parent.getPlayer(), being.getCollisionMask()))
			{
				// Damage player
				parent.playerAlterDamage(-being.getPower());

				// Kill off
				being.setActive(false);
			}
		}
		else
		{
			being.setActive(false);
		}
	}

	// Crud
	public BrainEnemyMissileWeaving getInstance()
	{
		return(new BrainEnemyMissileWeaving(parent));
	}
}
