/*
 * Lets the tween engine move a ScrollPane or animate its scroll offsets, each as a pair of floats.
 * getValues reports the pair for a tween type and setValues writes it back. The Object overloads
 * cast to ScrollPane and forward.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate the position and scroll of ScrollPane actors </p>
 */
public class ScrollPaneAccessor implements TweenAccessor {

public static final int POSITION = 1;
public static final int SCROLL = 2;

	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((ScrollPane) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((ScrollPane) target, tweenType, values);
	}
	
	public int getValues (ScrollPane target, int tweenType, float[] values) {
		
		// Both supported types use two slots, so 2 is the default and only an unknown code changes
		// it to -1.
		int returnValues = 2;
		
		switch (tweenType) {
			
			case POSITION: 
			                   values[0] = target.getX();
			                   values[1] = target.getY();
				break;
				
			case SCROLL: 
			                   values[0] = target.getScrollX();
			                   values[1] = target.getScrollY();
				break;
				
			default: returnValues = -1;
				break;
			
		}
		
		return returnValues;
	}

	public void setValues (ScrollPane target, int tween, float[] values) {
		
		switch (tween) {
		
			case POSITION: 
			                   target.setPosition(values[0], values[1]);
				break;
			
			case SCROLL:
			                   // Scroll X and Y are set one after the other, so a SCROLL tween
			                   // moves the visible area on both axes each update.
			                   target.setScrollX(values[0]);
			                   target.setScrollY(values[1]);
				break;
				
			// Unknown codes leave both position and scroll unchanged.
			default:
				break;
		
		}
		
	}
	

}
