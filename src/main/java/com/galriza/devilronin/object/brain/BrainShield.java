package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

/**
 * Intelligence class for SHIELD objects.
 */
public class BrainShield extends Brain {

    public BrainShield(DevilRonin game) {
        super(game);
    }

    /*************************************************************************
     * Method for maintaining a single object's attributes.
     * Called by the main code's update() method. Performs checks on the
     * passed-in object's properties and adjusts them as neccessary.
     *
     * @param shield   the Being object to operate on
     */
    public void reason(Being shield) {
        if (shield.getMode() == Globals.BEINGMODE_MOVE) {
            // Element 0 of getBeings is taken as the centre to orbit. When element 0 has the
            // shield's own name, there is no centre left.
            if (!parent.getBeings().elementAt(0).getName().equals(shield.getName())) {
                // The orbit's x centre lines up the shield's horizontal midpoint with element 0's
                // midpoint.
                int centerX = parent.getBeings().elementAt(0).getLocationX() +
                        parent.getBeings().elementAt(0).getFrameWidth() / 2 - shield.getFrameWidth() / 2;
                // record original y-plane value if not yet initialized
                if (shield.getIntvar() == Globals.BAD_INT) {
                    // The spawn y, which is the shogun's mid-height, becomes the orbit's vertical
                    // centre. It is recorded once.
                    shield.setIntvar(shield.getLocationY());
                }
                // compute shield position
                if (shield.getDblvar() == Globals.BAD_DOUBLE) {
                    // This is the start angle for a shield that was given none.
                    shield.setDblvar(90);
                } else {
                    // The shield advances 2 degrees per tick, so a full orbit takes 180 ticks.
                    shield.setDblvar(shield.getDblvar() + 2);
                    if (shield.getDblvar() >= 360) {
                        // The angle wraps to 0 instead of subtracting 360. This stays exact while
                        // start angles are even, such as the shogun's multiples of 30.
                        shield.setDblvar(0);
                    }
                }
                // degrees to radians
                int locX = (int) (centerX + Math.cos(shield.getDblvar() * Globals.ARC) * 32);
                // The orbit radius is 32 px. Example: at 90 degrees, x = centerX and y = intvar +
                // 32 - height/2. The int cast truncates toward zero.
                int locY = (int) (shield.getIntvar() + Math.sin(shield.getDblvar() * Globals.ARC) * 32) -
                        shield.getFrameHeight() / 2;
                shield.setLocationX(locX);
                shield.setLocationY(locY);
            } else {
                // we're orphaned shields ...
                shield.setMode(Globals.BEINGMODE_DEATH);
            }
        } else if (shield.getMode() == Globals.BEINGMODE_DEATH) {
            // make the object go byebye after a few ticks
            shield.setIntvar(shield.getIntvar() - 1);
            // For an orphaned shield, intvar still holds the recorded orbit y, so the countdown
            // starts from that value.
            if (shield.getIntvar() <= 0) {
                shield.setActive(false);
            }
        }
    }

    public BrainShield getInstance() { return new BrainShield(parent); }
}
