/*
 * The default reasoning for a Being only cycles its reaction counter and leaves mode and facing
 * unchanged.
 */
package com.galriza.devilronin.object;

import com.galriza.devilronin.DevilRonin;

public class Brain
{
    //------------Instance Variables------------//
    protected DevilRonin parent;

    public Brain(DevilRonin parent)
    {
        this.parent = parent;
    }

    public DevilRonin getParent()
    {
        return parent;
    }

    // Counts reaction ticks and wraps the counter at the reaction frequency; -1 disables it.
    public void reason(Being body)
    {
        if(body.getReactionFreq() == Globals.REACT_NEVER)
        {
            return;
        }

        // With a frequency of 3 the counter goes 1, then 2, then reaches 3 and is reset to 0.
        body.setReactionCounter(body.getReactionCounter()+1);

        if(body.getReactionCounter()>=body.getReactionFreq())
        {
            body.setReactionCounter(0);
        }
    }

    public Brain getInstance()
    {
        return new Brain(getParent());
    }
}
