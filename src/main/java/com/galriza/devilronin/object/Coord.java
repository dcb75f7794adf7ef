package com.galriza.devilronin.object;

/**
 * A position in pixels or tiles. Two coordinates are equal when their x and y are equal, so a
 * saved copy can be compared with a moved position.
 */
public class Coord
{
	// Attributes
	protected int x;
	protected int y;

	// Constructors
	public Coord()
	{
		this(0, 0);
	}

	public Coord(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public Coord(Coord other)
	{
		this(other.getX(), other.getY());
	}

	// Getters
	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 * Returns this coordinate itself, not a copy.
	 */
	public Coord getLocation()
	{
		return this;
	}

	// Setters
	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setLocation(Coord other)
	{
		setLocation(other.getX(), other.getY());
	}

	// Others
	public boolean equals(Object other)
	{
		if(!(other instanceof Coord))
		{
			return false;
		}
		return x == ((Coord) other).getX() && y == ((Coord) other).getY();
	}

	public int hashCode()
	{
		return 31 * x + y;
	}
}
