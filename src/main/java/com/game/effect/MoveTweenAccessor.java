/*
 * Links the Universal Tween Engine to scene2d actors. The engine calls getValues to read an
 * actor's current values into an array, then calls setValues on each step with interpolated
 * values. The count that getValues returns tells the engine how many array slots to tween.
 */
package com.game.effect;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween types for every Actor: 1 x, 2 y, 3 x and y, 4 alpha, 7 scale x and y, 8 rotation.
 */
public class MoveTweenAccessor implements TweenAccessor<Actor> {
	public static final int X = 1;
	public static final int Y = 2;
	public static final int XY = 3;
	public static final int ALPHA = 4;
	public static final int SCALE_XY = 7;
	public static final int ROTATION = 8;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case X:
			returnValues[0] = target.getX();
			return 1;
		case Y:
			returnValues[0] = target.getY();
			return 1;
		case XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		case ALPHA:
			returnValues[0] = target.getColor().a;
			return 1;
		case SCALE_XY:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			return 2;
		case ROTATION:
			returnValues[0] = target.getRotation();
			return 1;
		// An unknown type reports zero values, so the engine has nothing to interpolate, and
		// setValues ignores that type as well.
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case X:
			target.setX(newValues[0]);
			break;
		case Y:
			target.setY(newValues[0]);
			break;
		case XY:
			target.setX(newValues[0]);
			target.setY(newValues[1]);
			break;
		case ALPHA:
			// Alpha is written straight into the actor's Color, which the actor's draw multiplies
			// into what it renders.
			target.getColor().a = newValues[0];
			break;
		case SCALE_XY:
			target.setScale(newValues[0], newValues[1]);
			break;
		case ROTATION:
			target.setRotation(newValues[0]);
			break;
		default:
			break;
		}
	}
}
