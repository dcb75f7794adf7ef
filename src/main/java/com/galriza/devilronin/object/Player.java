package com.galriza.devilronin.object;

import com.galriza.devilronin.DevilRonin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Representation of the actor being controlled by the player, extending a <code>Being</code> with
 * scenic images, fire control, armor and extra lives.
 */
public class Player extends Being {
	// Instance Data Members
	protected DevilRonin parent;
	/**
	 * Armor absorbs damage before hitpoints do. See modifyHitpoints for how damage beyond the
	 * armor carries over.
	 */
	protected int armor;
	protected int extraLives;
	protected int reflections;
	protected int spellbreaks;
	protected boolean slowed;
	protected boolean slowMove;
	/**
	 * setFacing changes this only for facings 2 to 4 (east) and 6 to 8 (west). Any other facing
	 * keeps the previous value.
	 */
	protected boolean lastEast;
	protected Image playerScenicImage;
	protected Image horseScenicImage;
	protected Image scenicDeath;
	protected int horseFrame;
	protected int horseFrameDelay;
	protected int horseCount;
	protected int horseCountDelay;
	protected int fireRate;
	/**
	 * Counts down by one on each active updateState and is clamped at zero.
	 */
	protected int fireDelay;
	protected int fireCount;

	/**
	 * Class constructor specifying the parent applet as well as its source instance and initial
	 * active state.
	 * 
	 * @param parent the parent applet of this object
	 * @param src the <code>Being</code> instance that this object is derived from
	 * @param playerScenicImage the scenic player image for this object
	 * @param horseScenicImage the scenic horse image for this object
	 * @param scenicDeath the scenic player death image
	 * @param fireRate the rate of fire
	 * @param fireCount the maximum onscreen rendered fire objects
	 * @param horseFrameCount the number of horse animation frames
	 * @param horseCountDelay the frame delay count for horse animation
	 * @param active the initial active state of this object
	 */
	public Player(DevilRonin parent, Being src, Image playerScenicImage, Image horseScenicImage, Image scenicDeath, 
			int fireRate, int fireCount, int horseFrameCount, int horseCountDelay, boolean active) {
		// None of the Player counters are taken from src. Armor, lives, reflections, spellbreaks,
		// slow flags and fire delay all start at zero.
		super(src, active);
		this.parent = parent;
		this.playerScenicImage = playerScenicImage;
		this.horseScenicImage = horseScenicImage;
		this.scenicDeath = scenicDeath;
		this.fireRate = fireRate;
		this.fireCount = fireCount;
		fireDelay = 0;
		horseFrame = 0;
		horseFrameDelay = 0;
		horseCount = horseFrameCount;
		this.horseCountDelay = horseCountDelay;
		armor = 0;
		extraLives = 0;
		reflections = 0;
		spellbreaks = 0;
		slowed = false;
		slowMove = false;
		// facing 7 is the westward facing
		lastEast = (src.getFacing() != Globals.FACING_W);
	}

	/**
	 * Class constructor specifying all non-<code>Being</code>-type data members.
	 * 
	 * @param parent the parent applet of this object
	 * @param spdef the definition of which this is an instance
	 * @param mode the mode that determines the animation sequence
	 * @param loc the location of this object
	 * @param facing the facing direction
	 * @param playerScenicImage the scenic player image for this object
	 * @param horseScenicImage the scenic horse image for this object
	 * @param scenicDeath the scenic player death image
	 * @param fireRate the rate of fire
	 * @param fireCount the maximum onscreen rendered fire objects
	 * @param horseFrameCount the number of horse animation frames
	 * @param horseCountDelay the frame delay count for horse animation
	 * @param active the initial active state of this object
	 */
	public Player(DevilRonin parent, SpriteDef spdef, int mode, Coord loc, int facing, Image playerScenicImage, 
			Image horseScenicImage, Image scenicDeath, int fireRate, int fireCount, int horseFrameCount, 
			int horseCountDelay, boolean active) {
		super(spdef, mode, loc, facing, null, false, active);
		this.parent = parent;
		this.playerScenicImage = playerScenicImage;
		this.horseScenicImage = horseScenicImage;
		this.scenicDeath = scenicDeath;
		this.fireRate = fireRate;
		this.fireCount = fireCount;
		fireDelay = 0;
		horseFrame = 0;
		horseFrameDelay = 0;
		horseCount = horseFrameCount;
		this.horseCountDelay = horseCountDelay;		
		armor = 0;
		extraLives = 0;
		reflections = 0;
		spellbreaks = 0;
		slowed = false;
		slowMove = false;
		// Unlike setFacing, this treats every facing other than 7 as east, including 6 and 8.
		lastEast = (facing != 7);
	}

