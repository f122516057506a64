/*
 * Lets the tween engine animate an Image by its position, alpha, uniform scale, rotation or size.
 * The engine calls getValues to capture start values for a tween type, and then calls setValues
 * with interpolated values; the Object overloads only cast to Image and forward, so any other
 * target fails with a ClassCastException. Each tween type moves one or two floats through the
 * shared values array.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate Image actors </p>
 */
public class ActorAccessor implements TweenAccessor {

/**
 * Tween type codes are meaningful only with this accessor, since other accessors reuse the same
 * numbers for other properties.
 */
public static final int POSITION_Y = 2;
public static final int POSITION_X = 1;
public static final int POSITION_XY = 3;
public static final int ALPHA = 4;
public static final int SCALE = 5;
public static final int ROTATION = 6;
public static final int WIDTH_HEIGHT = 7;
	
	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((Image) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((Image) target, tweenType, values);
	}
	
	public int getValues (Image target, int tweenType, float[] values) {
		
		// The returned count tells the engine how many slots of values are used: 1 by default, 2
		// for the paired types, and -1 for an unknown code.
		int returnValues = 1;
		
		switch (tweenType) {
			
			case POSITION_X: values[0] = target.getX();
				break;
				
			case POSITION_Y: values[0] = target.getY();
				break;
				
		    case POSITION_XY: values[0] = target.getX();
	                          values[1] = target.getY();
	                          returnValues = 2;
				break;
				
			case ALPHA: values[0] = target.getColor().a;
				break;
				
			// Scale is tweened as one uniform value: only X is read here, and setValues applies it
			// to both axes.
			case SCALE: values[0] = target.getScaleX();
				break;
				
			case ROTATION: values[0] = target.getRotation();
				break;
			
			case WIDTH_HEIGHT: values[0] = target.getWidth();
                               values[1] = target.getHeight();
                               returnValues = 2;
				break;
				
			default: returnValues = -1;
				break;
			
		}
		
		return returnValues;
	}

	public void setValues (Image target, int tween, float[] values) {
		
		switch (tween) {
		
			case POSITION_X: target.setX(values[0]);
				break;
			
			case POSITION_Y: target.setY(values[0]);
				break;
				
			case POSITION_XY: target.setX(values[0]);
							  target.setY(values[1]);
				break;
			
			// Alpha is written straight into the actor's color object, which leaves its red, green
			// and blue untouched.
			case ALPHA: target.getColor().a = values[0];
				break;
				
			case SCALE: target.setScale(values[0]);
				break;
				
			case ROTATION: target.setRotation(values[0]);
				break;
				
			case WIDTH_HEIGHT: target.setWidth(values[0]);
							   target.setHeight(values[1]);
				break;
				
			default:
				break;
		
		}
		
	}
	

}
