/*
 * Holds the state every on-screen element shares: absolute x and y, an offset from the parent used
 * to rebuild that position, size, text, listeners and a raw list of child widgets. Positions flow
 * down the tree through addChild and layoutChildren. hitTest and isHeld track hover and press
 * timing from pointer coordinates. handleDrag turns wheel deltas into scroll positions for a
 * Scrollbar, or for a ListPanel in a TabPanel's selected tab, and otherwise passes the event to
 * the children. Subclasses supply layout, which render calls on the widget and its direct
 * children.
 */
package app.ui2;

import client.Client;

import java.util.ArrayList;

import event.Listener;
import event.TextInput;
import render.Renderer;

import ui.BlankElement;
import ui.ListPanel;
import ui.Scrollbar;
import ui.TabPanel;

public abstract class Widget {
	
	/**
	 * Read through isEnabled; Window.handleKey sends typed keys only to widgets with this set and
	 * a non-null textInput.
	 */
	public boolean enabled = false;
	
	public boolean hovered = false;
	
	public Widget parent;
	
	public int x, y;
	
	public int width, height;
	
	public String text;
	
	public Renderer canvas;
	
	/**
	 * Position relative to the parent, captured by addChild; layoutChildren and Window.moveTo
	 * rebuild x and y from it.
	 */
	public int offsetX, offsetY;
	
	public Listener listener;
	
	/**
	 * Time in ms when the pointer first entered the bounds; 0 means no press is being timed, and
	 * leaving the bounds resets it.
	 */
	public long pressTime = 0L;
	
	public boolean disabled = false;
	
	/**
	 * Holds Widget instances only, since every loop casts each element to Widget.
	 */
	public final ArrayList children = new ArrayList();
	
	public TextInput textInput;
	
	public final int holdDelayValue = 1250;
	
	/**
	 * Takes the child's current coordinates as its offsets and shifts its x by this widget's x, so
	 * a child added at x 5 to a parent at x 100 ends up at x 105.
	 */
	public final void addChild(Widget child) {
		child.canvas = canvas;
		child.offsetX = child.x;
		child.offsetY = child.y;
		child.x += x;
		child.y += 0;
		children.add(child);
	}
	