	/**
	 * Class constructor that takes an existing player sprite as an argument with a new active state.
	 * This calls the other constructor with the values of the original.
	 * 
	 * @param spOrig The original sprite being copied from.
	 * @param active The new activation state of the instance.
	 */
	public Player(Player spOrig, boolean active) {
		// This goes through the full constructor, so only the listed values carry over. Armor,
		// extra lives, reflections, slow flags, fire delay and horse frame restart at zero instead
		// of copying spOrig.
		this(spOrig.getParent(), spOrig.getDefinition(), spOrig.getMode(), spOrig.getLocation(), spOrig.getFacing(),
			 spOrig.getScenicImage(), spOrig.getHorseImage(), spOrig.getScenicDeath(), spOrig.getFireRate(), 
			 spOrig.getFireCount(), spOrig.getHorseCount(), spOrig.getHorseCDelay(), active);
	}

	/**
	 * Gets the parent applet of this object.
	 * 
	 * @return the parent applet of this object
	 */
	public DevilRonin getParent() { return parent; }

	/**
	 * Gets the scenic image of this object.
	 * 
	 * @return the scenic image of this object
	 */
	public Image getScenicImage() { return playerScenicImage; }

	/**
	 * Gets the horse image for the scenic frame display.
	 * 
	 * @return the horse image for the scenic frame display
	 */
	public Image getHorseImage() { return horseScenicImage; }

	/**
	 * Gets the scenic player death image.
	 * 
	 * @return the scenic player death image
	 */
	public Image getScenicDeath() { return scenicDeath; }

	/**
	 * Gets the rate of fire for this object -- the maximum time until the next fire object can be
	 * fired.
	 * 
	 * @return the rate of fire for this object
	 */
	public int getFireRate() { return fireRate; }

	/**
	 * Gets the current fire delay before another fire object is allowed to be rendered.
	 * 
	 * @return the delay preventing a fire object from rendering
	 */
	public int getFireDelay() { return fireDelay; }

	/**
	 * Gets the maximum count of fire objects that can be active at any time.
	 * 
	 * @return the maximum count of fire objects that can be active at any time
	 */
	public int getFireCount() { return fireCount; }

	/**
	 * Gets the current frame of the horse image.
	 * 
	 * @return the current frame of the horse image
	 */
	public int getHorseFrame() { return horseFrame; }

	/**
	 * Gets the current delay of frame advancement based on the horse image advances.
	 * 
	 * @return the current delay of frame advancement based on the horse image advances
	 */
	public int getHorseFDelay() { return horseFrameDelay; }

	/**
	 * Gets the number of frames of the horse image to advance through.
	 * 
	 * @return the number of frames of the horse image to advance through
	 */
	public int getHorseCount() { return horseCount; }

	/**
	 * Gets the number of frame updates before the horse image advances.
	 * 
	 * @return the number of frame updates before the horse image advances
	 */
	public int getHorseCDelay() { return horseCountDelay; }

	/**
	 * Gets the current amount of armor that this object currently has. Armor is taken off before
	 * extra lives.
	 * 
	 * @return the current amount of armor that this object has
	 */
	public int getArmor() { return armor; }

	/**
	 * Gets the number of extra lives this object has. These go into effect whenever the hitpoints
	 * get down to zero, and causes this object to be revived with base hitpoints.
	 * 
	 * @return the number of extra lives that this object has
	 */
	public int getExtraLives() { return extraLives; }

	/**
	 * Gets the amount of reflections this object has.
	 * 
	 * @return the amount of reflections this object has
	 */
	public int getReflections() { return reflections; }

	/**
	 * Gets the amount of spellbreaks of this object.
	 * 
	 * @return the amount of spellbreaks of this object
	 */
	public int getSpellbreaks() { return spellbreaks; }

	/**
	 * Checks whether the input speed capabilities of this object have been slowed.
	 * 
	 * @return <code>true</code> if the input speed of this object has been slowed
	 */
	public boolean isSlowed() { return slowed; }

	/**
	 * Checks whether this object has the ability to move slowly.
	 * 
	 * @return <code>true</code> when this object can move slowly
	 */
	public boolean canSlowMove() { return slowMove; }

