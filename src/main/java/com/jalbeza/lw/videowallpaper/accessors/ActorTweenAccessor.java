/*
 * Lets the tween engine animate any scene2d Actor through seven tween types covering position,
 * alpha, uniform scale, rotation and size. The engine reads start values with getValues and
 * applies interpolated ones with setValues on each update. The Object overloads cast to Actor and
 * forward to the typed overloads.
 */
package com.jalbeza.lw.videowallpaper.accessors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * <p> Allows to animate Actor objects </p>
 */
public class ActorTweenAccessor implements TweenAccessor {

public static final int POSITION_Y = 2;
public static final int POSITION_X = 1;
public static final int POSITION_XY = 3;
public static final int ALPHA = 4;
public static final int SCALE = 5;
public static final int ROTATION = 6;
public static final int WIDTH_HEIGHT = 7;
	
	@Override
	public int getValues(Object target, int tweenType, float[] values) {
		return getValues((Actor) target, tweenType, values);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] values) {
		setValues((Actor) target, tweenType, values);
	}
	
	public int getValues (Actor target, int tweenType, float[] values) {
		
		// Most types fill one slot, so 1 is the default; POSITION_XY and WIDTH_HEIGHT raise it to
		// 2, and an unhandled code reports -1.
		int returnValues = 1;
		
		switch (tweenType) {
			
			case POSITION_X:   values[0] = target.getX();
				               break;
				
			case POSITION_Y:   values[0] = target.getY();
				               break;
				
		    case POSITION_XY:  values[0] = target.getX();
	                           values[1] = target.getY();
	                           returnValues = 2;
				               break;
				
			// Alpha lives in the actor's Color, so it is read and later written as that object's a
			// field.
			case ALPHA:        values[0] = target.getColor().a;
				               break;
				
			// Only scaleX is captured; setValues passes the tweened value to setScale for both
			// axes, so an actor with differing X and Y scales ends up uniform.
			case SCALE:        values[0] = target.getScaleX();
				               break;
				
			case ROTATION:     values[0] = target.getRotation();
				               break;
			
			case WIDTH_HEIGHT: values[0] = target.getWidth();
                               values[1] = target.getHeight();
                               returnValues = 2;
				               break;
				
			default:           returnValues = -1;
				               break;
			
		}
		
		return returnValues;
	}

	public void setValues (Actor target, int tween, float[] values) {
		
		switch (tween) {
		
			case POSITION_X:   target.setX(values[0]);
				               break;
			
			case POSITION_Y:   target.setY(values[0]);
				               break;
				
			case POSITION_XY:  target.setX(values[0]);
							   target.setY(values[1]);
				               break;
			
			case ALPHA:        target.getColor().a = values[0];
				               break;
				
			case SCALE:        target.setScale(values[0]);
				               break;
				
			case ROTATION:     target.setRotation(values[0]);
				               break;
				
			// Width and height are set independently, so a size tween can change the aspect ratio:
			// with values {100, 50} the actor becomes 100 wide and 50 high.
			case WIDTH_HEIGHT: target.setWidth(values[0]);
							   target.setHeight(values[1]);
				               break;
				
			// Unknown codes leave the actor unchanged.
			default:           break;
		
		}
		
	}
	

}
