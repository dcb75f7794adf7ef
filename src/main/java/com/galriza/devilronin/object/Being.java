/*
 * A game entity built from a SpriteDef that adds hit points, power, a reaction counter and a
 * current state sequence to the inherited sprite. Each updateState call, while the Being is
 * active, lets the definition's Brain reason about it, then picks a state-sequence key from mode
 * and facing and advances that sequence through advanceStateSeq, which also sets the displayed
 * frame. The chosen sequence supplies the collision and hot boxes, which the mask and
 * tile-coordinate methods turn into world rectangles and tile cells.
 */
package com.galriza.devilronin.object;

import java.awt.Rectangle;

public class Being extends Sprite
{
    //------------Instance Variables------------//
    protected int reactionFreq;
    protected int reactionCounter;
    protected int power;
    protected int hitpoints;
    protected String spawnName;
    protected int intvar;
    protected double dblvar;
    /**
     * The sequence last chosen by advanceStateSeq. It is null when the requested key was absent,
     * which makes the bounds methods fall back to the inherited bounds or to null.
     */
    protected StateSeq sseqPtr;
    protected boolean gravityImmune;
    protected boolean strikeActive;

    /**
     *  Constructor for a new instance of Being.
     *
     *  @param def
     *         the SpriteDef from which the Being will obtain its AI etc..
     *  @param mode
     *         the beginning mode
     *  @param loc
     *         the starting location (measured in Pixels)
     *  @param facing
     *         the starting facing
     *  @param spawnName
     *         the spawn name
     *  @param gravityImmune
     *         flag that determines whether the Being is immune to gravity
     *  @param active
     *         determines whether the Being is active
     */
    public Being(SpriteDef def,
                 int mode,
                 Coord loc,
                 int facing,
                 String spawnName,
                 boolean gravityImmune,
                 boolean active)
    {
        super(def,mode,loc,facing,active);
        this.reactionFreq = getDefinition().getReactionFreq();
        this.reactionCounter = 0;
        this.power = def.getBasePower();
        this.hitpoints = def.getBaseHitpoints();
        // Copies a non-null name and keeps null as null.
        this.spawnName = spawnName!=null?new String(spawnName):null;
        this.gravityImmune = gravityImmune;
        this.strikeActive = true;
        // Both scratch values start at Globals.BAD_INT and Globals.BAD_DOUBLE, not at zero.
        this.intvar = Globals.BAD_INT;
        this.dblvar = Globals.BAD_DOUBLE;
    }

    /**
     * Copies definition, mode, location, facing, spawn name and gravity flag from another Being,
     * using spawned as the active flag. Power and hit points come fresh from the definition, not
     * from the source.
     */
    public Being(Being being, boolean spawned)
    {
        this(being.getDefinition(),
             being.getMode(),
             being.getLocation(),
             being.getFacing(),
             being.getSpawnName(),
             being.isGravityImmune(),
             spawned);
    }

    /**
     * Makes a copy that starts inactive.
     */
    public Being(Being being)
    {
        this(being,false);
    }

    public int getReactionFreq()
    {
        return reactionFreq;
    }

    public int getReactionCounter()
    {
        return reactionCounter;
    }

    public int getPower()
    {
        return power;
    }

    public int getHitpoints()
    {
        return hitpoints;
    }

    public int getBaseHitpoints()
    {
        return def.getBaseHitpoints();
    }

    public boolean isStrikable()
    {
        return def.isStrikable();
    }

    public String getSpawnName()
    {
        return spawnName;
    }

    public int getIntvar()
    {
        return intvar;
    }

    public double getDblvar()
    {
        return dblvar;
    }

    public StateSeq getCurrStateSeq()
    {
        return sseqPtr;
    }

    public boolean isGravityImmune()
    {
        return gravityImmune;
    }

    public boolean isStrikeActive()
    {
        return strikeActive;
    }

    public void setReactionFreq(int reactionFreq)
    {
        this.reactionFreq = reactionFreq;
    }

    public void setReactionCounter(int reactionCounter)
    {
        this.reactionCounter = reactionCounter;
    }

    public void setPower(int power)
    {
        this.power = power;
    }

    public void setHitpoints(int hitpoints)
    {
        this.hitpoints = hitpoints;
    }

    public void setSpawnName(String spawnName)
    {
        this.spawnName = new String(spawnName);
    }

    public void setIntvar(int intvar)
    {
        this.intvar = intvar;
    }

    public void setDblvar(double dblvar)
    {
        this.dblvar = dblvar;
    }

    public void setGravityImmune(boolean gravityImmune)
    {
        this.gravityImmune = gravityImmune;
    }

    public void setStrikeActive(boolean strikeActive)
    {
        this.strikeActive = strikeActive;
    }

    public void updateState()
    {
        if(!isActive())
            return;
        // Reasoning runs before the key is chosen, so a mode or facing change made during it
        // applies in this same tick. Facing then indexes the Globals key array for the mode, and a
        // mode outside the five listed leaves the sequence and frame untouched.
        getDefinition().getBrain().reason(this);
        // modes: 0 wait, 1 move, 2 attack, 4 other, 9 dead
        if(getMode()==Globals.BEINGMODE_WAIT)
            advanceStateSeq(Globals.MODE_KEYS_WAIT[getFacing()]);
        else if(getMode()==Globals.BEINGMODE_MOVE)
            advanceStateSeq(Globals.MODE_KEYS_MOVE[getFacing()]);
        else if(getMode()==Globals.BEINGMODE_ATTACK)
            advanceStateSeq(Globals.MODE_KEYS_ATTK[getFacing()]);
        else if(getMode()==Globals.BEINGMODE_OTHER)
            advanceStateSeq(Globals.MODE_KEYS_OTHR[getFacing()]);
        else if(getMode()==Globals.BEINGMODE_DEATH)
            advanceStateSeq(Globals.MODE_KEYS_DEAD[getFacing()]);
    }

