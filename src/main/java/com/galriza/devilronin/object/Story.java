/*
 * Holds one story screen: name, title, lines of text, background image, text colour and effect
 * name. The constructor and setStoryText copy each line and record the length of the longest one,
 * which callers read through getLongestText.
 */
package com.galriza.devilronin.object;

import java.awt.Image;

public class Story
{
	// Attributes
	private String storyName;
	private String storyTitle;
	private String[] storyText;
	private Image background;
	private int textColor;
	private String effect;
	/**
	 * Character count of the longest line; 0 when there are no lines.
	 */
	private int longestText = 0;
	
	// Constructor
	public Story(String name, String title, String[] text, Image background, int textColor, String effect)
	{
		this.storyName = new String(name);
		this.storyTitle = new String(title);
		this.storyText = new String[text.length];
		for(int i=0; i < text.length; i++)
		{
			this.storyText[i] = new String(text[i]);
			longestText = Math.max(longestText, storyText[i].length());
		}
		this.background = background;
		this.textColor = textColor;
		this.effect = new String(effect);
	}
	
	// Getters
	public String getStoryName()
	{
		return storyName;
	}

	public String getStoryTitle()
	{
		return storyTitle;
	}

	public String[] getStoryText()
	{
		// Returns the internal array, so changing its elements bypasses the longestText
		// measurement.
		return storyText;
	}

	public Image getBackground()
	{
		return background;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public String getEffect()
	{
		return effect;
	}
	
	public int getLongestText()
	{
		return longestText;
	}
	
	public int getStoryTextLength()
	{
		return storyText.length;
	}
	
	public String getStoryTextAt(int i)
	{
		// Indices past the end yield an empty string instead of throwing, e.g. with three lines
		// index 5 gives "", while a negative index still throws ArrayIndexOutOfBoundsException.
		if(i < storyText.length)
			return storyText[i];
		else
			return new String();
	}
	
	// Setters
	public void setStoryName(String storyName)
	{
		this.storyName = new String(storyName);
	}

	public void setStoryTitle(String storyTitle)
	{
		this.storyTitle = new String(storyTitle);
	}

	public void setStoryText(String[] storyText)
	{
		// Replaces the lines and measures longestText again from the new lines.
		this.storyText = new String[storyText.length];
		longestText = 0;
		for(int i=0; i < storyText.length; i++)
		{
			this.storyText[i] = new String(storyText[i]);
			longestText = Math.max(longestText, this.storyText[i].length());
		}
	}

	public void setBackground(Image background)
	{
		this.background = background;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public void setEffect(String effect)
	{
		this.effect = new String(effect);
	}
	
	/**
	 * Overrides the measured value until the next setStoryText measures the lines again.
	 */
	public void setLongestText(int longestText) {
		this.longestText = longestText;
	}
}