	/**
	 * Checks whether the facing of the previous frame was in the eastward direction, be it in the
	 * horizontal or diagonal directions.
	 * 
	 * @return <code>true</code> if the last direction was the eastward direction
	 */
	public boolean isLastEast() { return lastEast; }

	/**
	 * Sets the current parent of this object.
	 * 
	 * @param papArg the parent applet
	 */
	public void setParent(DevilRonin papArg) { parent = papArg; }

	/**
	 * Sets the current scenic image representing the player for this object.
	 * 
	 * @param imgArg the new image for this object
	 */
	public void setScenicImage(Image imgArg) { playerScenicImage = imgArg; }

	/**
	 * Sets the current horse image to display in the scenic frame.
	 * 
	 * @param imgArg the new horse image for display
	 */
	public void setHorseImage(Image imgArg) { horseScenicImage = imgArg; }

	/**
	 * Sets the scenic player death image.
	 * 
	 * @param imgArg the new scenic player death image
	 */
	public void setScenicDeath(Image imgArg) { scenicDeath = imgArg; }

	/**
	 * Sets the current frame being displayed by the horse animation process.
	 * 
	 * @param frmArg the new horse frame being displayed
	 */
	public void setHorseFrame(int frmArg) { horseFrame = frmArg; }

	/**
	 * Sets the current delay before the horse image advances.
	 * 
	 * @param delArg the new current delay before the horse image advances
	 */
	public void setHorseFDelay(int delArg) { horseFrameDelay = delArg; }

	/**
	 * Sets the maximum number of horse frames to advance through.
	 * 
	 * @param cntArg the new maximum number of horse frames that are used
	 */
	public void setHorseCount(int cntArg) { horseCount = cntArg; }

	/**
	 * Sets the frame update delay before the next horse frame advances.
	 * 
	 * @param delArg the count of frame delays before the next horse frame advances
	 */
	public void setHorseCDelay(int delArg) { horseCountDelay = delArg; }

	/**
	 * Sets the new fire rate where the smaller argument sets the faster rate of fire.
	 * 
	 * @param rateArg the new rate of fire argument
	 */
	public void setFireRate(int rateArg) { fireRate = rateArg; }

	/**
	 * Sets the fire delay -- the time between invocations of a fire.
	 * 
	 * @param delArg the new fire delay argument
	 */
	public void setFireDelay(int delArg) { fireDelay = delArg; }

	/**
	 * Sets the fire count -- the maximum number of fire objects displayed.
	 * 
	 * @param cntArg the maximum number of fire objects displayed at once
	 */
	public void setFireCount(int cntArg) { fireCount = cntArg; }

	/**
	 * Sets the armor of this object -- which can be used to negate hitpoints before the extra life
	 * process.
	 * 
	 * @param armArg the number of armor points that this object has
	 */
	public void setArmor(int armArg) { armor = armArg; }

	/**
	 * Sets the extra life count of this object.
	 * 
	 * @param livArg the new extra life count of this object
	 */
	public void setExtraLives(int livArg) { extraLives = livArg; }

	/**
	 * Sets the number of reflections that this object has.
	 * 
	 * @param refArg the new number of reflections that this object has
	 */
	public void setReflections(int refArg) { reflections = refArg; }

	/**
	 * Sets the number of spellbreaks that this object has.
	 * 
	 * @param sbkArg the new number of spellbreaks that this object has
	 */
	public void setSpellbreaks(int sbkArg) { spellbreaks = sbkArg; }

	/**
	 * Sets the current slowed state of this object.
	 * 
	 * @param sldArg the new slowed state of this object
	 */
	public void setSlowed(boolean sldArg) { slowed = sldArg; }

	/**
	 * Sets whether this object has the ability to move slowly.
	 * 
	 * @param movArg the new slow movement ability state
	 */
	public void setSlowMove(boolean movArg) { slowMove = movArg; }

	/**
	 * Sets whether the last direction was the eastward direction.
	 * 
	 * @param lastEast the new direction state
	 */
	public void setLastEast(boolean lastEast) { this.lastEast = lastEast; }

