package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for PRIEST objects.
 */
public class BrainPriest extends Brain {
    /**
     * Holds the priest's location from before the bounded-move test, so a blocked walk can be
     * undone. It is reused on every call to this brain.
     */
    private Coord cpTest;                 // what-if position during movement tests

    public BrainPriest(DevilRonin game) {
        super(game);
        cpTest = new Coord();
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param priest    the Being object to operate on
     */
    public void reason(Being priest) {
        // is this enemy active and afoot?
        if (priest.getMode() == Globals.BEINGMODE_MOVE) {
            // see what would happen at current trajectory
            cpTest.setLocation(priest.getLocation());
            // The walk counts as blocked if the bounded move makes no progress or the floor check
            // fails. The priest then goes idle in mode 0.
            if (cpTest.getLocation().equals(
                    parent.getBoundMove(priest.getLocation(),
                            priest.getCollisionBounds(),
                            Globals.MOVE_COORDS[priest.getFacing()].getX() * priest.getCurrSpeed(),
                            Globals.MOVE_COORDS[priest.getFacing()].getY() * priest.getCurrSpeed(),
                            false)) || !parent.isFloorMoveOkay(priest, true)) {
                // cannot continue on this trajectory -- abandon operation! ...
                // so undo the move and go back to stationary stance
                priest.setLocation(cpTest);
                // In mode 0 the priest waits reactionFreq ticks, then turns round and walks again.
                priest.setMode(Globals.BEINGMODE_WAIT);
                priest.setReactionCounter(0);
            } else {
                // examine surroundings and react accordingly
                priest.setReactionCounter(priest.getReactionCounter() + 1);
                if (priest.getReactionCounter() >= priest.getReactionFreq()) {
                    priest.setReactionCounter(priest.getReactionCounter() - (priest.getReactionFreq() / 2));
                    // The priest fires only when facing the player: facing 3 with the player at
                    // larger x, or facing 7 with the player at smaller x. The player must also be
                    // aligned with its mask.
                    if ((parent.getPlayerLocation().getX() > priest.getLocationX() &&
                            priest.getFacing() == Globals.FACING_E) ||
                            (parent.getPlayerLocation().getX() < priest.getLocationX() &&
                                    priest.getFacing() == Globals.FACING_W)) {
                        if (parent.isPlayerAligned(priest.getCollisionMask())) {
                            // time to attack!
                            priest.setReactionCounter(1);
                            // A counter of 1 arms one projectile spawn for this attack. The return
                            // keeps the reset to 0 below from disarming it.
                            priest.setMode(Globals.BEINGMODE_ATTACK);
                            return;
                        }
                    }
                    // randomly assesses an alignment and, if true, changes facing
                    if (Globals.RND.nextInt(4) == 1) {
                        if (parent.isPlayerAligned(priest.getCollisionMask())) {
                            if ((parent.getPlayerLocation().getX() < priest.getLocationX() &&
                                    priest.getFacing() == Globals.FACING_E) ||
                                    (parent.getPlayerLocation().getX() > priest.getLocationX() &&
                                            priest.getFacing() == Globals.FACING_W)) {
                                priest.setFacing(Globals.INVERSE_FACINGS[priest.getFacing()]);
                            }
                        }
                    }
                    priest.setReactionCounter(0);
                }
            }
        } else if (priest.getMode() == Globals.BEINGMODE_ATTACK) {
            // this enemy is presently attacking - let's execute the action...
            // has the animation sequence completed?
            if (priest.getReactionCounter() == 1 &&
                    priest.getCurrStateSeq().getCurrFrame() ==
                            priest.getCurrStateSeq().getFrameCount() - 1) {
                // about to hit end-of-sequence; spawn a new projectile
                priest.setReactionCounter(0);
                // The spawn x is offset by the frame width only for facing 3. Example: x=60, width
                // 24 spawns at x=84. The projectile starts 8 below the priest's y.
                parent.addNewCastleEnemy(priest.getSpawnName(), new Coord(priest.getLocationX() +
                        ((priest.getFacing() == Globals.FACING_E) ? priest.getFrameWidth() : 0), priest.getLocationY() + 8), priest.getFacing());
                // The sound plays once per shot because the armed counter was cleared above.
                parent.playAttackSound(priest.getKey());
            } else if (priest.getCurrStateSeq().isSeqComplete()) {
                // attack effect complete, resume motion
                priest.setMode(Globals.BEINGMODE_MOVE);
            }
        } else if (priest.getMode() == Globals.BEINGMODE_WAIT) {
            priest.setReactionCounter(priest.getReactionCounter() + 1);
            if (priest.getReactionCounter() >= priest.getReactionFreq()) {
                priest.setFacing(Globals.INVERSE_FACINGS[priest.getFacing()]);
                priest.setMode(Globals.BEINGMODE_MOVE);
                priest.setReactionCounter(0);
            }
        } else if (priest.getMode() == Globals.BEINGMODE_DEATH) {
            // make the object go byebye after a few ticks
            priest.setIntvar(priest.getIntvar() - 1);
            // Mode 9 counts intvar down. Using <= also retires priests whose count is already zero
            // or negative.
            if (priest.getIntvar() <= 0) {
                priest.setActive(false);
            }
        }
    }

    /**
     * The new brain gets a fresh cpTest and shares the parent game.
     */
    public BrainPriest getInstance() { return new BrainPriest(parent); }
}
