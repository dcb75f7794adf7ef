/*
 * Steps through a fixed array of frame numbers, moving one position each time advanceSeq has been
 * called animDelay times. The type constant picks the stepping rule. LOOP wraps to the start, PONG
 * bounces between the ends, ONCE stops on the last frame and raises seqComplete, SNGL stays on
 * position 0, and any other value leaves the position unchanged. getFrame reads the array entry at
 * the current position, and resetSeq puts position, delay count and direction back to their
 * starting values.
 */
package com.galriza.devilronin.object;

public class AnimSeq
{
    //------------Animation Types----------------//
    public static final int ANIMSEQ_NULL = 0;
    public static final int ANIMSEQ_LOOP = 1;
    public static final int ANIMSEQ_PONG = 2;
    public static final int ANIMSEQ_ONCE = 3;
    public static final int ANIMSEQ_SNGL = 4;
    //------------Instance Variables------------//
    protected String animKey;
    protected int animType;
    /**
     * Holds frame numbers, not positions; getFrame maps the position currFrame into this array.
     * The array is stored as given, so copies made by getInstance share it.
     */
    protected int[] animFrames;
    protected int animDelay;
    protected int currFrame;
    /**
     * Counts ticks since the last step; it starts at 0 by default.
     */
    protected int currDelay;
    protected boolean seqForward;
    protected boolean seqComplete;


    public AnimSeq(String animKey, int animType, int[] animFrames, int animDelay)
    {
        this.animKey    =   new String(animKey);
        this.animType   =   animType;
        this.animFrames =   animFrames;
        this.animDelay  =   animDelay;
        this.currFrame  =   0;
        this.seqForward =   true;
        this.seqComplete =  false;
    }

    public String getAnimKey()
    {
        return animKey;
    }

    public int getAnimType()
    {
        return animType;
    }

    public int[] getAnimFrames()
    {
        return animFrames;
    }

    public int getAnimDelay()
    {
        return animDelay;
    }

    public boolean isSeqComplete()
    {
        return seqComplete;
    }

    /**
     *  Returns the current frame.
     */
    public int getFrame()
    {
        return animFrames[currFrame];
    }

    /**
     *  Returns the number of frames in the sequence.
     */
    public int getFrameCount()
    {
        return animFrames.length;
    }

    /**
     *  Returns the current frame position.
     */
    public int getCurrFrame()
    {
        return currFrame;
    }

    /**
     *  Advances the animation sequence state by one frame.
     */
    public void advanceSeq()
    {
        // With animDelay 3 the position changes on every third call; an animDelay of 0 or 1
        // changes it on every call.
        currDelay++;

        if(currDelay>=animDelay)
        {
            currDelay = 0;
            // Cleared on every step. For ONCE it is set again only on a step taken while already
            // on the last frame, so it turns true one delay period after the last frame first
            // shows.
            seqComplete = false;
            if(animType==ANIMSEQ_LOOP)
            {
                currFrame++;

                if(currFrame>=animFrames.length)
                    currFrame = 0;
            }
            else if(animType==ANIMSEQ_SNGL)
            {
                currFrame = 0;
            }
            else if(animType==ANIMSEQ_PONG)
            {
                if(seqForward)
                    currFrame++;
                else
                    currFrame--;

                // With 4 frames the positions run 0,1,2,3; then 4 is pulled back to 2 and the
                // direction flips. Going down, -1 becomes 1, so the end frames are not shown twice
                // in a row.
                if(currFrame>=animFrames.length)
                {
                    currFrame = animFrames.length - 2;
                    seqForward = !seqForward;
                }
                else if(currFrame<0)
                {
                    currFrame = 1;
                    seqForward = !seqForward;
                }
            }
            else if(animType==ANIMSEQ_ONCE)
            {
                if(currFrame==animFrames.length-1)
                {
                    seqComplete = true;
                    return;
                }
                currFrame++;
                if(currFrame>=animFrames.length)
                {
                    currFrame = animFrames.length - 1;
                }
            }
        }
    }

    /**
     *  Resets the animation sequence.
     */
    public void resetSeq()
    {
        currFrame = 0;
        currDelay = 0;
        seqForward = true;
        seqComplete = false;
    }

    /**
     *  Returns a new AnimSeq with the same key, type, frames and delay.
     */
    public AnimSeq getInstance()
    {
        return new AnimSeq(getAnimKey(),getAnimType(),getAnimFrames(),getAnimDelay());
    }
}
