package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for ONI SHOGUN objects.
 */
public class BrainOniShogun extends Brain {
    /**
     * These are the number of orbiting shields and their even angular spacing: 360 / 12 = 30
     * degrees apart.
     */
    protected int shieldCount;
    protected double shieldOffset;

    public BrainOniShogun(DevilRonin game) {
        super(game);
        shieldCount = 12;
        shieldOffset = 360d / shieldCount;
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param enemy   the Being object to operate on
     */
    public void reason(Being enemy) {
        // The value -9999 marks a shogun that has not been set up yet. Clearing it makes the
        // shields spawn only once.
        if (enemy.getIntvar() == Globals.BAD_INT) {
            // initialize
            enemy.setIntvar(0);
            // spawn our shield hazards
            for (int shield = 0; shield < shieldCount; shield++) {
                // Every shield starts at the centre of the shogun's frame with facing 7.
                // BrainShield then places it on the orbit.
                parent.addNewEnemy("shield", new Coord(enemy.getLocationX() + enemy.getFrameWidth() / 2, enemy.getLocationY() + enemy.getFrameHeight() / 2), Globals.FACING_W);
            }
            // set their initial angles
            for (int shield = 0; shield < shieldCount; shield++) {
                // This relies on the shogun being element 0 of getBeings and the new shields being
                // elements 1..shieldCount. They get start angles 0, 30, ... 330.
                parent.getBeings().elementAt(shield + 1).setDblvar(shield * shieldOffset);
            }
        }

        // is this enemy active and afoot?
        if (enemy.getMode() == Globals.BEINGMODE_MOVE || enemy.getMode() == Globals.BEINGMODE_ATTACK) {
            // continue on this trajectory
            if (enemy.getMode() == Globals.BEINGMODE_ATTACK && enemy.getCurrStateSeq() != null && enemy.getCurrStateSeq().isSeqComplete()) {
                // attack effect complete, resume motion
                enemy.setMode(Globals.BEINGMODE_MOVE);
            }
            // The being moves first. If the new position leaves the scenic area, it reverses and
            // steps again from the rejected position; the old location is not restored.
            enemy.setLocation(enemy.calculateNextPosition());
            if (!parent.isScenicMoveOkay(enemy.getCollisionMask())) {
                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                enemy.setLocation(enemy.calculateNextPosition());
            }

            // examine surroundings and react accordingly
            enemy.setReactionCounter(enemy.getReactionCounter() + 1);
            if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                // The counter goes back to 0 before the rolls, so a reaction comes every
                // reactionFreq ticks.
                enemy.setReactionCounter(0);
                // There is a 1-in-4 chance to turn toward a player who is behind the shogun.
                if (Globals.RND.nextInt(4) == 1) {
                    if ((parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                            enemy.getFacing() == Globals.FACING_E) ||
                            (parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                                    enemy.getFacing() == Globals.FACING_W)) {
                        enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                    }
                }
                // Melee range is two frame widths either side. Example: width 48 allows up to 96
                // px apart, and then a further 1-in-2 roll applies.
                if ((Math.abs(enemy.getLocationX() - parent.getPlayerLocation().getX()) <= enemy.getFrameWidth() * 2) &&
                        Globals.RND.nextInt(2) == 1) {
                    // if in melee range, do your devil ronin thing
                    if (enemy.getMode() == Globals.BEINGMODE_MOVE) {
                        enemy.setMode(Globals.BEINGMODE_ATTACK);
                        // Three spawns appear at the shogun's lower-left corner with facings 6, 5
                        // and 4.
                        parent.addNewEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX(), enemy.getLocationY() + enemy.getFrameHeight()), Globals.FACING_SW);
                        parent.addNewEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX(), enemy.getLocationY() + enemy.getFrameHeight()), Globals.FACING_S);
                        parent.addNewEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX(), enemy.getLocationY() + enemy.getFrameHeight()), Globals.FACING_SE);
                        parent.playAttackSound(enemy.getKey());
                    }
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

    public BrainOniShogun getInstance() { return new BrainOniShogun(parent); }
}
