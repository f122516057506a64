/*
 * Lets the tween engine animate a Sprite's scale, alpha, position or rotation. getValues copies
 * the current values into the shared array and returns how many it used, and setValues writes
 * interpolated values back through the Sprite setters. The Object overloads cast to Sprite and
 * forward. Its codes differ from the actor accessors: here 1 means scale, not x position.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate Sprite objects </p>
 */
public class SpriteAccessor implements TweenAccessor {

public static final int SCALE = 1;
public static final int ALPHA = 2;
public static final int POSITION = 3;
public static final int ROTATION = 4;
	
	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((Sprite) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((Sprite) target, tweenType, values);
	}
	
	public int getValues (Sprite target, int tweenType, float[] values) {
		
		int returnValues = 1;
		
		switch (tweenType) {
			
			// Unlike the actor accessors, scale is tweened per axis, so X and Y scales keep their
			// own start and end values.
			case SCALE:
			                 values[0] = target.getScaleX();
			                 values[1] = target.getScaleY();
	                         returnValues = 2;
				break;
				
			case ALPHA: values[0] = target.getColor().a;
				break;
				
			case POSITION: values[0] = target.getX();
	                       values[1] = target.getY();
	                       returnValues = 2;
				break;
				
			case ROTATION: values[0] = target.getRotation();
				break;
			
			// An unknown code returns -1 and leaves the values array unwritten.
			default: returnValues = -1;
				break;
			
		}
		
		return returnValues;
	}

	public void setValues (Sprite target, int tween, float[] values) {
		
		switch (tween) {
		
			case SCALE:
			                   target.setScale(values[0], values[1]);
				break;
			
			// setAlpha changes only the alpha channel of the sprite's color.
			case ALPHA: target.setAlpha(values[0]);
				break;
				
			case POSITION:       target.setPosition(values[0], values[1]);
				                 break;
				
			case ROTATION: target.setRotation(values[0]);
				break;
				
			default:
				break;
		
		}
		
	}
	

}