	/**
	 * Carries out the functionality of the parent class while adding functionality on to the state
	 * determined by the direction of the facing arguments whether it is east or non-east.
	 * 
	 * @param newFacing the proposed facing index
	 */
	@Override
	public void setFacing(int newFacing) {
		// The parent stores the facing first. The override only adds the east/west memory, which
		// is needed for rendering the scenic rows.
		super.setFacing(newFacing);
		if ((newFacing == Globals.FACING_E) || (newFacing == Globals.FACING_NE) || (newFacing == Globals.FACING_SE)) lastEast = true;
		else if ((newFacing == Globals.FACING_W) || (newFacing == Globals.FACING_NW) || (newFacing == Globals.FACING_SW)) lastEast = false;
	}

	/**
	 * Toggles the slow movement ability.
	 */
	public void toggleSlowMove() { slowMove = !slowMove; }

	/**
	 * Determines the next animation sequence frame when this object is active.
	 */
	@Override
	public void updateState() {
		// An inactive player neither cools down its fire delay nor animates.
		if (isActive()) {
			fireDelay--;
			if (fireDelay < 0) fireDelay = 0;
			// modes: 0 wait, 1 move, 2 attack, 3 jump, 4 other, 9 dead
			if (getMode() == Globals.BEINGMODE_WAIT) advanceStateSeq(Globals.MODE_KEYS_WAIT[getFacing()]);
			else if (getMode() == Globals.BEINGMODE_MOVE) advanceStateSeq(Globals.MODE_KEYS_MOVE[getFacing()]);
			else if (getMode() == Globals.BEINGMODE_ATTACK) {
				// The containsKey check keeps get from returning null when the current facing has
				// no attack sequence.
				if (htStateSeqs.containsKey(Globals.MODE_KEYS_ATTK[getFacing()]) &&
					htStateSeqs.get(Globals.MODE_KEYS_ATTK[getFacing()]).isSeqComplete()) {
						// A finished attack is reset before switching to wait, so the next attack
						// starts from its first frame. The completion check runs before advancing,
						// so the last attack frame stays for one more update.
						htStateSeqs.get(Globals.MODE_KEYS_ATTK[getFacing()]).resetSeq();
						setMode(Globals.BEINGMODE_WAIT);
				} else advanceStateSeq(Globals.MODE_KEYS_ATTK[getFacing()]);
			} else if (getMode() == Globals.BEINGMODE_JUMP) advanceStateSeq(Globals.MODE_KEYS_JUMP[getFacing()]);
			else if (getMode() == Globals.BEINGMODE_OTHER) advanceStateSeq(Globals.MODE_KEYS_OTHR[getFacing()]);
			else if (getMode() == Globals.BEINGMODE_DEATH) {
				advanceStateSeq(Globals.MODE_KEYS_DEAD[getFacing()]);
				// Deactivates on the final frame, for example frame 5 of a 6-frame sequence. After
				// that the isActive check stops all further updates.
				if (getCurrStateSeq().getCurrFrame() == getCurrStateSeq().getFrameCount() - 1) setActive(false);
			}
		}
	}
	
	/**
	 * Modifies the hitpoints so that armor points get resolved before the hitpoints and extra life
	 * points.
	 * 
	 * @param hitChg the number to modify the hitpoints by
	 */
	@Override
	public void modifyHitpoints(int hitChg) {
		// Only damage is absorbed, and only while armor is positive. Example: armor 3 and hitChg
		// -5 gives armor -2, and the -2 passes on to hitpoints.
		if ((hitChg < 0) && (armor > 0)) {
			armor += hitChg;
			// Armor is left at the negative overflow rather than zero. The armor > 0 test keeps it
			// from absorbing later hits.
			if (armor < 0) hitChg = armor;
			else hitChg = 0;
		}
		// Healing (positive hitChg) bypasses armor entirely.
		setHitpoints(getHitpoints() + hitChg);
		// The mode 9 check means a player already dying does not spend extra lives on further
		// hits. Otherwise hitpoints above base are clamped back to base.
		if ((getHitpoints() <= 0) && (getMode() != Globals.BEINGMODE_DEATH)) {
			if (getExtraLives() > 0) {
				// A revive restores full base hitpoints no matter how far below zero the hit went.
				// For example, base 10 and hitpoints -4 become 10.
				setHitpoints(getBaseHitpoints());
				setExtraLives(getExtraLives() - 1);
			} else setMode(Globals.BEINGMODE_DEATH);
		} else if (getHitpoints() > getBaseHitpoints()) setHitpoints(getBaseHitpoints());
	}

