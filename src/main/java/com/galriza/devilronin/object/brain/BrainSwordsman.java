package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for SWORDSMAN objects.
 */
public class BrainSwordsman extends Brain {
    /**
     * Holds the location from before the bounded-move test, so a blocked walk can be undone. It is
     * reused on every call.
     */
    private Coord cpTest;                 // what-if position during movement tests

    public BrainSwordsman(DevilRonin game) {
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
        if (enemy.getMode() == Globals.BEINGMODE_MOVE) {
            // see what would happen at current trajectory
            cpTest.setLocation(enemy.getLocation());
            // If the bounded move makes no progress or the floor check fails, the swordsman stops
            // and goes idle in mode 0.
            if (cpTest.getLocation().equals(
                    parent.getBoundMove(enemy.getLocation(),
                            enemy.getCollisionBounds(),
                            Globals.MOVE_COORDS[enemy.getFacing()].getX() * enemy.getCurrSpeed(),
                            Globals.MOVE_COORDS[enemy.getFacing()].getY() * enemy.getCurrSpeed(),
                            false)) || !parent.isFloorMoveOkay(enemy, true)) {
                // cannot continue on this trajectory -- abandon operation! ...
                // so undo the move and go back to stationary stance
                enemy.setLocation(cpTest);
                enemy.setMode(Globals.BEINGMODE_WAIT);
                enemy.setReactionCounter(0);
            } else {
                // examine surroundings and react accordingly
                enemy.setReactionCounter(enemy.getReactionCounter() + 1);
                if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                    enemy.setReactionCounter(enemy.getReactionCounter() - (enemy.getReactionFreq() / 2));
                    // The player's x must lie strictly within one frame width in front of the
                    // swordsman, and isPlayerAligned must hold. Example: width 32, x=100, facing 3
                    // strikes at player x 101 to 131; facing 7 strikes at 69 to 99.
                    if ((((enemy.getLocationX() - parent.getPlayerLocation().getX() > 0 &&
                            enemy.getLocationX() - parent.getPlayerLocation().getX() < enemy.getFrameWidth() &&
                            enemy.getFacing() == Globals.FACING_W)) ||
                            ((parent.getPlayerLocation().getX() - enemy.getLocationX() > 0 &&
                                    parent.getPlayerLocation().getX() - enemy.getLocationX() < enemy.getFrameWidth() &&
                                    enemy.getFacing() == Globals.FACING_E))) &&
                            parent.isPlayerAligned(enemy.getCollisionMask())) {
                        // time to attack!
                        enemy.setStrikeActive(true);
                        // strikeActive allows the player to take damage at most once per swing.
                        enemy.setMode(Globals.BEINGMODE_ATTACK);
                        parent.playAttackSound(enemy.getKey());
                    } else if (Globals.RND.nextInt(4) == 1) {
                        // randomly assesses an alignment and, if true, changes facing
                        if (parent.isPlayerAligned(enemy.getCollisionMask())) {
                            if ((parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                                    enemy.getFacing() == Globals.FACING_E) ||
                                    (parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                                            enemy.getFacing() == Globals.FACING_W)) {
                                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                            }
                        }
                    }
                    // The counter is reset on every path, so the next reaction comes a full
                    // reactionFreq later.
                    enemy.setReactionCounter(0);
                }
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_ATTACK) {
            // this enemy is presently attacking - let's execute the action...
            // has the animation sequence completed?
            if (enemy.getCurrStateSeq().isSeqComplete()) {
                // attack effect complete, resume motion
                enemy.setMode(Globals.BEINGMODE_MOVE);
                // This reset makes the swordsman wait a full reactionFreq before the next swing.
                enemy.setReactionCounter(0);
            } else {
                if (enemy.isStrikeActive()) {
                    // if the active strike effect hit the player, damage him
                    if (parent.isPlayerInsideBounds(enemy.getHotMask())) {
                        // The damage equals the swordsman's power.
                        parent.playerAlterDamage(enemy.getPower() * -1);
                        // Clearing the flag keeps one swing from hurting the player again on later
                        // frames.
                        enemy.setStrikeActive(false);
                    }
                }
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_WAIT) {
            enemy.setReactionCounter(enemy.getReactionCounter() + 1);
            // In mode 0 the swordsman waits reactionFreq ticks, then turns round and walks again.
            if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                enemy.setMode(Globals.BEINGMODE_MOVE);
                enemy.setReactionCounter(0);
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_DEATH) {
            // make the object go byebye after a few ticks
            enemy.setIntvar(enemy.getIntvar() - 1);
            if (enemy.getIntvar() <= 0) {
                enemy.setActive(false);
            }
        }
    }

    public BrainSwordsman getInstance() { return new BrainSwordsman(parent); }
}
