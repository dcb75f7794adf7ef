/*
 * Holds one map prefecture: its name, position, four neighbour-name slots, an optional scenic,
 * castle or story stage, and a completion flag. Neighbours are stored as names, not object
 * references, and reset clears the flag and restarts the scenic's enemy counters.
 */
package com.galriza.devilronin.object;

public class Prefecture {
	protected String name;
	protected Coord pos;
	protected String[] links;
	protected Scenic scenic;
	protected Castle castle;
	protected Story story;
	protected boolean prefdone;
	
	/**
	 * Always allocates four slots and reads prefLinks[0] to [3], so the argument needs at least
	 * four elements; null entries stay null and the others are copied into new strings.
	 */
	public Prefecture(String prefName, Coord position, String[] prefLinks) {
		links = new String[4];
		this.name = new String(prefName);
		this.pos = new Coord(position);
		for (int i = 0; i < links.length; i++) this.links[i] = (prefLinks[i] != null) ? new String(prefLinks[i]) : null;
		prefdone = false;
	}
	
	public Prefecture(String prefName, Coord position) {this(prefName, position, new String[4]); }
	
	public String getName() {return name; }
	public Coord getPos() {return pos; }
	/**
	 * Returns the internal array itself, so a caller's writes change this prefecture's links.
	 */
	public String[] getLinks() {return links; }
	
	public Scenic getScenic() {return scenic; }
	public Castle getCastle() {return castle; }
	public Story getStory() {return story; }
	public boolean isDone() {return prefdone; }
	public int getLinkCount() { return links.length; }
	public String getLink(int index) { return links[index]; }
	
	public void setName(String destName) {this.name = new String(destName); }
	public void setPos(Coord position) {this.pos.setLocation(position); }
	public void setLinks(String[] linkAssns) { for (int i = 0; i < links.length; i++) this.links[i] = (linkAssns[i] != null) ? new String(linkAssns[i]) : null; }

	public void setScenic(Scenic newScenic) {scenic = newScenic; }
	public void setCastle(Castle newCastle) {castle = newCastle; }
	public void setStory(Story newStory) {story = newStory; }
	public void setDone(boolean prefComplete) {prefdone = prefComplete; }
	
	public boolean hasScenic() { return (scenic != null); }
	public boolean hasCastle() { return (castle != null); }
	public boolean hasStory() { return (story != null); }
	/**
	 * An empty string counts as no link here, yet addLink still treats that slot as occupied
	 * because it is non-null.
	 */
	public boolean hasLink(int index) { return ((links[index] != null) && (links[index].length() > 0)); }
	
	/**
	 * Never overwrites: a non-null slot returns false and is left unchanged.
	 */
	public boolean addLink(String dest, int index) {
		if (links[index] != null) return false;
		else links[index] = new String(dest);
		return true;
	}
	public void removeLink(int index) { links[index] = null; }
	/**
	 * Clears every slot that names dest, so a neighbour listed twice loses both links.
	 */
	public void removeLink(String dest) { for (int i = 0; i < links.length; i++) if (dest.equals(links[i])) links[i] = null; }
	public void removeAllLinks() { for (int i = 0; i < links.length; i++) links[i] = null; }
	
	/**
	 * Picks the key by priority: the scenic's enemy type, then the castle key, then the story key,
	 * and otherwise the prefecture's own name.
	 */
	public String getMapInfoKey() {
		if (scenic != null) return scenic.getEnemyType(); 
		else if (castle != null) return "daimyo"; 
		else if (story != null) return "story"; 
		else return name;
	}

	public void reset() {
		setDone(false);
		if (hasScenic()) getScenic().reset();
	}
}
