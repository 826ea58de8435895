/*
 * Manages a centred, translucent window that owns a list of widgets and routes layout, drawing,
 * mouse and keyboard input to them. The constructors compute a centred corner from the canvas
 * size. moveTo rebuilds each widget's absolute position from the offsets stored by addChild,
 * adding 12 px below the title header when hasHeader is set. handleClick gives a mouse target
 * first claim on the window area, then makes passes over widgets, tab contents and children,
 * sharing a 150 ms click debounce through Client.lastClickTime. handleKey edits the text of the
 * first enabled text-input widget, and draw paints the header, background and widgets in that
 * order.
 */
package app.ui2;

import app.ui.CompositeHelper;

import client.Client;

import app.ui4.StatusPanel;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import keyboard.KeyTable;
import render.Renderer;
import ui.BlankElement;
import ui.ExpandableList;
import ui.ListItem;
import ui.ListPanel;
import ui.TabPanel;
import ui.panel.ListenerAdapter;

public abstract class Window {
	
	/**
	 * The canvas
	 * */
	public Renderer canvas2;
	
	/**
	 * Margin for positioning
	 * */
	public int marginX, marginY;
	
	/**
	 * Position of the window which includes
	 * the title header, if any.
	 * */
	public int x2, y2;
	
	/**
	 * Dimensions of the window, includes
	 * those of the title header, if any.
	 * */
	public int width2, height2;

	/**
	 * The text to display on the title header
	 * */
	public String title;
	
	/**
	 * The theme/template
	 * */
	public CompositeHelper theme;

	/**
	 * Determines if the window has a title header.
	 * You may remove it by setting this to false.
	 * */
	public boolean hasHeader;
	
	/**
	 * If set, the window's background is not drawn.
	 * */
	public boolean hidden;
	
	/**
	 * The translucency of the window
	 * Default: 160
	 * */
	public int alpha;
	
	/**
	 * The color of the window's background
	 * Default: 10000536
	 * */
	public int color;

	/**
	 * The header
	 * */
	public StatusPanel titleLabel;
	
	/**
	 * When set, handleClick sends each click inside the window bounds to it, and no widget sees
	 * the event.
	 */
	public ListenerAdapter mouseTarget;
	
	public ListItem closeButton;
	
	/**
	 * Top-level widgets in the order added; handleClick and handleKey give earlier entries first
	 * claim.
	 */
	public ArrayList children2;
	
	/**
	 * Leaves every field at its default, so canvas2 and children2 are null and must be assigned
	 * before addChild, layout or draw.
	 */
	public Window() { }
	
	/**
	 * The constructor
	 * @param canvas2 - your canvas
	 * @param title - header text to display
	 * @param width2 - window width
	 * @param height2 - window height
	 * */
	public Window(Renderer canvas2, String title, int width2, int height2) {
		this.alpha = 160;
		this.color = 10000536;
		this.children2 = new ArrayList();
		this.canvas2 = canvas2;
		this.marginX = 10;
		this.marginY = 10;
		titleLabel = new StatusPanel(canvas2.width / 2 + marginX - width2 / 2 - marginX,
				canvas2.height / 2 + marginY - height2 / 2 - marginY, width2, title);
		titleLabel.offsetX = marginX;
		titleLabel.offsetY = marginY;
		titleLabel.canvas = canvas2;
		
		// These coordinates are only initial; moveTo overwrites them.
		closeButton = new ListItem(canvas2.width + marginX - width2 - 70, canvas2.height + marginY - height2 - 6,
				20, 20, "Close");
		closeButton.framed = true;
		closeButton.offsetX = -50;
		closeButton.offsetY = 14;
		closeButton.width = 75;
		closeButton.spacing = -4;
		closeButton.height = 12;
		closeButton.canvas = canvas2;
		
		hasHeader = true;

		this.title = title;
		
		// x2 and y2 are still 0 at this point, so the title's offsets become 0 and moveTo places
		// the title exactly at the window corner.
		if(titleLabel != null) {
			titleLabel.content = title;
			titleLabel.offsetX = x2;
			titleLabel.offsetY = y2;
		}
	
		// The margins are added and then subtracted, so x2 is canvas2.width / 2 - width2 / 2: an
		// 800 px canvas and a 200 px window give x2 = 300.
		x2 = canvas2.width / 2 + marginX - width2 / 2 - marginX;
		y2 = canvas2.height / 2 + marginY - height2 / 2 - marginY;
		this.width2 = width2;
		this.height2 = height2;
	}
	
