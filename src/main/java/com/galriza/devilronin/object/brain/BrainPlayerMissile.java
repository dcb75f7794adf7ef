package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for player MISSILE objects.
 */
public class BrainPlayerMissile extends Brain {

    public BrainPlayerMissile(DevilRonin game) {
        super(game);
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param arrow  the Being object to operate on
     */
    public void reason(Being arrow) {
        // see what would happen at current trajectory
        if (!parent.isScenicMoveOkay(arrow.getCollisionMask())) {
            // missile has exceeded the scenic background!
            arrow.setActive(false);
        } else {
            // continue on this trajectory
            arrow.setLocation(arrow.calculateNextPosition());

            // examine surroundings to determine hits
            for (Being enemy : parent.getBeings()) {
                // Only the first strikable, not-yet-defeated being hit takes damage. Later beings
                // in the list are not checked.
                if (parent.collideWithBeingTest(enemy, arrow.getCollisionMask())) {
                    // does this being react to strikes?
                    if (enemy.isStrikable() && enemy.getMode() != Globals.BEINGMODE_DEATH) {
                        // if so, subtract arrow damage
                        enemy.modifyHitpoints(-arrow.getPower());
                        // if enemy drops to 0 HPs, play its defeat sound
                        if (enemy.getMode() == Globals.BEINGMODE_DEATH) {
                            // The mode is read again after the damage. Mode-9 beings were excluded
                            // above, so the sound plays only when this hit is the one that put the
                            // being into mode 9.
                            parent.playDefeatSound(enemy.getKey());
                        }
                        // missile has hit something - delete it
                        arrow.setActive(false);
                        // The missile damages at most one being per tick and is not tested again
                        // after it is deactivated.
                        break;
                    }
                }
            }
        }
    }

    public BrainPlayerMissile getInstance() { return new BrainPlayerMissile(parent); }
}
