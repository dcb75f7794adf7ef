/*
 * Moves a floating Being around a circle whose radius is the static orbit, set from the Y of the
 * first being reasoned about and shared by all instances. The circle's centre X is stored in
 * intvar and the angle in degrees in dblvar. On death the being splits once into three spawns
 * before deactivating.
 */
package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

public class BrainChochinobake extends Brain {
	
	// Statics
	public static double orbit = -1;
	
	// Constructor
	public BrainChochinobake(DevilRonin parent) {
		super(parent);
	}
	
	// Abstract Implementation
	public void reason(Being being)
	{
		// Set orbit?
		if(orbit < 0)
			orbit = being.getLocationY();
		
		// Floating about?
		if(being.getMode() == Globals.BEINGMODE_MOVE)
		{
			// Set orbit location and orbit modifier
			if(being.getIntvar() == Globals.BAD_INT)
			{
				// Clamps the centre X to [orbit+20, 320-(orbit+20)]; with orbit 40 that is [60,
				// 260], so x=30 becomes 60.
				being.setIntvar(
						(int)(
								(being.getLocationX() < (orbit+20)) ? 
										(orbit+20) : 
										(being.getLocationX() > (320.0-(orbit+20)) ? 
												(320.0-(orbit+20)) : 
												being.getLocationX())));
				// Angle step of 1 to 4 degrees per tick.
				being.setCurrSpeed(Globals.RND.nextInt(4)+1);
			}

			// Set degrees
			if(being.getDblvar() == Globals.BAD_DOUBLE)
				being.setDblvar(Globals.RND.nextInt(360));
			else
			{
				being.setDblvar(being.getDblvar()+being.getCurrSpeed());
				if(being.getDblvar() >= 360)
					being.setDblvar(0.0);
			}
			
			// Calculate orbit location
			being.setLocationX(
					(int)(
							being.getIntvar()+
							(Math.cos(being.getDblvar()*(Math.PI/180))*orbit)));
			// Y swings between 0 and 2*orbit; e.g. orbit 40 and angle 90 give y=80 and x equal to
			// the centre.
			being.setLocationY((int)(orbit+(Math.sin(being.getDblvar()*(Math.PI/180))*orbit)));
			
			// Cycle reaction counter
			being.setReactionCounter(being.getReactionCounter()+1);
			if(being.getReactionCounter() >= being.getReactionFreq())
			{
				being.setReactionCounter(0);
			}
		}
		else if(being.getMode() == Globals.BEINGMODE_DEATH) // Dying
		{
			// Explode into triples?
			if(being.getDblvar() > 0)
			{
				parent.addNewEnemy(
						being.getSpawnName(), 
						new Coord(
								being.getLocationX(),
								(being.getLocationY()+being.getFrameHeight())),
						Globals.FACING_SW);
				parent.addNewEnemy(
						being.getSpawnName(), 
						new Coord(
								being.getLocationX(),
								(being.getLocationY()+being.getFrameHeight())),
						Globals.FACING_S);
				parent.addNewEnemy(
						being.getSpawnName(), 
						new Coord(
								being.getLocationX(),
								(being.getLocationY()+being.getFrameHeight())),
						Globals.FACING_SE);
				// A dblvar of -1 stops the split from repeating on later death ticks; an angle of
				// exactly 0 at death skips it.
				being.setDblvar(-1);
			}
			
			// Reduce intvar
			being.setIntvar(being.getIntvar()-1);
			
			// Kill off
			if(being.getIntvar() <= 0)
				being.setActive(false);
		}
	}
	
	// Crud
	public BrainChochinobake getInstance()
	{
		return(new BrainChochinobake(parent));
	}
}
