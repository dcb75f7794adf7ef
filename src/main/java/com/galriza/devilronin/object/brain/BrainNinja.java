package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for NINJA objects.
 */
public class BrainNinja extends Brain {
    /**
     * Holds the being's location from before the bounded-move test, so a blocked walk can put the
     * being back there. The instance is reused on every call to this brain.
     */
    private Coord cpTest;                 // what-if position during movement tests

    public BrainNinja(DevilRonin game) {
        super(game);
        cpTest = new Coord();
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param enemy   the Being object to operate on
     */
    public void reason(Being enemy) {
        // is this enemy active and afoot?
        if (enemy.getMode() == Globals.BEINGMODE_MOVE) {
            // see what would happen at current trajectory
            cpTest.setLocation(enemy.getLocation());
            // The walk is blocked when getBoundMove returns the unchanged location or the floor
            // check fails. Either case drops the being into the idle mode 0.
            if (cpTest.getLocation().equals(
                    parent.getBoundMove(enemy.getLocation(),
                            enemy.getCollisionBounds(),
                            Globals.MOVE_COORDS[enemy.getFacing()].getX() * enemy.getCurrSpeed(),
                            Globals.MOVE_COORDS[enemy.getFacing()].getY() * enemy.getCurrSpeed(),
                            false)) || !parent.isFloorMoveOkay(enemy, true)) {
                // cannot continue on this trajectory -- abandon operation! ...
                // so undo the move and go back to stationary stance
                enemy.setLocation(cpTest);
                // Mode 0 counts up to reactionFreq, then turns the being round and resumes
                // walking.
                enemy.setMode(Globals.BEINGMODE_WAIT);
                enemy.setReactionCounter(0);
            } else {
                // examine surroundings and react accordingly
                enemy.setReactionCounter(enemy.getReactionCounter() + 1);
                if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                    enemy.setReactionCounter(enemy.getReactionCounter() - (enemy.getReactionFreq() / 2));
                    // An attack needs the player on the side the being faces: larger x with facing
                    // 3, smaller x with facing 7. isPlayerAligned must also hold for its collision
                    // mask.
                    if ((parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                            enemy.getFacing() == Globals.FACING_E) ||
                            (parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                                    enemy.getFacing() == Globals.FACING_W)) {
                        if (parent.isPlayerAligned(enemy.getCollisionMask())) {
                            // time to attack!
                            enemy.setReactionCounter(1);
                            // A counter of 1 arms the single projectile spawn in mode 2. It is
                            // cleared once the shot fires, so each attack cycle spawns at most one
                            // projectile.
                            enemy.setMode(Globals.BEINGMODE_ATTACK);
                            // Returning here skips the reset to 0 below, which would disarm the
                            // shot.
                            return;
                        }
                    }
                    // randomly assess an alignment and, if true, change facing
                    if (Globals.RND.nextInt(2) == 1) {
                        if (parent.isPlayerAligned(enemy.getCollisionMask())) {
                            if ((parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                                    enemy.getFacing() == Globals.FACING_E) ||
                                    (parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                                            enemy.getFacing() == Globals.FACING_W)) {
                                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                            }
                        }
                    }
                    enemy.setReactionCounter(0);
                }
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_ATTACK) {
            // this enemy is presently attacking - let's execute the action...
            // has the animation sequence completed?
            if (enemy.getReactionCounter() == 1 &&
                    enemy.getCurrStateSeq().getCurrFrame() ==
                            enemy.getCurrStateSeq().getFrameCount() - 1) {
                // about to hit end-of-sequence; spawn a new projectile
                enemy.setReactionCounter(0);
                // The spawn x gains the frame width only for facing 3. Example: x=100, width 32,
                // facing 3 spawns at x=132; facing 7 spawns at x=100. Spawn y is always 6 below
                // the being's y.
                parent.addNewCastleEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX() +
                        ((enemy.getFacing() == Globals.FACING_E) ? enemy.getFrameWidth() : 0), enemy.getLocationY() + 6), enemy.getFacing());
                parent.playAttackSound(enemy.getKey());
            } else if (enemy.getCurrStateSeq().isSeqComplete()) {
                // attack effect complete, resume motion
                enemy.setMode(Globals.BEINGMODE_MOVE);
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_WAIT) {
            enemy.setReactionCounter(enemy.getReactionCounter() + 1);
            if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                enemy.setMode(Globals.BEINGMODE_MOVE);
                enemy.setReactionCounter(0);
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_DEATH) {
            // make the object go byebye after a few ticks
            enemy.setIntvar(enemy.getIntvar() - 1);
            // Mode 9 uses intvar as a countdown. Using <= rather than == also ends beings whose
            // count starts at zero or below.
            if (enemy.getIntvar() <= 0) {
                enemy.setActive(false);
            }
        }
    }

    /**
     * Each new brain gets its own cpTest but shares the same parent game.
     */
    public BrainNinja getInstance() { return new BrainNinja(parent); }
}
