/*
 * Lets the tween engine animate a scene2d Group by position, alpha or uniform scale. Unlike the
 * actor accessors it has no rotation or size types, so codes 6 and 7 fall to the default branches.
 * getValues fills the shared array and returns how many slots it used, and setValues writes the
 * interpolated values back to the group.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.scenes.scene2d.Group;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate Group objects </p>
 */
public class GroupTweenAccessor implements TweenAccessor {

public static final int POSITION_Y = 2;
public static final int POSITION_X = 1;
public static final int POSITION_XY = 3;
public static final int ALPHA = 4;
public static final int SCALE = 5;
	
	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((Group) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((Group) target, tweenType, values);
	}
	
	public int getValues (Group target, int tweenType, float[] values) {
		
		// Every case except POSITION_XY uses one slot; an unknown code returns -1.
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
				
			// Only scaleX is captured, and setScale in setValues applies the tweened value to both
			// axes, so a group with differing X and Y scales ends up uniform.
			case SCALE: values[0] = target.getScaleX();
				break;
			
			default: returnValues = -1;
				break;
			
		}
		
		return returnValues;
	}

	public void setValues (Group target, int tween, float[] values) {
		
		switch (tween) {
		
			case POSITION_X: target.setX(values[0]);
				break;
			
			case POSITION_Y: target.setY(values[0]);
				break;
				
			case POSITION_XY: target.setX(values[0]);
							  target.setY(values[1]);
				break;
			
			case ALPHA: target.getColor().a = values[0];
				break;
				
			case SCALE: target.setScale(values[0]);
				break;
				
			// Unhandled codes leave the group as it is.
			default:
				break;
		
		}
		
	}
	

}