	/**
	 * Creates the window without header text and close button.
	 * This will use the canvas width and height for the
	 * center on screen coord calculations.
	 * 
	 * @param	canvas2	- 	the Canvas
	 * @param	marginX	-	horizontal margin
	 * @param	marginY	-	vertical margin
	 * @param	width2	-	the width of the window and its header
	 * @param	height2	-	the height of the window includes the header
	 */
	public Window(Renderer canvas2, int marginX, int marginY, int width2, int height2) {
		// The title field is still null when passed to the StatusPanel. closeButton stays null and
		// hasHeader stays false, so no 12 px header gap is applied.
		this.alpha = 160;
		this.color = 10000536;
		this.children2 = new ArrayList();
		this.canvas2 = canvas2;
		this.marginX = marginX;
		this.marginY = marginY;
		titleLabel = new StatusPanel(canvas2.width / 2 + marginX - width2 / 2 - marginX,
				canvas2.height / 2 + marginY - height2 / 2 - marginY, width2, title);
		titleLabel.offsetX = marginX;
		titleLabel.offsetY = marginY;
		titleLabel.canvas = canvas2;
		x2 = (canvas2.width / 2) + marginX - (width2 / 2) - marginX;
		y2 = (canvas2.height / 2) + marginY - (height2 / 2) - marginY;
		this.width2 = width2;
		this.height2 = height2;
	}

	/**
	 * Stores the widget's position as its offset inside the window. x becomes absolute at once,
	 * while y gets only the header gap until the next moveTo or layout adds y2.
	 */
	public final void addChild(Widget widget) {
		widget.canvas = canvas2;
		widget.offsetX = widget.x;
		widget.offsetY = widget.y;
		widget.x += x2;
		widget.y += hasHeader ? 12 : 0;
		children2.add(widget);
	}

	/**
	 * Snaps the window to the top-left corner when it
	 * lies within 10 pixels of it.
	 * */
	public final void snapToOrigin() {
		// Snaps when the corner lies within 10 px of the origin: x2 = 6 and y2 = -3 snap to 0, 0,
		// while x2 = 11 does not.
		if(x2 - 10 <= 0 && y2 - 10 <= 0 && x2 + width2 + 10 >= 0 && y2 + height2 + 10 >= 0) {
			x2 = 0;
			y2 = 0;
			marginX = 0;
			marginY = 0;
			// Widgets are re-placed from their offsets, and their children go 3 px past the
			// widget's width instead of going through layoutChildren.
			for(Object o : children2) {
				Widget widget = (Widget)o;
				int header = hasHeader ? 12 : 0;
				widget.x = widget.offsetX + x2;
				widget.y = widget.offsetY + header + y2;
				for(Object o2 : widget.children) {
					Widget child = (Widget)o2;
					child.x = child.offsetX + x2 + widget.width + 3;
					child.y = child.offsetY + header + y2;
				}
			}
		}
	}

	public final int getX() {
		return x2;
	}

	public final int getWidth() {
		return width2;
	}

	public final int getHeight() {
		return height2;
	}

	public final void layout() {
		moveTo(canvas2.width / 2 + marginX - (width2 / 2) - marginX, canvas2.height / 2 + marginY - (height2 / 2) - marginY);
	}

	/** Puts the window's corner at x, y, and its title, close button and widgets by their offsets. */
	public final void moveTo(int x, int y) {
		x2 = x;
		y2 = y;
		if(titleLabel != null) {
			titleLabel.x = titleLabel.offsetX + x2;
			titleLabel.y = titleLabel.offsetY + y2;	
		}
		if(closeButton != null) {
			// Needs titleLabel, which both constructors set. With offsets -50 and 14 and a width
			// of 75, the button's right edge meets x2 plus the title width, and its top sits at
			// y2.
			closeButton.x = closeButton.offsetX + x2 + titleLabel.width - 25;
			closeButton.y = closeButton.offsetY + y2 - 14;
		}
		for(Object o : children2) {
			Widget widget = (Widget)o;
			widget.x = widget.offsetX + x2;
			widget.y = widget.offsetY + y2 + (hasHeader ? 12 : 0);
			// Passes the same header gap down, so nested children add it again at each level.
			widget.layoutChildren((hasHeader ? 12 : 0));
			if(widget instanceof ListPanel) {
			}
			if(widget instanceof TabPanel) {
				TabPanel tabPanel = (TabPanel)widget;
				
				tabPanel.layoutTabs();
			}
		}
		 
	}