	public Listener getListener() {
		return listener;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * The bounds include the right and bottom edges, so a widget at x 0 with width 10 accepts x 0
	 * to 10. Unlike hitTest, it neither sets hovered nor calls the listener.
	 */
	public final boolean isHeld(int x, int y) {
		if(disabled)
			return false;
		     
		   	if(x >= this.x && y >= this.y && x <= (this.x + width) && y <= (this.y + height)) {
		      if(pressTime == 0L) {
		         pressTime = System.currentTimeMillis();
		      }
		      
		      isLongPress();
		      return true;
		   } else {
		      pressTime = 0L;
		      return false;
		   }
	}
	
	/**
	 * Determines if this widget takes typed
	 * text into its text input.
	 * */
	public boolean isEnabled() {
		return enabled;
	}
	
	public final boolean isLongPress() {
		   // True once the press has lasted more than 1250 ms; with no press (pressTime 0) false.
		   return pressTime != 0L && System.currentTimeMillis() - pressTime > holdDelayValue;
		}
	
	public final boolean hitTest(int x, int y) {
		if(disabled)
			return false;
		
		if(x >= this.x && y >= this.y && x <= (this.x + width) && y <= (this.y + height)) {
			// With skipHover set, a hit returns at once, with no onHover call and no change to
			// hovered or pressTime.
			if(Client.instance.skipHover) {
				return true;
			}
			
			if(getListener() != null) {
				getListener().onHover(x, y);
			}
			
			if(pressTime == 0L) {
				pressTime = System.currentTimeMillis();
			}
			
			hovered = true;
			isLongPress();
			return true;
		
		} else {
			pressTime = 0L;
			hovered = false;
			return false;
		}
	}
	
	/**
	 * Goes only one level deep: grandchildren are laid out only if a child's own layout does so.
	 */
	public final void render() {
		if(!disabled) {
			layout();
			for(Object o : children) {
				Widget w = (Widget)o;
				w.layout();
			}
		} else {
			return;
		}	
	}
	
	/**
	 * Recursive, and each level adds the same headerHeight, so with headerHeight 12 a grandchild
	 * with zero offsets ends up 24 px below this widget's y.
	 */
	public final void layoutChildren(int headerHeight) {
		for(Object o : children) {
			Widget widget2 = (Widget)o;
			widget2.x = widget2.offsetX + x;
			widget2.y = widget2.offsetY + headerHeight + y;
			widget2.layoutChildren(headerHeight);
			if(widget2 instanceof TabPanel) {
				((TabPanel)widget2).layoutTabs();
			}
			if(widget2 instanceof ListPanel) {
			}
		}
	}
	
	public final void setDisabled(boolean setDisabled) {
		this.disabled = setDisabled;
	}
	
	public final void handleDrag(int x, int y, int wheelDelta) {
		// A Scrollbar under the pointer takes the wheel event and returns without visiting its
		// children; when all rows are visible there is nothing to scroll.
		if(this instanceof Scrollbar && isHeld(x, y)) {
			if(((Scrollbar)this).visibleRows == ((Scrollbar)this).totalRows) {
				return;
			}
			
			// The last page starts visibleRows before the end, as for the scrollbar's taps. With 40
			// total rows and 10 visible, maxY = 30.
			int maxY = ((Scrollbar)this).totalRows - ((Scrollbar)this).visibleRows;
			// Keeps scrollPos in 0..maxY. With maxY 30 and scrollPos 27, a delta of +5 moves it by
			// only 3, to 30; with scrollPos 3, a delta of -5 sets it to 0. A scrollPos already
			// past maxY skips this block and falls through.
			int delta = Math.abs(maxY - ((Scrollbar)this).scrollPos);
			if(((Scrollbar)this).scrollPos <= maxY) {
				if(wheelDelta > 0) {
					if(delta < wheelDelta) {
						((Scrollbar)this).scrollPos += delta;
					} else {
						((Scrollbar)this).scrollPos += wheelDelta;
					}
				} else if(wheelDelta < 0 && ((Scrollbar)this).scrollPos > 0) {
					if(((Scrollbar)this).scrollPos < -wheelDelta) {
						((Scrollbar)this).scrollPos = 0;
					} else {
						((Scrollbar)this).scrollPos += wheelDelta;
					}
				}

				// Called even when wheelDelta is 0 and the position did not move.
				if(((Scrollbar)this).scrollListener != null) {
					((Scrollbar)this).scrollListener.onScroll(((Scrollbar)this).scrollPos);
				}

				return;
			}
		} 
		
		// For a TabPanel, only ListPanels in the selected tab are scrolled here, with the same
		// clamping, and the first one under the pointer ends the call.
		if(this instanceof TabPanel) {
			TabPanel tabp = (TabPanel)this;
			
			for(Object widget : (((BlankElement) tabp.tabs.get(tabp.selectedTab)).children)) {
				Widget widget2 = (Widget)widget;
				if(widget2 instanceof ListPanel && ((ListPanel)widget2).isHeld(x, y)) {
					if(((ListPanel)widget2).scrollbar.visibleRows == ((ListPanel)widget2).scrollbar.totalRows) {
						return;
					}
					
					int maxY = ((ListPanel)widget2).scrollbar.totalRows - ((ListPanel)widget2).scrollbar.visibleRows;
					int delta = Math.abs(maxY - ((ListPanel)widget2).scrollbar.scrollPos);
					if(((ListPanel)widget2).scrollbar.scrollPos <= maxY) {
						if(wheelDelta > 0) {
							if(delta < wheelDelta) {
								((ListPanel)widget2).scrollbar.scrollPos += delta;
							} else {
								((ListPanel)widget2).scrollbar.scrollPos += wheelDelta;
							}
						} else if(wheelDelta < 0 && ((ListPanel)widget2).scrollbar.scrollPos > 0) {
							if(((ListPanel)widget2).scrollbar.scrollPos < -wheelDelta) {
								((ListPanel)widget2).scrollbar.scrollPos = 0;
							} else {
								((ListPanel)widget2).scrollbar.scrollPos += wheelDelta;
							}
						}

						if(((ListPanel)widget2).scrollbar.scrollListener != null) {
							((ListPanel)widget2).scrollbar.scrollListener.onScroll(((ListPanel)widget2).scrollbar.scrollPos);
						}

						return;
					}
				}  
			}
			
			for(Object panel : tabp.tabs) {
				Widget tab = (Widget)panel;
			}
		}
		
		// Recurses into every child. ListPanels held directly by a TabPanel also get their
		// scrollbar's handleDrag called.
		for(Object o : children) {
			Widget widget2 = (Widget)o;
			widget2.handleDrag(x, y, wheelDelta);
			if(widget2 instanceof TabPanel) {
				for(Object o2 : widget2.children) {
					Widget widget3 = (Widget)o2;
					if(widget3 instanceof ListPanel) {
						 ((ListPanel)widget3).scrollbar.handleDrag(x, y, wheelDelta);
					}			
				}
			}
		}
	}
		
	public abstract void layout();
	
	public void setText(String text) {
		this.text = text;
	}
}
