package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for TALISMAN objects.
 */
public class BrainTalisman extends Brain {

    public BrainTalisman(DevilRonin game) {
        super(game);
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param talisman  the Being object to operate on
     */
    public void reason(Being talisman) {
        // Leaving either the scenic or the castle area removes the talisman before it moves.
        if (!parent.isScenicMoveOkay(talisman.getCollisionMask()) ||
                !parent.isCastleMoveOkay(talisman.getCollisionMask())) {
            talisman.setActive(false);
        } else if (talisman.getMode() == Globals.BEINGMODE_DEATH) {
            // Mode 9 removes the talisman at once, with no countdown.
            talisman.setActive(false);
        } else {
            talisman.setLocation(talisman.calculateNextPosition());

            // examine surroundings to determine hits
            if (parent.collideWithBeingTest(parent.getPlayer(), talisman.getCollisionMask())) {
                // Contact slows the player and uses up the talisman. It deals no hitpoint damage.
                parent.playerIsSlowed(true);
                talisman.setActive(false);
            }
        }
    }

    public BrainTalisman getInstance() { return new BrainTalisman(parent); }
}
