package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A skin CheckBox that starts in the given checked state.
 */
public class MyCheckBox extends CheckBox {

	public MyCheckBox(String text, Skin skin, String styleName, boolean checked) {
		super(text, skin, styleName);
		setChecked(checked);
	}
}