	/**
	 * Forwards the wheel event to every top-level widget, and also to the scrollbars of ListPanels
	 * held directly by a TabPanel.
	 */
	public final void handleDrag(int dx, int dy, int wheelDelta) {
		for(Object o : children2) {
			Widget widget = (Widget)o;
			widget.handleDrag(dx, dy, wheelDelta);
			if(widget instanceof TabPanel) {
				for(Object o2 : widget.children) {
					Widget widget2 = (Widget)o2;
					if(widget2 instanceof ListPanel) {
						 ((ListPanel)widget2).scrollbar.handleDrag(dx, dy, wheelDelta);
					}			
				}
			}
		}
	}

	public boolean handleClick(boolean flag, int x, int y, int clicks, int btn) {
		// When Client.instance.state is 9, the window ignores the event and reports it as
		// unhandled.
		if(Client.instance.state == 9) {
			return false;
		} else {
			boolean hovered = false;
			// The mouse target claims the whole window area and returns true even when there is no
			// click or flag is false.
			if(mouseTarget != null && x >= x2 && y >= y2 && x <= x2 + width2 && y <= y2 + height2) {
				if(clicks > 0 && flag) {
					mouseTarget.onClick(x, y, btn);
				}
				
				return true;
			}
			// A click fires only if more than 150 ms have passed since Client.lastClickTime. When
			// flag is false, a qualifying click is still consumed but does not call onClick.
			try {
				for(Object o1 : children2) {
					Widget widget = (Widget)o1;
					if(widget != null && !widget.disabled) {
						if(widget instanceof ExpandableList && widget.hitTest(x, y)) {
							if(clicks > 0 && widget.getListener() != null && (System.currentTimeMillis() - Client.lastClickTime) > 150L) {
								if(flag) {
									widget.getListener().onClick(x, y, btn);
									widget.getListener().onHover(x, y);
									Client.lastClickTime = System.currentTimeMillis();
									return true;
								}
								else {
									return true;
								}
							}
							if(widget.getListener() != null) {
								widget.getListener().onHover(x, y);
							}
						} else if(widget instanceof ExpandableList && !widget.hitTest(x, y)) {
							((ExpandableList)widget).expanded = false;
							// A pointer outside the list has just collapsed it; it is also dropped
							// as ExpandableList.lastExpanded and reset to originalHeight.
							if(ExpandableList.lastExpanded == (ExpandableList)widget) {
								ExpandableList.lastExpanded = null;
							}
							((ExpandableList)widget).height = ((ExpandableList)widget).originalHeight;
							if(ExpandableList.lastExpanded == (ExpandableList)widget) {
								ExpandableList.lastExpanded = null;
							}
						} else if(widget instanceof TabPanel && widget.hitTest(x, y) && widget.getListener() != null) {
							if(clicks > 0 && widget.getListener() != null && (System.currentTimeMillis() - Client.lastClickTime) > 150L) {
								if(flag) {
									widget.getListener().onClick(x, y, btn);
									widget.getListener().onHover(x, y);
								}

								Client.lastClickTime = System.currentTimeMillis();
								return true;
							}

							widget.getListener().onHover(x, y);
						} else if(widget instanceof TabPanel) {
							// The pointer is off the panel's own area. Every widget in the
							// selected tab that has a listener gets onHover, hit or not, and the
							// first hit one gets the click.
							for(Object o3 : ((BlankElement) ((TabPanel) widget).tabs.get(((TabPanel)widget).selectedTab)).children) { 
								Widget w = (Widget)o3;
								if(clicks > 0 && w.getListener() != null && (System.currentTimeMillis() - Client.lastClickTime) > 150L) {
									if(w.hitTest(x, y)) {
										if(flag) {
											w.getListener().onClick(x, y, btn);
											w.getListener().onHover(x, y);
										}

										Client.lastClickTime = System.currentTimeMillis();
										return true;
									}
								}

								if(w != null && w.getListener() != null) {
									w.getListener().onHover(x, y);
								}
							}
						}
					}
					
					// Children of each top-level widget are checked too. A click here fires but
					// does not return, stop the loop or update lastClickTime.
					for(Object o2 : widget.children) {
						Widget child = (Widget)o2;
						if(child != null && (!child.disabled && child.hitTest(x, y))) {
							if(clicks > 0 && child.getListener() != null && (System.currentTimeMillis() - Client.lastClickTime) > 150L) {
								if(flag) {
									child.getListener().onClick(x, y, btn);
									child.getListener().onHover(x, y);
								}
								continue;
							}
							
							if(child.getListener() != null) {
								child.getListener().onHover(x, y);
							}
						}
					}
				}
			} catch(ConcurrentModificationException e) {
				// If a list is structurally changed during iteration, the iterator throws, this
				// pass ends and the method goes on to the next step.
				e.printStackTrace();
			}
			
			// Second pass: any hit top-level widget with a listener gets onClick alone, because
			// hitTest has already called its onHover. A hit without a qualifying click only marks
			// the window hovered.
			try {
				for(final Object o2 : children2) {
					Widget widget = (Widget)o2;
					if(widget != null && !widget.disabled && widget.hitTest(x, y)) {
						if(clicks > 0 && widget.getListener() != null && (System.currentTimeMillis() - Client.lastClickTime) > 150L) {
							if(flag) {
								widget.getListener().onClick(x, y, btn);
							}
							
							Client.lastClickTime = System.currentTimeMillis();
							return true;
						}
						
						hovered = true;
					}
				}
			} catch(ConcurrentModificationException e) {
			}

			if(closeButton != null && closeButton.hitTest(x, y)) {
				// Any click on the close button closes the window by clearing
				// Client.instance.activeWindow, whatever flag is.
				if(clicks > 0)
					Client.instance.activeWindow = null;

				hovered = true;
			}

			// The result tells the caller whether the point lay over the window, a hit widget or
			// the close button, even when nothing was clicked.
			if(x >= x2 && y >= y2 && x <= x2 + width2 && y <= y2 + height2) {
				hovered = true;
			}

			return hovered;
		}
	}

