/*
 * Drives an archer Being one tick at a time according to its mode. In MOVE it walks in its facing
 * direction and drops to WAIT when blocked; every reactionFreq ticks it either switches to ATTACK
 * when the player is ahead and aligned or, half the time, turns to face an aligned player behind
 * it. ATTACK spawns one projectile on the last animation frame and returns to MOVE when the
 * sequence completes, WAIT reverses facing after reactionFreq ticks, and DEATH counts intvar down
 * and then deactivates the being.
 */
package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

public class BrainArcher extends Brain {

	// Attributes
	private Coord cpTest = new Coord();

	// Constructor
	public BrainArcher(DevilRonin parent) {
		super(parent);
	}

	// Abstract implementation
	public void reason(Being being) {
		if (being.getMode() == Globals.BEINGMODE_MOVE) // Charging along
		{
			// Saves the position before the move checks so it can be put back if the being is
			// stuck.
			cpTest.setLocation(being.getLocation());

			// Stuck when the bounded move ends where the being already is, meaning no room in the
			// facing direction, or when the floor check fails.
			if (cpTest.getLocation().equals(parent.getBoundMove(
					being.getLocation(),
					being.getCollisionBounds(),
					Globals.MOVE_COORDS[being.getFacing()].getX()
							* being.getCurrSpeed(),
					Globals.MOVE_COORDS[being.getFacing()].getY()
							* being.getCurrSpeed(), false))
					|| !parent.isFloorMoveOkay(being, true)) {
				being.setLocation(cpTest);
				being.setMode(Globals.BEINGMODE_WAIT);
				being.setReactionCounter(0);
			} else {
				being.setReactionCounter(being.getReactionCounter() + 1);
				// Time to evaluate?
				if (being.getReactionCounter() >= being.getReactionFreq()) {
					// Decrement the reactionCounter
					being.setReactionCounter(being.getReactionCounter()
							- (being.getReactionFreq() / 2));

					// Player is infront and all aligned?
					if ((((parent.getPlayerLocation().getX() > being
							.getLocationX()) && (being.getFacing() == Globals.FACING_E)) || ((parent
							.getPlayerLocation().getX() < being.getLocationX()) && (being
							.getFacing() == Globals.FACING_W)))
							&& (parent.isPlayerAligned(being
									.getCollisionMask()))) {
						being.setReactionCounter(1); // Ensure firing on first
						being.setMode(Globals.BEINGMODE_ATTACK);
						// Returning skips the reset to 0 at the end of this block, which keeps the
						// counter value of 1 set above.
						return;
					} else // Sometimes turn around if player behind
					{
						// A 1 in 2 chance per evaluation.
						if (Globals.RND.nextInt(2) == 1) {
							if (parent.isPlayerAligned(being.getCollisionMask())) {
								if (((parent.getPlayerLocation().getX() < being
										.getLocationX()) && (being.getFacing() == Globals.FACING_E))
										|| ((parent.getPlayerLocation().getX() > being
												.getLocationX()) && (being
												.getFacing() == Globals.FACING_W))) {
									being
											.setFacing(Globals.INVERSE_FACINGS[being
													.getFacing()]);
								}
							}
						}
					}

					// Reset reactionCounter
					being.setReactionCounter(0);
				}
			}

		} else if (being.getMode() == Globals.BEINGMODE_ATTACK) // Firing
		{
			// Check for firing
			if ((being.getReactionCounter() == 1)
					&& (being.getCurrStateSeq().getCurrFrame() == being
							.getCurrStateSeq().getFrameCount() - 1)) {
				// Clearing the counter allows only one shot per attack.
				being.setReactionCounter(0);
				// The shot starts at the leading edge, 6 pixels down: facing east at x=100 with
				// frameWidth 32 it spawns at (132, y+6), facing west at (100, y+6).
				parent.addNewCastleEnemy(
						being.getSpawnName(),
						new Coord(
								(being.getLocationX() + (being.getFacing() == Globals.FACING_E ? being
										.getFrameWidth()
										: 0)), (being.getLocationY() + 6)),
						being.getFacing());
				parent.playAttackSound(being.getKey());
			} else // Mode2 animation check
			{
				if (being.getCurrStateSeq().isSeqComplete()) {
					being.setMode(Globals.BEINGMODE_MOVE);
				}
			}
		} else if (being.getMode() == Globals.BEINGMODE_WAIT) // Version of 1, switches directions on
											// next evaluation
		{
			being.setReactionCounter(being.getReactionCounter() + 1);
			// Time to evaluate?
			if (being.getReactionCounter() >= being.getReactionFreq()) {
				being.setFacing(Globals.INVERSE_FACINGS[being.getFacing()]);
				being.setMode(Globals.BEINGMODE_MOVE);
				being.setReactionCounter(0);
			}
		} else if (being.getMode() == Globals.BEINGMODE_DEATH) // Dying
		{
			// Reduce intvar
			being.setIntvar(being.getIntvar() - 1);

			// Kill off
			if (being.getIntvar() <= 0) {
				being.setActive(false);
			}
		}
	}

	// Crud
	public BrainArcher getInstance() {
		return (new BrainArcher(parent));
	}
}
