package app.bank;

import app.ui.EventTask;
import app.ui2.Widget;
import app.ui2.Window;
import render.Renderer;
import ui.ListItem;
import ui.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Window that shows secret masked as asterisks above a 3-by-3 grid of buttons labelled with the
 * digits 0–8 in random order. Each button's EventTask carries its digit. The constructor sets
 * neither secret nor picked, so both must be assigned before buildBoard runs. buildBoard can be
 * called again to clear the board and reshuffle.
 */
public final class ShuffleGame extends Window {
	public String secret;
	public ArrayList picked;
	
	public ShuffleGame(Renderer renderer, String title, int width, int height) {
        super(renderer, title, width, height);
    }

	@Override
	public void refresh() {
	}

	public void buildBoard() {
		// Removes every existing child so a rebuild starts from an empty board.
		for (; this.children2.size() > 0; this.children2.remove((Widget) this.children2.get(0)));
		picked.clear();
		StringBuilder stringbuilder = new StringBuilder();
		for (int i = 0; i < secret.length(); i++) {
			stringbuilder.append("*");
		}
		String str = stringbuilder.toString();
		TextElement button = new TextElement(90, 3, str);
		button.color = 0xff0000;
		addChild(button);
		for (int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++) {
				int random = new Random().nextInt(9);
				// Redraws until it gets an unused digit, so the nine buttons always hold a
				// permutation of 0 to 8.
				while (picked.contains(random)) {
					random = new Random().nextInt(9);
				}
				picked.add(random);
				String str1 = "" + random;
				EventTask actionlistener = new EventTask(this, random, 3);
				ListItem element = new ListItem();
				element.background = 10000536;
				element.idleAlpha = 160;
				element.textVar = -1;
				element.spacing = -1;
				element.framed = true;
				element.pressed = false;
				element.hint = null;
				element.label = str1;
				// i picks the column (x = 20, 80, 140) and j picks the row (y = 20, 50, 80).
				element.x = i * 60 + 20;
				element.y = j * 30 + 20;
				element.width = 40;
				element.height = 20;
				element.listener = actionlistener;
				addChild(element);
			}
		}
		// Places every child relative to the window's x2 and y2 plus the child's offsets, moving
		// it 12 pixels lower when the window has a header.
		for(Iterator iterator = children2.iterator(); iterator.hasNext();) {
            Widget component = (Widget) iterator.next();
            int j = 0;
            if(hasHeader)
                j += 12;
            component.x = x2 + component.offsetX;
            component.y = y2 + component.offsetY + j;
        }
	}
}
