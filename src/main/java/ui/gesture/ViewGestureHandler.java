/*
 * Turns touch and key events on one view into state on the Client host: the touched grid cell,
 * press flags, vertical scroll steps, camera turns, flings and typed text. onTouch hands each
 * event to the GestureDetector, which calls back onDown, onScroll, onFling, onShowPress and
 * onSingleTapUp; onTouch's own down/up/move branches run only when the detector does not report
 * the event consumed and no touch is held. A fling starts the OverScroller on one axis, resets
 * flingX or flingY to 0, sets a flinging flag and posts flingRunnable, which was built with this
 * handler. onKey routes each key-down to the bank, input fields, option menus or the active
 * window, then updates the short and long text buffers. lastGestureTime, stamped on scroll and
 * fling, lets a touch-up within 100 ms of a gesture be dropped instead of counted as a press.
 */
package ui.gesture;

import animation.FlingRunnable;
import app.bank.BankWindow;
import client.Client;
import debug.ErrorFormat;
import keyboard.KeyTable;
import app.options.OptionMenu;
import touch.DelayedTouchRunnable;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public final class ViewGestureHandler implements GestureDetector.OnGestureListener,
        android.view.View.OnKeyListener, android.view.View.OnTouchListener {

    public final Client host;
    public final View view;
    /**
     * Density-scaled pixels; onScroll ignores a drag until it exceeds this on at least one axis.
     */
    public final int touchSlop;
    /**
     * onFling needs the velocity on the chosen axis to exceed this.
     */
    public final int minFlingVelocity;
    public final GestureDetector gestureDetector;
    public final OverScroller scroller;

    /**
     * While true, onTouch stops right after passing the event to the detector, so its switch is
     * skipped.
     */
    public boolean touchHeld = false;
    /**
     * flingX and flingY are reset to 0 whenever a fling starts on their axis, matching the
     * scroller's fling origin of 0,0.
     */
    public int flingX;
    public int flingY;
    public final FlingRunnable flingRunnable;
    /**
     * Milliseconds from System.currentTimeMillis.
     */
    public long lastGestureTime;
    /**
     * This class only ever sets the two flinging flags, each when a fling starts on its axis.
     */
    public boolean flingingHorizontal;
    public boolean flingingVertical;
    /** The camera turn not yet applied, less than one unit. */
    public float turnRemainder;

    public ViewGestureHandler(final Client host, final View view) {
        // The runnable receives this handler before the remaining fields are assigned.
        this.flingRunnable = new FlingRunnable(10, this);
        this.host = host;
        this.view = view;
        final Context context = view.getContext();
        final ViewConfiguration viewConfig = ViewConfiguration.get(context);
        this.touchSlop = viewConfig.getScaledTouchSlop();
        this.minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        this.scroller = new OverScroller(context);
        this.gestureDetector = new GestureDetector(context, this);
        // Registering here replaces any touch or key listener already set on the view.
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
    }

    /**
     * Pixel to cell: view width 1080 with screenWidth 90 gives 12 px per cell, so x=250 gives
     * column 20 after truncation. Rows divide the height by screenHeight + 12, so the grid has 12
     * more rows than screenHeight.
     */
    public void setCellFromEvent(final MotionEvent event) {
        host.touchCol = (int) (event.getX() / (this.view.getWidth() / (float) host.screenWidth));
        host.touchRow = (int) (event.getY() / (this.view.getHeight() / (float) (host.screenHeight + 12)));
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        this.setCellFromEvent(e);
        // Returning false leaves the down unconsumed by the detector, so onTouch's ACTION_DOWN
        // branch still runs.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // Gestures are ignored while a panel is moving; the touch-up branch in onTouch handles
        // that case.
        if (host.movingPanel) {
            return false;
        }
        final float diffY = e2.getY() - e1.getY();
        final float diffX = e2.getX() - e1.getX();
        // The larger displacement picks the axis and a tie counts as horizontal: diffX 30, diffY
        // 30 gives horizontal.
        final boolean swipeY = Math.abs(diffY) > Math.abs(diffX);
        this.lastGestureTime = System.currentTimeMillis();
        // Integer.parseInt throws NumberFormatException if the setting's text is not an integer.
        if ((swipeY && (Client.settings == null || Client.settings[535] == null
                || Integer.parseInt(Client.settings[535].toString()) != 1)
                && Math.abs(velocityY) > this.minFlingVelocity)) {
            // Only the y velocity is used, over an unbounded y range, with x pinned to 0.
            this.scroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            this.flingY = 0;
            this.flingingVertical = true;
            this.view.postOnAnimation(this.flingRunnable);
            return true;
        } else if (!swipeY && (Client.settings == null || Client.settings[534] == null
                || Integer.parseInt(Client.settings[534].toString()) != 1)
                && host.scrollMode == 0 && Math.abs(velocityX) > this.minFlingVelocity) {
            this.scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            this.flingX = 0;
            this.flingingHorizontal = true;
            this.view.postOnAnimation(this.flingRunnable);
            return true;
        }
        // Reached when neither axis passes its setting, mode and speed checks.
        return false;
    }

    @Override
    public boolean onKey(final android.view.View v, final int keyCode, final KeyEvent event) {
        // Both volume keys record held on ACTION_DOWN and not held on any other action, and
        // returning true marks the event handled.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            host.volumeUpHeld = (event.getAction() == KeyEvent.ACTION_DOWN);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            host.volumeDownHeld = (event.getAction() == KeyEvent.ACTION_DOWN);
            return true;
        }
        // Key-ups and other actions fall to the false return at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The delete key is handled as a backspace character
            final int key = (keyCode == KeyEvent.KEYCODE_DEL) ? 8 : event.getUnicodeChar();
            final boolean[] keyFlags = KeyTable.flags;
            // Characters accepted into the typed text buffers
            final boolean isTyping = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| "
                    .indexOf(key) >= 0;
            // Each break out of this block skips only the remaining routing; the text buffer
            // updates below still run.
            keyHandling:
            {
                try {
                    if (host.activeWindow != null
                            && host.activeWindow instanceof BankWindow) {
                        final BankWindow bankWindow = (BankWindow) host.activeWindow;
                        // Digit keys in bank mode 1: '0' (48) sends 10 and '1' to '9' send 1 to 9,
                        // so '7' (55) sends 7 as an int.
                        if (host.bankMode == 1 && key >= 48 && key <= 57) {
                            final int count = (key == 48) ? 10
                                    : (key - 48);
                            Client.instance.connection.beginPacket(237);
                            Client.instance.connection.buffer.writeInt(count);
                            Client.instance.connection.sendPacket();
                            break keyHandling;
                        }
                    }
                    // inputTarget 0 goes to primaryInput and 2 to secondaryInput; any other target
                    // gets nothing.
                    if (host.inputMode == 1) {
                        if (host.inputTarget == 0 && host.primaryInput != null) {
                            host.primaryInput.typeKey(key);
                        }
                        if (host.inputTarget == 2 && host.secondaryInput != null) {
                            host.secondaryInput.typeKey(key);
                        }
                    }
                    if (host.inputMode == 2) {
                        // listInput takes the key ahead of every later handler and is not
                        // null-checked.
                        if (host.listEntry) {
                            host.listInput.typeKey(key);
                            break keyHandling;
                        }
                        // An active modal swallows the key from the menus, window and player input
                        // below.
                        if (host.modal.isActive()) {
                            break keyHandling;
                        }
                        if (host.activeWindow != null
                                && host.activeWindow instanceof OptionMenu) {
                            try {
                                // One character is parsed: '3' gives index 2, sent as a byte if
                                // optionCount exceeds 2; '0' gives -1 and is rejected.
                                final int idx = Integer.parseInt("" + (char) key) - 1;
                                if (idx >= 0 && idx < host.optionCount) {
                                    host.connection.beginPacket(116);
                                    host.connection.buffer.writeByte(idx);
                                    host.connection.sendPacket();
                                    host.selectedIndex = 0;
                                    // Clearing activeWindow closes the menu, so the handleKey call
                                    // below is skipped.
                                    host.activeWindow = null;
                                    break keyHandling;
                                }
                            } catch (Exception ex) {
                                // Not a digit key; fall through to the other handlers
                            }
                        }
                        // A window that returns true from handleKey consumes the key.
                        if (host.activeWindow != null && host.activeWindow.handleKey(key)) {
                            break keyHandling;
                        }
                        // Same digit selection as the OptionMenu case, clearing pendingOption
                        // instead of the window.
                        if (host.pendingOption && host.optionsEnabled) {
                            try {
                                final int idx = Integer.parseInt("" + (char) key) - 1;
                                if (idx >= 0 && idx < host.optionCount) {
                                    host.connection.beginPacket(116);
                                    host.connection.buffer.writeByte(idx);
                                    host.connection.sendPacket();
                                    host.selectedIndex = 0;
                                    host.pendingOption = false;
                                    break keyHandling;
                                }
                            } catch (Exception ex2) {
                                // Not a digit key; fall through to the other handlers
                            }
                        }
                        // All four conditions must hold; the key goes to playerInput as the last
                        // routing step.
                        if (host.playerMode == 1 && host.playerPhase == 0 && !host.playerPaused && host.bankMode == 1) {
                            host.playerInput.typeKey(key);
                        }
                    }
                } catch (RuntimeException runtimeException) {
                    // The routing exception is rethrown wrapped with the key; the digit-parse
                    // failures never reach here and the buffer lines after the block are not
                    // wrapped.
                    throw ErrorFormat.wrapCall("client.AD(126,", key, ')', runtimeException);
                }
            }
            // Both buffers take each typing key independently of routing: once the short buffer
            // holds 20 characters, the 21st is dropped there but still added to the long buffer,
            // up to 80.
            if (isTyping && host.shortInput.length() < 20) {
                host.shortInput += (char) key;
            }
            if (isTyping && host.longInput.length() < 80) {
                host.longInput += (char) key;
            }
            // Backspace (8) is not in the typing set, so it only removes the last character from
            // each non-empty buffer.
            if (key == 8) {
                if (host.shortInput.length() > 0) {
                    host.shortInput = host.shortInput.substring(0, host.shortInput.length() - 1);
                }
                if (host.longInput.length() > 0) {
                    host.longInput = host.longInput.substring(0, host.longInput.length() - 1);
                }
            }
            // Enter as 10 or 13 copies both buffers to the submitted fields without clearing them.
            if (key == 10 || key == 13) {
                host.submittedShort = host.shortInput;
                host.submittedLong = host.longInput;
            }
            // Every key-down is consumed, even one no handler used.
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        if (host.movingPanel) {
            return false;
        }
        final float diffY = e2.getY() - e1.getY();
        final float diffX = e2.getX() - e1.getX();
        // Displacement is measured from the initial down event, so small jitter under the slop on
        // both axes never scrolls or turns.
        if (Math.abs(diffY) < this.touchSlop && Math.abs(diffX) < this.touchSlop) {
            return false;
        }
        this.lastGestureTime = System.currentTimeMillis();
        final boolean swipeY = Math.abs(diffY) > Math.abs(diffX);
        if (swipeY) {
            if (Client.settings == null || Client.settings[535] == null
                    || Integer.parseInt(Client.settings[535].toString()) != 1) {
                // distanceY is negated and clamped to -1..1, then truncated: -8 gives 1 step,
                // while 0.6 gives -0.6 and then 0, so a move of under one pixel per event does not
                // scroll. With setting 535 at 1, a vertical swipe falls through to return false.
                host.scrollVertically((int) Math.max(-1.0f, Math.min(1.0f, -distanceY)));
                return true;
            }
        }
        if (!swipeY) {
            if (Client.settings != null && Client.settings[534] != null
                    && Integer.parseInt(Client.settings[534].toString()) == 1) {
                return false;
            }
            if (host.scrollMode == 0) {
                // Pixels become cells and are halved: at 12 px per cell, distanceX 24 gives 2
                // cells and 1.0, which turnCamera turns into 0.2 of a unit.
                final float rotationDelta = distanceX
                        / (this.view.getWidth() / (float) host.screenWidth) * 0.5f;
                this.turnCamera(rotationDelta);
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the camera a fifth of a drag's (or fling's) cells, either way and across 0; the part of
     * a step below a whole unit is kept for the next, so slow drags turn both ways alike.
     */
    public void turnCamera(final float cells) {
        this.turnRemainder += cells * 0.2f;
        // Java's % keeps the dividend's sign, hence the second modulo: angle 0 with remainder -1.1
        // truncates to -1, and ((0 - 1) % 256 + 256) % 256 is 255, leaving -0.1 carried.
        host.cameraAngle = ((host.cameraAngle + (int) this.turnRemainder) % 256 + 256) % 256;
        this.turnRemainder -= (int) this.turnRemainder;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
        this.setCellFromEvent(e);
        // GestureDetector calls onShowPress when a press stays still briefly, and it gets state 2
        // where a tap-up gets 1.
        host.pressState = 2;
        host.pressMode = 2;
        host.pressFlag = 0;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        this.setCellFromEvent(e);
        host.pressState = 1;
        host.pressMode = 1;
        host.pressFlag = 0;
        // Returning true makes the detector report the up consumed, so onTouch returns before its
        // ACTION_UP branch.
        return true;
    }

    @Override
    public boolean onTouch(final android.view.View v, final MotionEvent event) {
        this.setCellFromEvent(event);
        host.pressFlag = 0;
        // Returning false from this listener lets the view's own touch handling run as well.
        if (this.gestureDetector.onTouchEvent(event) || this.touchHeld) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                host.pressMode = 0;
                host.pressState = 0;
                this.touchHeld = true;
                final Handler mHandler = new Handler();
                final DelayedTouchRunnable touchRunnable = new DelayedTouchRunnable(7, this);
                // The press delay comes from setting 531 in steps of 50 ms (0 counts as 1), as the
                // settings show it, or 1 ms when that setting is absent. The Handler posts to the
                // current thread's looper.
                mHandler.postDelayed(touchRunnable,
                        (Client.settings == null || Client.settings[531] == null) ? 1L
                                : Math.max(1, Integer.parseInt(Client.settings[531].toString())) * 50L);
                return false;
            }
            case MotionEvent.ACTION_UP: {
                this.touchHeld = false;
                // Ending a touch inside the panel widened by 10 on each side counts as a press and
                // keeps the move going: panelX 40 with width 20 accepts columns 30 to 70. Ending
                // outside stops the move.
                if (host.movingPanel) {
                    final int touchX = host.touchCol;
                    final int touchY = host.touchRow;
                    final int panelW = host.panel.getWidth();
                    final int panelH = host.panel.getHeight();
                    if (touchX >= host.panelX - 10 && touchX <= host.panelX + panelW + 10) {
                        if (touchY >= host.panelY - 10 && touchY <= host.panelY + panelH + 10) {
                            host.pressMode = 1;
                            host.pressState = 1;
                            return true;
                        }
                    }
                    host.movingPanel = false;
                    return true;
                }
                // An up within 100 ms of the last scroll or fling is consumed with no press: a
                // gesture at 1000 and an up at 1060 differ by 60.
                if (System.currentTimeMillis() - this.lastGestureTime < 100L) {
                    return true;
                }
                host.pressMode = 1;
                host.pressState = 1;
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move sets pressMode 1 but leaves pressState, and both paths return false.
                if (event.getDownTime() > 0L) {
                    host.pressMode = 1;
                    return false;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
