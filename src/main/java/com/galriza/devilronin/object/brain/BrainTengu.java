package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for TENGU objects.
 */
public class BrainTengu extends Brain {

    public BrainTengu(DevilRonin game) {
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
            // The starting y is recorded once as the baseline for the bob. Each tick replaces y
            // with this baseline plus an offset of up to ±10 px, so a vertical step from movement
            // does not persist.
            if (enemy.getIntvar() == Globals.BAD_INT) {
                // record original y-plane value
                enemy.setIntvar(enemy.getLocationY());
            }
            // A random start angle from 0 to 359 keeps tengu from bobbing in step. Example: at 90
            // degrees, y = baseline + 10.
            if (enemy.getDblvar() == Globals.BAD_DOUBLE) {
                /* record original bobbing angle */
                enemy.setDblvar(Globals.RND.nextInt(360));
            } else {
                /* change wave bobbing angle */
                enemy.setDblvar(enemy.getDblvar() + 2);
                // The angle wraps to 0. From an odd angle, 359 goes to 361 and then to 0, dropping
                // 1 degree.
                if (enemy.getDblvar() >= 360) {
                    enemy.setDblvar(0);
                }
            }
            // continue on this trajectory
            enemy.setLocation(enemy.calculateNextPosition());
            // If the move leaves the scenic area, the tengu reverses and steps again from the
            // rejected position.
            if (!parent.isScenicMoveOkay(enemy.getCollisionMask())) {
                enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                enemy.setLocation(enemy.calculateNextPosition());
            }
            // apply vertical offset (angle converted from degrees to radians)
            enemy.setLocationY((int) (enemy.getIntvar() + Math.sin(enemy.getDblvar() * Globals.ARC) * 10));

            // examine surroundings and react accordingly
            enemy.setReactionCounter(enemy.getReactionCounter() + 1);
            if (enemy.getReactionCounter() >= enemy.getReactionFreq()) {
                // Subtracting 50 brings the next reaction 50 ticks later unless an attack resets
                // the counter to 0.
                enemy.setReactionCounter(enemy.getReactionCounter() - 50);
                // A 1-in-4 roll turns the tengu at random. Otherwise it turns only toward a player
                // who is behind it.
                if (Globals.RND.nextInt(4) == 1) {
                    enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                } else if ((parent.getPlayerLocation().getX() < enemy.getLocationX() &&
                        enemy.getFacing() == Globals.FACING_E) ||
                        (parent.getPlayerLocation().getX() > enemy.getLocationX() &&
                                enemy.getFacing() == Globals.FACING_W)) {
                    enemy.setFacing(Globals.INVERSE_FACINGS[enemy.getFacing()]);
                }
                // The tengu attacks within three frame widths on a 1-in-2 roll, or anywhere on a
                // 1-in-5 roll. The spawn is centred under the tengu: x + (width - spawnWidth) / 2.
                // Example: width 32 and spawn width 16 give x+8, at the tengu's bottom edge with
                // facing 5.
                if ((Math.abs(enemy.getLocationX() - parent.getPlayerLocation().getX()) <= enemy.getFrameWidth() * 3 &&
                        Globals.RND.nextInt(2) == 1) || Globals.RND.nextInt(5) == 1) {
                    // if in melee range, do your tengu thing
                    parent.addNewEnemy(enemy.getSpawnName(), new Coord(enemy.getLocationX() + (enemy.getFrameWidth() - parent.getBeingWidth(enemy.getSpawnName())) / 2, enemy.getLocationY() + enemy.getFrameHeight()), Globals.FACING_S);
                    parent.playAttackSound(enemy.getKey());
                    // After an attack the tengu waits a full reactionFreq before reacting again.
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

    public BrainTengu getInstance() { return new BrainTengu(parent); }
}