    public void advanceStateSeq(String stateSeqKey)
    {
        if(htStateSeqs.containsKey(stateSeqKey))
        {
            // Switching to a different sequence resets the one being left, so returning to it
            // later starts from its beginning instead of mid-animation.
            if(sseqPtr!=null&&sseqPtr!=htStateSeqs.get(stateSeqKey))
            {
                sseqPtr.resetSeq();
            }
            sseqPtr = htStateSeqs.get(stateSeqKey);
            // The sequence is advanced before its frame is read, so the frame set here already
            // reflects this tick's step.
            htStateSeqs.get(stateSeqKey).advanceSeq();
            setFramenum(htStateSeqs.get(stateSeqKey).getFrame());
        }
        else
        {
            // Without a matching sequence the frame falls back to 0 and sseqPtr is cleared, so the
            // bounds revert to the inherited ones.
            sseqPtr = null;
            setFramenum(0);
        }
    }

    public Rectangle getCollisionBounds()
    {
        if(sseqPtr!=null)
        {
            return sseqPtr.getSeqBounds();
        }
        else
        {
            return super.getCollisionBounds();
        }
    }

    public Rectangle getHotBounds()
    {
        if(sseqPtr!=null)
        {
            return sseqPtr.getHotBounds();
        }
        else
        {
            return null;
        }
    }

    public Rectangle getCollisionMask()
    {
        // Offsets the box by the pixel location to get a world rectangle; for example, location
        // (100,40) with box (4,2,16,30) gives (104,42,16,30).
        return new Rectangle(getLocationX()+getCollisionBounds().x,
                             getLocationY()+getCollisionBounds().y,
                             getCollisionBounds().width,
                             getCollisionBounds().height);
    }

    public Rectangle getHotMask()
    {
        // With no hot box there is no hot mask, and callers get null.
        if(getHotBounds()==null)
            return getHotBounds();
        return new Rectangle(getLocationX()+getHotBounds().x,
                             getLocationY()+getHotBounds().y,
                             getHotBounds().width,
                             getHotBounds().height);
    }

    // The coordinate methods below convert pixel positions to tile positions (8 pixels per tile).
    public Coord getFootCoord()
    {
        // Takes the horizontal centre of the box and its bottom pixel row. For example, x 20 with
        // box x 4 and width 16 gives (20+4+8)/8 = tile column 4.
        return new Coord((location.getX()+getCollisionBounds().x+getCollisionBounds().width/2)/8,
                         (location.getY()+getCollisionBounds().y+getCollisionBounds().height-1)/8);
    }

    public Coord getUnderfootCoord()
    {
        // Uses height instead of height-1, which is the first pixel row below the box. With y 0,
        // box y 0 and height 16, the foot row is 15/8 = 1 while the underfoot row is 16/8 = 2.
        return new Coord((location.getX()+getCollisionBounds().x+getCollisionBounds().width/2)/8,
                         (location.getY()+getCollisionBounds().y+getCollisionBounds().height)/8);
    }

    public Coord getHeadCoord()
    {
        // Takes the top pixel row of the box at its horizontal centre.
        return new Coord((location.getX()+getCollisionBounds().x+getCollisionBounds().width/2)/8,
                         (location.getY()+getCollisionBounds().y)/8);
    }

    public Coord getLeftCoord()
    {
        return new Coord((location.getX()+getCollisionBounds().x)/8,
                        (location.getY()+getCollisionBounds().y+getCollisionBounds().height/2)/8);
    }

    public Coord getRightCoord()
    {
        // x+width is the first column past the box's right edge, not the last column inside it.
        return new Coord((location.getX()+getCollisionBounds().x+getCollisionBounds().width)/8,
                        (location.getY()+getCollisionBounds().y+getCollisionBounds().height/2)/8);
    }

    public void modifyHitpoints(int amount)
    {
        // Negative amounts damage and positive ones heal.
        setHitpoints(getHitpoints()+amount);

        // At zero or below, the Being switches to death mode and intvar is set to 50, with hit
        // points left at their negative value. Otherwise healing is capped at the definition's
        // base; for example, base 10, current 8 and amount +5 gives 13, which becomes 10.
        if(getHitpoints()<=0)
        {
            setMode(Globals.BEINGMODE_DEATH);
            setIntvar(50);
        }
        else if(getHitpoints()>getBaseHitpoints())
            setHitpoints(getBaseHitpoints());
    }

    /**
     * Each getInstance overload makes an active Being with definition defaults for power and hit
     * points. The shorter overloads fill in the omitted mode, location or facing from this Being.
     */
    public Being getInstance(int mode, int facing)
    {
        return new Being(getDefinition(),
                         mode,
                         getLocation(),
                         facing,
                         getSpawnName(),
                         isGravityImmune(),
                         true);
    }

    public Being getInstance(int mode)
    {
        return getInstance(mode,getFacing());
    }

    public Being getInstance(Coord loc, int facing)
    {
        return new Being(getDefinition(),
                         getMode(),
                         loc,
                         facing,
                         getSpawnName(),
                         isGravityImmune(),
                         true);
    }

    public Being getInstance(Coord loc)
    {
        return getInstance(loc,getFacing());
    }

    public Being getInstance()
    {
        return getInstance(getLocation());
    }
}