	/**
	 * cc is a character code. The key goes to the first enabled text-input widget among the
	 * top-level widgets, then among their direct children, and the method returns true even when
	 * the key is rejected.
	 */
	public final boolean handleKey(int cc) {
		try {
			for(Object o1 : children2) {
				Widget widget = (Widget)o1;
				if(!widget.disabled) {
					if(widget.textInput != null && widget.isEnabled()) {
						if(widget.getText() != null) {
							// Asterisks are stripped before each edit, so one typed now lasts only
							// until the next key.
							widget.setText(widget.getText().replaceAll("\\*", ""));
						}

						boolean valid = false;
						// forces KeyTable to load
						boolean[] keyFlags = KeyTable.flags;
						// The set has exactly 95 characters: letters, digits, space and the listed
						// punctuation; any other code, such as backspace, is not appended.
						for(int i = 0; i < 95; ++i) {
							if("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:\'@#~,<.>/?\\| ".charAt(i) == cc) {
								valid = true;
								break;
							}
						}

						if(cc == 8 && widget.getText().length() > 0) {
							widget.setText(widget.getText().substring(0, widget.getText().length() - 1));
						}

						// Caps the text at 80 characters: at length 79 one more is appended, at 80
						// none.
						if(valid && widget.getText().length() < 80) {
							widget.setText(widget.getText() + (char) cc);
						}

						// Notified on every key that reaches this widget, whether the text changed
						// or not.
						widget.textInput.onTextChanged(widget.getText());
						return true;
					}

					for(Object o2 : widget.children) {
						Widget child = (Widget)o2;
						if(child.textInput != null && child.isEnabled()) {
							if(child.getText() != null) {
								child.setText(child.getText().replaceAll("\\*", ""));
							}

							boolean valid = false;
							int i = 0;

							while(true) {
								// forces KeyTable to load
								boolean[] keyFlags = KeyTable.flags;
								if(i >= 95) {
									break;
								}

								if("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:\'@#~,<.>/?\\| ".charAt(i) == cc) {
									valid = true;
									break;
								}

								++i;
							}

							if(cc == 8 && child.getText().length() > 0) {
								child.setText(child.getText().substring(0, child.getText().length() - 1));
							}

							if(valid && child.getText().length() < 80) {
								child.setText(child.getText() + (char) cc);
							}

							child.textInput.onTextChanged(child.getText());
							return true;
						}
					}
				}
			}
		} catch(ConcurrentModificationException ex) {
		}

		return false;
	}

	/**
	 * The header parts are laid out first. Then the background is filled, starting below the 12 px
	 * header and 12 px shorter. Then each widget renders.
	 */
	public void draw() {
		if(hasHeader) {
			titleLabel.layout();
			if(closeButton != null) {
				closeButton.layout();
			}
		}
		
		if(!hidden) {
			canvas2.fillRect(x2, y2 + (hasHeader ? 12 : 0), width2, height2 - (!hasHeader ? 0 : 12), color, alpha);
		}
		
		try {
			for(Object o : children2) { 
				Widget w = (Widget)o;
				w.render();
			}
		} catch(ConcurrentModificationException e) {
		}
	}

	/**
	 * Left to subclasses; nothing in this class calls it.
	 */
	public abstract void refresh();
}
