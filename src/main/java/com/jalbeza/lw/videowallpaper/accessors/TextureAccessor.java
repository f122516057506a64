/*
 * Lets the tween engine animate any scene2d Actor's position or per-axis scale, each as a pair of
 * floats. getValues returns 2 for both types and -1 otherwise. setValues applies the pair with
 * setPosition or setScale, and the Object overloads cast to Actor and forward.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate the position and scale of actors </p>
 */
public class TextureAccessor implements TweenAccessor {

public static final int POSITION = 1;
public static final int SCALE = 2;

	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((Actor) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((Actor) target, tweenType, values);
	}
	
	public int getValues (Actor target, int tweenType, float[] values) {
		
		int returnValues = 2;
		
		switch (tweenType) {
			
			case POSITION: 
			                   values[0] = target.getX();
			                   values[1] = target.getY();
				break;
				
			// Scale X and Y are read and written separately: with values {2, 0.5} the actor ends
			// up twice as wide and half as tall.
			case SCALE: 
			                   values[0] = target.getScaleX();
			                   values[1] = target.getScaleY();
				break;
				
			default: returnValues = -1;
				break;
			
		}
		
		return returnValues;
	}

	public void setValues (Actor target, int tween, float[] values) {
		
		switch (tween) {
		
			case POSITION: 
			                   target.setPosition(values[0], values[1]);
				break;
			
			case SCALE:
			                   target.setScale(values[0], values[1]);
				break;
				
			// Unknown codes leave the actor unchanged.
			default:
				break;
		
		}
		
	}
	

}