	/**
	 * Renders this object for the given game mode. The scenic mode draws the horse and rider (or the
	 * death image), the castle mode draws the current frame of the image bank.
	 * 
	 * @param grx the graphics engine that is used for object rendering purposes
	 * @param obs the image observer
	 * @param gameMode the game mode to be drawn for
	 */
	public void render(Graphics grx, ImageObserver obs, int gameMode) {
		// The scenic mode draws the horse and rider, and the castle mode draws the image bank
		// frame. Any other mode draws nothing.
		if (gameMode == Globals.MODE_SCENIC) {
			// The death image uses the same destination rectangle as the horse and takes the
			// top-left horse-sized cell of its image.
			if (getMode() == Globals.BEINGMODE_DEATH)
				grx.drawImage(scenicDeath, getLocationX() - Globals.HORSEBOUND_X / 2 + Globals.PLAYRBOUND_X / 2, getLocationY(), getLocationX() + Globals.HORSEBOUND_X / 2 + 
							  Globals.PLAYRBOUND_X / 2, getLocationY() + Globals.HORSEBOUND_Y, 0, 0, Globals.HORSEBOUND_X, Globals.HORSEBOUND_Y, obs);
			else {
				// The horse is centred on the player. With a horse width of 48 and a player width
				// of 16, it starts 16 pixels left of the player. The column is horseFrame, and the
				// row is 0 when the last horizontal facing was west and 1 when it was east.
				grx.drawImage(horseScenicImage, getLocationX() - Globals.HORSEBOUND_X / 2 + Globals.PLAYRBOUND_X / 2, getLocationY(), getLocationX() + Globals.HORSEBOUND_X / 2 +
							  Globals.PLAYRBOUND_X / 2, getLocationY() + Globals.HORSEBOUND_Y, getHorseFrame() * Globals.HORSEBOUND_X, (!lastEast) ? 0 :
							  Globals.HORSEBOUND_Y, getHorseFrame() * Globals.HORSEBOUND_X + Globals.HORSEBOUND_X, (!lastEast) ? Globals.HORSEBOUND_Y : Globals.HORSEBOUND_Y * 2, obs);
				// The player sheet has two columns: column 0 while the parent reports the player
				// can fire, column 1 otherwise. Rows follow the same west/east rule as the horse.
				grx.drawImage(playerScenicImage, getLocationX(), getLocationY(), getLocationX() + Globals.PLAYRBOUND_X, getLocationY() + Globals.PLAYRBOUND_Y,
							  (parent.playerCanFire()) ? 0 :  Globals.PLAYRBOUND_X, (!lastEast) ? 0 : Globals.PLAYRBOUND_Y, (parent.playerCanFire()) ? Globals.PLAYRBOUND_X : 
							  Globals.PLAYRBOUND_X * 2, (!lastEast) ? Globals.PLAYRBOUND_Y : Globals.PLAYRBOUND_Y * 2, obs);
			}
		} else if (gameMode == Globals.MODE_CASTLE) grx.drawImage(getImageBank(), getLocationX(), getLocationY(), getLocationX() + getFrameWidth(), getLocationY() + getFrameHeight(),
													 getFramenum() * getFrameWidth(), 0, getFramenum() * getFrameWidth() + getFrameWidth(), getFrameHeight(), obs);
	}

	/**
	 * Resets the horse frame, the facing and the fire delay for the scenic view.
	 */
	public void scenicReset() {
		horseFrame = 0;
		// Goes through the overridden setFacing, so lastEast also becomes true.
		setFacing(Globals.FACING_E);
		fireDelay = 0;
	}

	/**
	 * Updates the horse frame display code if enough time has elapsed to do so, and resets counting
	 * loop if necessary.
	 */
	public void nextHorseFrame() {
		// Advances one horse frame every horseCountDelay calls. With a delay of 3 and horseCount
		// 4, the frames run 0 then 1, 2, 3, 4, 1, ...
		horseFrameDelay++;
		if (horseFrameDelay >= horseCountDelay) {
			horseFrame++;
			// The wrap goes to 1, not 0, so frame 0 only appears after a reset until the first
			// wrap.
			if (horseFrame > horseCount) horseFrame = 1;
			horseFrameDelay = 0;
		}
	}

	/**
	 * Returns a copy of this object with the given activity state.
	 * 
	 * @param isActive the activity state of the returned object
	 * @return an instance of this object
	 */
	public Player getInstance(boolean isActive) { return new Player(this, isActive); }
}
