package com.galriza.devilronin.object.brain;

import com.galriza.devilronin.DevilRonin;
import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Globals;

public class BrainYurei extends Brain  {

    public BrainYurei( DevilRonin parent ) { super(parent); };

    // Decides what the yurei does this tick
    @Override
     public void reason( Being me ) {

        if ( me.getMode() == Globals.BEINGMODE_MOVE ) { // floating around

            if ( me.getIntvar() == Globals.BAD_INT ) me.setIntvar( me.getLocationY() ); // store original Y

            // Phase is in degrees, advancing one per tick and wrapping at 360, so a full bob takes
            // 360 ticks.
            if ( me.getDblvar() == Globals.BAD_DOUBLE ) me.setDblvar( Globals.RND.nextInt(360) ); // pick random start drift point
            else {
                me.setDblvar( me.getDblvar() + 1 );
                if ( me.getDblvar() >= 360.0 ) me.setDblvar( 0 );
            }

            me.setLocation(me.calculateNextPosition());
            if ( !parent.isScenicMoveOkay( me.getCollisionMask() )) {
                me.setFacing(Globals.INVERSE_FACINGS[me.getFacing()]);
                me.setLocation( me.calculateNextPosition() ); // recalc
            }

            // Bob within 20 px of the stored base Y, overriding the vertical part of the move.
            // Phase 90 gives base + 20 and phase 270 gives base - 20.
            me.setLocationY( (int)(me.getIntvar() + Math.sin( me.getDblvar() * (( Math.PI * 2 ) / 360.0 )) * 20.0 ));
            
            
            me.setReactionCounter( me.getReactionCounter() + 1 );

            // Proximity is only tested once per reaction period, and the counter resets whether or
            // not the yurei dives.
            if ( me.getReactionCounter() >= me.getReactionFreq() ) {
                me.setReactionCounter(0);
                if ( Math.abs(me.getLocationX() - parent.getPlayerLocation().getX()) <= me.getFrameWidth() ) { // player is near
                    me.setCurrSpeed( Globals.ATTACKSPEED ); // speed up to do some damage!
                    me.setFacing( Globals.FACING_S ); // dive down
                    me.setMode(Globals.BEINGMODE_ATTACK);
                    parent.playAttackSound( "yurei" ); // hook to make sound
                }
            }

        } else if ( me.getMode() == Globals.BEINGMODE_ATTACK ) { // Attacking mode

            me.setLocation(me.calculateNextPosition());
            
            // The player hit is checked before the wall test, so a dive that reaches both deals
            // damage and vanishes.
            if ( parent.collideWithBeingTest( parent.getPlayer(), me.getCollisionMask() )) {
                parent.playerAlterDamage( -me.getPower() );
                me.setActive(false); // vanish immediate
                return;
            }          

            if ( !parent.isScenicMoveOkay( me.getCollisionMask() )) { // if you hit a wall, return to float
                // Intvar still holds the base Y, since mode 1 stores it only while it is unset.
                me.setLocationY( me.getIntvar() );
                me.setDblvar( Globals.RND.nextInt(360) ); // pick random start drift point
                me.setFacing( (Globals.RND.nextInt( 2 ) == 1)
                    ? Globals.FACING_W : Globals.FACING_E); // random direction
                me.setCurrSpeed( me.getSpeed() ); // normal speed
                me.setMode(Globals.BEINGMODE_MOVE);  // back to float mode
            }   
            
        } else if ( me.getMode() == Globals.BEINGMODE_DEATH ) { // dying, we need to set a count down to when we fade out
            me.setIntvar( me.getIntvar() - 1 );
            if ( me.getIntvar() <= 0 ) {
                me.setActive(false);
            }
        }
        
    };

    @Override
    public BrainYurei getInstance() { return new BrainYurei ( parent ); };

}
