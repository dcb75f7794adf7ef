package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for STORM ONI objects.
 */
public class BrainStormOni extends Brain {

    public BrainStormOni(DevilRonin game) {
        super(game);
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
            // continue on this trajectory
            enemy.setLocation(enemy.calculateNextPosition());
            // The oni moves first. If that leaves the scenic area, it reverses and steps again
            // from the rejected position.
            if (!parent.isScenicMoveOkay(enemy.getCollisionMask())) {
                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                enemy.setLocation(enemy.calculateNextPosition());
            }

            // examine surroundings and react accordingly
            enemy.setReactionCounter(enemy.getReactionCounter() + 1);
            if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                // Subtracting 20 makes the next reaction come 20 ticks later rather than after a
                // full reactionFreq. Example: with freq 60 the counter drops to 40. Only an attack
                // resets it to 0.
                enemy.setReactionCounter(enemy.getReactionCounter() - 20);
                // A 1-in-4 roll turns the oni regardless of the player. Otherwise it turns only to
                // face a player who is behind it.
                if (Globals.RND.nextInt(4) == 1) {
                    enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                } else if ((parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                        enemy.getFacing() == Globals.FACING_E) ||
                        (parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                                enemy.getFacing() == Globals.FACING_W)) {
                    enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                }
                // if in melee range, do your ninja thing
                if ((Math.abs(enemy.getLocationX() - parent.getPlayerLocation().getX()) <= enemy.getFrameWidth() * 1.5 &&
                        Globals.RND.nextInt(2) == 1) || Globals.RND.nextInt(5) == 1) {
                    // The spawn facing is 5 with probability 1/2, and 4 or 6 with probability 1/4
                    // each. Spawns appear at the oni's lower-left corner.
                    parent.addNewEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX(),
                            enemy.getLocationY() + enemy.getFrameHeight()),
                            (Globals.RND.nextInt(2) == 1) ? Globals.FACING_S :
                                    (Globals.RND.nextInt(2) == 1) ? Globals.FACING_SE : Globals.FACING_SW);
                    parent.playAttackSound(enemy.getKey());
                    // After an attack the oni waits a full reactionFreq before reacting again.
                    enemy.setReactionCounter(0);
                }
            }
        } else if (enemy.getMode() == Globals.BEINGMODE_DEATH) {
            // make the object go byebye after a few ticks
            enemy.setIntvar(enemy.getIntvar() - 1);
            if (enemy.getIntvar() <= 0) {
                enemy.setActive(false);
            }
        }
    }

    public BrainStormOni getInstance() { return new BrainStormOni(parent); }
    
}
