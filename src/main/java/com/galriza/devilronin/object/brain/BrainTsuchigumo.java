package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;

public class BrainTsuchigumo extends Brain  {

    public BrainTsuchigumo( DevilRonin parent ) { super(parent); };

    // Decides what the being does this tick
    @Override
     public void reason( Being me ) {

        if ( me.getMode() == Globals.BEINGMODE_MOVE ) { // moving around the stage
            me.setLocation(me.calculateNextPosition());
            // If the step lands in scenery, reverse and step the other way instead.
            if ( !parent.isScenicMoveOkay( me.getCollisionMask() )) {
                me.setFacing(Globals.INVERSE_FACINGS[me.getFacing()]);
                me.setLocation( me.calculateNextPosition() ); // recalc
            }
            
            me.setReactionCounter( me.getReactionCounter() + 1 );

            // This fires about one tick in thirty, and only flips when facing away from the
            // player's side.
            if ( Globals.RND.nextInt( 30 ) == 1 ) { // occasionally turn towards the player
                if (( parent.getPlayerLocation().getX() < me.getLocationX() &&  
                    me.getFacing() == Globals.FACING_E ) ||
                    (  parent.getPlayerLocation().getX() > me.getLocationX() &&  
                    me.getFacing() == Globals.FACING_W )) {
                    me.setFacing(Globals.INVERSE_FACINGS[me.getFacing()]);
                }
            }

            // The counter isn't reset when the coin toss fails, so once it is due the spider
            // retries every tick while the player stays within three frame widths (96 px for a 32
            // px frame).
            if ( me.getReactionCounter() >= me.getReactionFreq() &&
                Math.abs(me.getLocationX() - parent.getPlayerLocation().getX()) <= me.getFrameWidth()*3  ) { // player is near!
                if ( Globals.RND.nextInt( 2 ) == 1 ) { // 50% spawn a webbing
                    me.setMode(Globals.BEINGMODE_ATTACK); // set a quick change to attack mode
                    me.setIntvar( 25 ); // ticks to wait before moving again
                    // Centres the webbing under the body: a 48 px frame and a 16 px webbing give x
                    // + 16. The webbing's y starts at the frame's bottom edge.
                    parent.addNewEnemy( me.getSpawnName(), new Coord( 
                        me.getLocationX() + (me.getFrameWidth() - 
                            parent.getBeingWidth(me.getSpawnName()))/2, 
                        me.getLocationY() + me.getFrameHeight() ), 
                        Globals.FACING_S);
                    parent.playAttackSound( me.getKey() );
                    me.setReactionCounter(0);
                }
            }

        } else if ( me.getMode() == Globals.BEINGMODE_ATTACK ) { // waiting to finish firing a webbing
            me.setIntvar( me.getIntvar() - 1 );
            if ( me.getIntvar() <= 0 ) {
                me.setMode(Globals.BEINGMODE_MOVE);  
            }
        } else if ( me.getMode() == Globals.BEINGMODE_DEATH ) { // dying, we need to set a count down to when we fade out
            me.setIntvar( me.getIntvar() - 1 );
            if ( me.getIntvar() <= 0 ) {
                me.setActive(false);
            }
        }

    };

    @Override
    public BrainTsuchigumo getInstance() { return new BrainTsuchigumo ( parent ); };

}
