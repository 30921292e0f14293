package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A vertical list of MyListItem rows, one every itemH from the top, for a ScrollPane. Only the
 * rows take touches; a tap selects the row it lands on before the caller's click listeners run.
 */
public class MyListView extends WidgetGroup {
	private final MyListItem[] items;
	private final float itemH;
	private int selectedIndex = -1;

	public MyListView(MyListItem[] items, List.ListStyle style, float itemH) {
		this.items = items;
		this.itemH = itemH;
		for (MyListItem item : items) {
			addActor(item);
		}
		setTouchable(Touchable.childrenOnly);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				for (int i = 0; i < items.length; i++) {
					if (items[i] == event.getTarget()) {
						selectedIndex = i;
					}
				}
			}
		});
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public void layout() {
		for (int i = 0; i < items.length; i++) {
			items[i].setY(getHeight() - (i + 1) * itemH + (itemH - items[i].getHeight()) / 2);
		}
	}

	@Override
	public float getPrefWidth() {
		return items.length > 0 ? items[0].getWidth() : 0;
	}

	@Override
	public float getPrefHeight() {
		return items.length * itemH;
	}

	public MyListItem getSelection() {
		return selectedIndex < 0 ? null : items[selectedIndex];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
