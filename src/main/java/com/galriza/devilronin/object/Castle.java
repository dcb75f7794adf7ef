/*
 * A level holding a tile grid, a player start point and a list of enemy Beings. The constructor
 * copies the grid cell by cell and rebuilds each enemy, so getInstance yields a level whose grid
 * and enemies can change without touching the source.
 */
package com.galriza.devilronin.object;

import java.util.Vector;

public class Castle
{
    //------------Instance Variables------------//
    private String name;
    private int[][] grid;
    private Coord playerStart;
    private Vector<Being> vcEnemies;


    public Castle(String name, int[][] grid, Coord playerStart, Vector<Being> vcEnemies)
    {
        this.vcEnemies = new Vector<Being>();

        this.name = new String(name);
        // The column count comes from the first row, so the input needs at least one row and every
        // row needs at least that many columns.
        this.grid = new int[grid.length][grid[0].length];
        for(int n=0; n<grid.length; n++)
        {
            for(int nn=0; nn<grid[0].length; nn++)
            {
                this.grid[n][nn] = grid[n][nn];
            }
        }

        this.playerStart = new Coord(playerStart);

        for(int i=0; i<vcEnemies.size(); i++)
        {
            // Each enemy is rebuilt through Being.getInstance, giving active Beings with
            // definition-default power and hit points rather than the source's current state.
            this.vcEnemies.add(vcEnemies.elementAt(i).getInstance());
        }
    }

    public String getName()
    {
        return name;
    }

    public int[][] getGrid()
    {
        return grid;
    }

    public Coord getStart()
    {
        return playerStart;
    }

    public Vector<Being> getEnemies()
    {
        return vcEnemies;
    }

    public void setName(String name)
    {
        this.name = new String(name);
    }

    public void setGrid(int[][] grid)
    {
        // Stores the array itself, unlike the constructor, which makes a copy.
        this.grid = grid;
    }

    public void setStart(Coord playerStart)
    {
        this.playerStart.setLocation(playerStart);
    }

    public void setEnemies(Vector<Being> vcEnemies)
    {
        this.vcEnemies.clear();
        // Adds the given Being objects themselves, not new instances.
        this.vcEnemies.addAll(vcEnemies);
    }

    // Returns TILE_ILLEGAL for positions outside the grid.
    public int getTileAt(int col, int row)
    {
        // The grid is indexed row first, while the arguments come column first.
        if((row<0 || row>=grid.length) || (col<0 || col>=grid[0].length))
        {
            return Globals.TILE_ILLEGAL;
        }
        return grid[row][col];
    }

    public void addBeing(Being enemy)
    {
        vcEnemies.add(enemy);
    }

    public Castle getInstance()
    {
        return new Castle(getName(),getGrid(),getStart(),getEnemies());
    }
}
