/*
 * Gathers many unrelated adapters into one class, and the kind field set by the constructor tells
 * which object target holds. That object may be a ContentInfo or its builder, a menu adapter, a
 * swipe behavior, a teleport dialog, a note toggle, a preset panel, a spin window, a clan screen,
 * an NPC search panel, a profile install receiver or a 48 by 48 PlayerFlags grid. Most interface
 * methods cast target to the type they expect, so each may only be called on an instance built for
 * that type. onClick and onHover switch on kind, and their UI cases send packets through
 * Client.instance.connection by beginPacket, buffer writes, then sendPacket.
 */
package app.profile.frames;

import app.cache.Archive;
import app.clan.ClanMembersScreen;
import client.Client;
import app.model.Npc;
import app.ui4.NpcPanel;
import app.ui4.Destination;
import app.ui4.TeleportDialog;
import app.bank.PresetPanel;
import app.player.PlayerFlags;
import registry.ItemRegistry;
import render.Renderer;
import spinner.SpinWindow;
import app.ui.EventTask;
import app.util.FileUtil;
import ui.ListItem;

import G.M_2;
import G.g_2;

import Q.k_2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import h.i_2;
import h.j_2;
import h.o_2;
import h.t_2;

import app.ui3.I_2;
import app.ui3.O0_2;
import app.ui3.n0_2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TypedAdapter implements event.Listener, event.TextInput, G.d, G.f_2, H.v_2, N0.a, Q.h_2, W.e_2, n0_2, o_2, I_2, r0.c_2, r0.b_2 {
    /**
     * Set once by a constructor; the switches in onClick, onHover and toString read it, and
     * TypedAdapter(int) also uses it to choose what target starts as.
     */
    public final int kind;
    /**
     * Untyped and public: FrameGroup.loadFrames assigns a FrameEntry array here after building
     * with the boolean constructor, and every cast in this class assumes the type chosen at
     * construction.
     */
    public Object target;
    @Override
    public void u(int var1) {
        // Casts target to ContentInfo.Builder, as d and b also do; a target of any other type
        // throws ClassCastException.
        G.c_2.i((ContentInfo.Builder)this.target, var1);
    }
    @Override
    public ClipData g() {
        // The read accessors g, r, m and e expect target to be a ContentInfo, as the kind-2
        // constructor stores it.
        return ((ContentInfo)this.target).getClip();
    }
    @Override
    public ContentInfo r() {
        return (ContentInfo)this.target;
    }
    @Override
    public int m() {
        return ((ContentInfo)this.target).getFlags();
    }
    @Override
    public g_2 i() {
        // Builds a ContentInfo from the builder in target and wraps it in a new kind-2 adapter
        // before handing it to g_2.
        return new g_2(new TypedAdapter(((ContentInfo.Builder)this.target).build()));
    }
    @Override
    public void c(int selectedIndex) {

    }
    @Override
    public int e() {
        return ((ContentInfo)this.target).getSource();
    }
    @Override
    public void d(Uri linkUri) {
        G.c_2.j((ContentInfo.Builder)this.target, linkUri);
    }
    @Override
    public void b(Bundle bundle) {
        G.c_2.k((ContentInfo.Builder)this.target, bundle);
    }
    /**
     * Always returns false, so no action id is handled here.
     */
    public boolean performAction(int actionId, int position, Bundle arguments) {
        return false;
    }
    @Override
    public void p(h.i_2 subMenu, h.j_2 submenuTask) {
        h.f_2 adapter = (h.f_2)this.target;
        // A null token removes every pending callback and message on the handler, so tasks posted
        // earlier for any submenu are cancelled before a new one is queued.
        adapter.f.removeCallbacksAndMessages(null);
        ArrayList items = adapter.h_3;
        int size = items.size();
        int i = 0;
        int index;
        // Linear search by identity on each item's b field; index ends as -1 when no item holds
        // subMenu, and then nothing is posted.
        while(true) {
            if (i >= size) {
                index = -1;
                break;
            }

            if (subMenu == ((h.e_2)items.get(i)).b) {
                index = i;
                break;
            }

            ++i;
        }

        if (index != -1) {
            // The item after the match is passed on, or null when the match is last: with three
            // items and subMenu at index 2, index becomes 3 and nextItem is null.
            ++index;
            h.e_2 nextItem = index < items.size() ? (h.e_2)items.get(index) : null;
            h.d showTask = new h.d(this, nextItem, submenuTask, subMenu);
            // postAtTime runs showTask 200 ms from now on the uptime clock, and subMenu is the
            // token that lets s() cancel just this submenu's pending task.
            long taskDelay = SystemClock.uptimeMillis() + 200L;
            adapter.f.postAtTime(showTask, subMenu, taskDelay);
        }
    }
    @Override
    public boolean k(i_2 menu) {
        i.h_2 adapter = (i.h_2)this.target;
        // Returns false for the adapter's own menu c; any other menu is forwarded to callback e,
        // or rejected when e is null.
        if (menu == adapter.c) {
            return false;
        } else {
            ((t_2)menu).w.getClass();

            adapter.getClass();
            o_2 dropdownCallback = adapter.e;
            return dropdownCallback != null ? dropdownCallback.k(menu) : false;
        }

    }
    @Override
    public boolean h(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
        // Only a view that behavior.r accepts is moved; otherwise false is returned and the view
        // is left as it was.
        if (behavior.r(view)) {
            Field field = M_2.a;
            // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection;

            // swipeDirection becomes 1 when d is 0 in a right-to-left layout or d is 1 in a
            // left-to-right one, and the width is then negated. For a 300 px view, d 0 in
            // left-to-right passes 300 to M_2.g, while d 0 in right-to-left passes -300.
            if (behavior.d == 0 && isRtl) {
                swipeDirection = 1;
            } else if (behavior.d == 1 && !isRtl) {
                swipeDirection = 1;
            } else {
                swipeDirection = 0;
            }

            int width = view.getWidth();

            if (swipeDirection != 0) {
                width = -width;
            }

            M_2.g(view, width);
            view.setAlpha(0.0F);
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onClick(int x, int y, int eventType) {
        // Each case casts target to the type its kind was built with; any kind other than 23 to 26
        // goes to the clan screen.
        byKind:
        switch (this.kind) {
            case 23:
                TeleportDialog dialog = (TeleportDialog)this.target;
                // A selection out of range, including -1, sends nothing and leaves activeWindow
                // set.
                if(dialog.selectedIndex >= 0 && dialog.selectedIndex < dialog.destinations.size()) {
                    Destination destination = (Destination) dialog.destinations.get(dialog.selectedIndex);
                    // Opcode 100 carries the destination id as a short, and activeWindow is
                    // cleared only after the packet is sent.
                    Client.instance.connection.beginPacket(100);
                    Client.instance.connection.buffer.writeShort(destination.id);
                    Client.instance.connection.sendPacket();
                    Client.instance.activeWindow = null;
                }
                break;
            case 24:
                ListItem qNote = (ListItem)this.target;
                // Flips the note flag, recolours the label with a colour tag, and reports the new
                // state as two bytes: 1, then 1 or 0.
                qNote.checked = !qNote.checked;
                if(qNote.checked){
                    qNote.label = "@gre@Note";
                }else{
                    qNote.label = "@red@Note";
                }
                Client.instance.connection.beginPacket(199);
                Client.instance.connection.buffer.writeByte(1);
                Client.instance.connection.buffer.writeByte(qNote.checked ? 1 : 0);
                Client.instance.connection.sendPacket();
                break;
            case 25:
                // Clicks within 250 ms of the last accepted one, or while the bank window is
                // locked, are ignored. lastClickTime is updated before the hit test, so a click
                // outside the strip still restarts the 250 ms wait.
                if(System.currentTimeMillis() - ((PresetPanel)this.target).lastClickTime >= 250L && !((PresetPanel)this.target).bankWindow.locked) {
                    ((PresetPanel)this.target).lastClickTime = System.currentTimeMillis();
                    int offsetY = y - ((PresetPanel)this.target).y;
                    int offsetX = x - ((PresetPanel)this.target).x;
                    // Only the 120 px strip right of x reacts; y is not checked here.
                    if (offsetX >= 0 && offsetX <= 120) {
                        // With the popup open, any click in the strip closes it; only eventType 1
                        // also sends opcode 233 with selectedPreset as an int.
                        if (((PresetPanel)this.target).popupOpen) {
                            ((PresetPanel)this.target).popupOpen = false;
                            switch (eventType) {
                                case 1:
                                    Client.instance.connection.beginPacket(233);
                                    Client.instance.connection.buffer.writeInt(((PresetPanel)this.target).selectedPreset);
                                    Client.instance.connection.sendPacket();
                                    System.out.println("Preset Save: " + ((PresetPanel)this.target).selectedPreset);
                                    break byKind;
                                default:
                                    break byKind;
                            }
                        } else {
                            switch (eventType) {
                                // eventType 2 opens a popup as wide as "Save Preset" in font 1
                                // plus 12 px and 30 px high, centred on the click horizontally and
                                // 10 px above it; selectedOption is reset to -1 until onHover sets
                                // it.
                                case 2:
                                    ((PresetPanel)this.target).selectedOption = -1;
                                    ((PresetPanel)this.target).popupWidth = Renderer.textWidth("Save Preset", 1) + 12;
                                    ((PresetPanel)this.target).popupHeight = 30;
                                    ((PresetPanel)this.target).popupOpen = true;
                                    ((PresetPanel)this.target).popupX = ((PresetPanel)this.target).x + offsetX - ((PresetPanel)this.target).popupWidth / 2;
                                    ((PresetPanel)this.target).popupY = ((PresetPanel)this.target).y + offsetY - 10;
                                    break byKind;
                                default:
                                    // selectedPreset comes from onHover, so a click loads a preset
                                    // only when the pointer was last over a slot; -1 sends
                                    // nothing.
                                    if (((PresetPanel)this.target).selectedPreset != -1) {
                                        Client.instance.connection.beginPacket(237);
                                        Client.instance.connection.buffer.writeInt(((PresetPanel)this.target).selectedPreset);
                                        Client.instance.connection.sendPacket();
                                        System.out.println("Preset: " + ((PresetPanel)this.target).selectedPreset);
                                    }
                                    break byKind;
                            }
                        }
                    }
                }
                break;
            case 26:
                // Sends opcode 100 with 0, then disables both spin window buttons; nothing in this
                // class enables them again.
                Client.instance.connection.beginPacket(100);
                Client.instance.connection.buffer.writeShort(0);
                Client.instance.connection.sendPacket();
                ((SpinWindow)this.target).spinButton.disabled = true;
                ((SpinWindow)this.target).collectButton.disabled = true;
                break;
            default:
                ((ClanMembersScreen)this.target).handleClick(x, y, eventType, false);
                break;
        }

    }
    @Override
    public void t(int visibility) {
    }
    @Override
    public void onHover(int x, int y) {
        // Kinds 23, 24 and 26 ignore hover entirely.
        switch (this.kind) {
            case 23:
            case 24:
            case 26:
                return;
            case 25:
                // While the bank window is locked, hover changes nothing, so selectedPreset keeps
                // its old value.
                if (!((PresetPanel)this.target).bankWindow.locked) {
                    if (((PresetPanel)this.target).popupOpen) {
                        // Leaving the popup rectangle closes the popup, but the option index below
                        // is still computed from this pointer position.
                        if(x > ((PresetPanel) this.target).popupWidth + ((PresetPanel) this.target).popupX || x < ((PresetPanel) this.target).popupX || y > ((PresetPanel) this.target).popupY + ((PresetPanel) this.target).popupHeight || y < ((PresetPanel) this.target).popupY)
                            ((PresetPanel) this.target).popupOpen = false;
                        y -= ((PresetPanel) this.target).popupY;
                        // Options start 13 px below popupY and are 16 px tall: y = popupY + 30
                        // gives (30 - 13) / 16 = 1, and anything 13 px or less below popupY gives
                        // -1.
                        if (y > 13) {
                            ((PresetPanel) this.target).selectedOption = (y - 13) / 16;
                        } else {
                            ((PresetPanel) this.target).selectedOption = -1;
                        }
                        return;
                    }else{
                        x -= ((PresetPanel) this.target).x;
                        y -= ((PresetPanel) this.target).y;
                        // There are two rows of slots: y 10 to 30 is row 1 and y 35 to 54 is row
                        // 2. The gap at 31 to 34, and anything outside x 0 to 120, clears
                        // selectedPreset.
                        int row = -1;
                        if(row == -1 && y >= 10 && y <= 30)
                            row = 1;
                        if(row == -1 && y >= 35 && y < 55)
                            row = 2;
                        if(x < 0 || x > 120 || y < 10 || y > 55 || row == -1){
                            ((PresetPanel) this.target).selectedPreset = -1;
                            return;
                        }
                        // Five 20 px columns with 5 px gaps give slots 1 to 5 on row 1 and 6 to 10
                        // on row 2; for example x 60, y 40 is column 3 of row 2, so 5 + 3 = 8. A
                        // pointer in a gap such as x 22 matches no column and leaves
                        // selectedPreset unchanged.
                        if(x >= 0 && x <= 20){
                            ((PresetPanel) this.target).selectedPreset = (row == 1 ? 0 : (row == 2 ? 5 : 0)) + 1;
                            return;
                        } else if(x >= 25 && x <= 45){
                            ((PresetPanel) this.target).selectedPreset = (row == 1 ? 0 : (row == 2 ? 5 : 0)) + 2;
                            return;
                        } else if(x >= 50 && x <= 70){
                            ((PresetPanel) this.target).selectedPreset = (row == 1 ? 0 : (row == 2 ? 5 : 0)) + 3;
                            return;
                        } else if(x >= 75 && x <= 95){
                            ((PresetPanel) this.target).selectedPreset = (row == 1 ? 0 : (row == 2 ? 5 : 0)) + 4;
                            return;
                        } else if(x >= 100 && x <= 120){
                            ((PresetPanel) this.target).selectedPreset = (row == 1 ? 0 : (row == 2 ? 5 : 0)) + 5;
                            return;
                        }
                    }
                }
                return;
            default:
                ((ClanMembersScreen)this.target).handleClick(x, y, -1, true);
                break;
        }
    }
    /**
     * Cancels only the delayed show task that p() posted with subMenu as its token.
     */
    @Override
    public void s(i_2 subMenu, j_2 callback) {
        ((h.f_2)this.target).f.removeCallbacksAndMessages(subMenu);
    }
    @Override
    public void a(i_2 menu, boolean allMenusClosing) {
        // For a t_2, c(false) is called on what its v.j() returns, and then the close is forwarded
        // to callback e when e is set.
        if (menu instanceof t_2) {
            t_2 subMenu = (t_2)menu;
            subMenu.v.j().c(false);
        }
        i.h_2 adapter = (i.h_2)this.target;
        o_2 dropdownCallback = adapter.e;
        if (dropdownCallback != null) {
            dropdownCallback.a(menu, allMenusClosing);
        }
    }
    @Override
    public void q(v1.b_2 initCallback) {
        // Runs k_2 on a pool of at most one thread made by Q.a. With zero core threads and
        // allowCoreThreadTimeOut, that thread ends after 15 s idle. k_2 receives this adapter, the
        // callback and the executor itself.
        Q.a threadFactory = new Q.a("EmojiCompatInitializer");
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executorService.allowCoreThreadTimeOut(true);
        executorService.execute(new k_2(this, initCallback, executorService));
    }
    @Override
    public void j(int resultCode, Serializable result) {
        String resultName = "";
        // Code 9 and any unlisted code leave resultName empty.
        switch (resultCode) {
            case 1:
                resultName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultName = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultName = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultName = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Codes 6, 7 and 8 are logged as errors with result cast to Throwable, so result must be a
        // Throwable or null for them; other codes are logged at debug level. The code is then set
        // as the receiver's broadcast result.
        if(resultCode == 6 || resultCode == 7 || resultCode == 8)
           Log.e("ProfileInstaller", resultName, (Throwable)result);
        else Log.d("ProfileInstaller", resultName);

        ((ProfileInstallReceiver)this.target).setResultCode(resultCode);
    }
    @Override
    public void n(){ Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"); }
    @Override
    public void onTextChanged(String query) {
        // Rebuilds the results on every change. The list entries and panel.data are cleared first,
        // and both branches add a label and its Npc together, so the two lists stay index-aligned.
        NpcPanel panel = (NpcPanel)this.target;
        // The matches are listed in the panel's list, its last child, in place of the last ones.
        ((ui.ListPanel) panel.children2.get(panel.children2.size() - 1)).entries.clear();
        ((ArrayList)panel.data).clear();
        // Only one leading space is stripped.
        if (query.startsWith(" ")) {
            query = query.substring(1, query.length());
        }
        // A leading "-" searches by dropped item name instead of NPC name
        if (!query.startsWith("-")) {
            ArrayList labels = ((ui.ListPanel) panel.children2.get(panel.children2.size() - 1)).entries;
            // Case-insensitive substring match over every registered NPC index, skipping null
            // slots; an empty query matches all of them.
            for (int index = 0; index < ItemRegistry.npcs.size(); index++) {
                Npc npc = ItemRegistry.getNpc(index);
                if (npc != null && npc.name.toLowerCase().contains(query.toLowerCase())) {
                    labels.add("@yel@" + npc.name + " @whi@(Level-" + NpcPanel.combatLevel(npc) + ")");
                    ((ArrayList)panel.data).add(npc);
                }
            }
            return;
        }
        try {
            ArrayList labels = ((ui.ListPanel) panel.children2.get(panel.children2.size() - 1)).entries;
            // Reads npc_drops.jag from the cache directory on each call, and looks up each npcId
            // from 0 to fileCount - 1 as the entry hashed from its number plus ".dat".
            Archive archive = new Archive(FileUtil.readFile(new File(String.valueOf(Client.instance.cache.getDirectory()).concat("npc_drops.jag"))));
            for (int npcId = 0; npcId < archive.fileCount; npcId++) {
                byte[] data;
                EventTask buffer = new EventTask(data = archive.getFile(Archive.hashName(new StringBuilder(String.valueOf(npcId)).append(".dat").toString())));
                if (data != null) {
                    // Each record is three ints: the item id, then two values that are read only
                    // to move the buffer on.
                    int dropCount = buffer.readShort();
                    for (int drop = 0; drop < dropCount; drop++) {
                        int itemId = buffer.readInt();
                        Npc npc = ItemRegistry.getNpc(npcId);
                        buffer.readInt();
                        buffer.readInt();
                        // Compares item names with the query minus its leading "-", so "-bones"
                        // matches any item whose name contains "bones"; an NPC already in
                        // panel.data is not added again.
                        if (itemId != -1 && npc != null && ItemRegistry.getItem(itemId) != null && ItemRegistry.getItem(itemId).name.toLowerCase()
                                .contains(query.subSequence(1, query.length()).toString().toLowerCase()) && !((ArrayList)panel.data).contains(npc)) {
                            labels.add("@yel@" + npc.name + " @whi@(Level-" + NpcPanel.combatLevel(npc) + ") ");
                            ((ArrayList)panel.data).add(npc);
                        }
                    }
                }
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs 2304 records of 10 bytes each, 23040 in all. Six single bytes go into flagOne,
     * flagZero, flagFive, flagTwo, flagThree and flagFour in that order, then a 4-byte int is read
     * in the buffer's byte order. The buffer position moves forward by 23040 bytes.
     */
    public static TypedAdapter readFrames(ByteBuffer buffer) throws IOException {
        if (buffer.remaining() < 23040) {
            throw new IOException("Provided buffer too short");
        } else {
            // Kind 27 pre-fills the grid with new PlayerFlags, and the loop replaces each one.
            TypedAdapter hInfo = new TypedAdapter(27);

            for (int i = 0; i < 2304; ++i) {
                if (buffer.remaining() < 10) {
                    throw new IOException("Provided buffer too short");
                }
                PlayerFlags flag = new PlayerFlags();
                flag.flagOne = buffer.get();
                flag.flagZero = buffer.get();
                flag.flagFive = buffer.get();
                flag.flagTwo = buffer.get();
                flag.flagThree = buffer.get();
                flag.flagFour = buffer.get();
                flag.counter = buffer.getInt();
                ((PlayerFlags[])hInfo.target)[i] = flag;
            }

            return hInfo;
        }
    }

    /**
     * Row-major layout over a 48 by 48 grid: x selects a block of 48 cells and y the cell within
     * it, so (1, 2) is index 50. Values outside 0 to 47 either land on another cell, as (0, 48)
     * reaches (1, 0), or throw ArrayIndexOutOfBoundsException.
     */
    public PlayerFlags getCell(int x, int y) {
        return ((PlayerFlags[])this.target)[x * 48 + y];
    }

    /**
     * Always returns null, as getHolder does.
     */
    public H.l_2 getLoader(int x) {
        return null;
    }

    /**
     * Steps lastLength up once per item and counts a row each time it reaches len, resetting to 0.
     * For example, countRows(5, 2) counts at the 2nd and 4th items and ends with lastLength 1. The
     * final check 1 + 1 > 2 is false, so it returns 2.
     */
    public static int countRows(int instr, int len) {
        int lastLength = 0;
        int totalRows = 0;

        for(int j = 0; j < instr; j++) {
            ++lastLength;
            if (lastLength == len) {
                ++totalRows;
                lastLength = 0;
            } else if (lastLength > len) {
                ++totalRows;
                lastLength = 1;
            }
        }

        if (lastLength + 1 > len) {
            ++totalRows;
        }

        return totalRows;
    }

    public H.l_2 getHolder(int x) {
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                // Only kind 2 has its own text form, showing the wrapped ContentInfo.
                return "ContentInfoCompat{" + (ContentInfo)this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Stores any target under any kind without checks, so the caller must pair them as the casting
     * methods expect.
     */
    public TypedAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null, and the boolean is not stored; loadFrames uses this with kind 0 and
     * assigns target itself.
     */
    public TypedAdapter(int kind, boolean target) {
        this.kind = kind;
    }

    /**
     * Target becomes an empty CopyOnWriteArrayList; the O0_2 argument is not kept, and the HashMap
     * made here is not stored.
     */
    public TypedAdapter(O0_2 target) {
        this.kind = 3;
        this.target = new CopyOnWriteArrayList<>();
        new HashMap<>();
    }

    public TypedAdapter(TextView textView) {
        this.kind = 11;
        this.target = new S.g_2(textView);
    }

    public TypedAdapter(EditText textView) {
        this.kind = 10;
        this.target = new app.ui.CompositeHelper(textView, 3);
    }

    /**
     * Chooses target by kind: 14 gets a SparseIntArray, 27 a full PlayerFlags grid, 28 an
     * access-ordered LinkedHashMap. Any other kind gets an H.n_2 on API 26 and up or an H.m_2
     * below, each given this adapter.
     */
    public TypedAdapter(int kind) {
        this.kind = kind;
        switch(this.kind) {
            case 14:
                this.target = new SparseIntArray();
                new SparseIntArray();
                return;
            case 27:
                // 2304 = 48 * 48 cells, the size that getCell and readFrames index.
                this.target = new PlayerFlags[2304];
                for(int i = 0; i < ((PlayerFlags[])this.target).length; ++i) {
                    ((PlayerFlags[])this.target)[i] = new PlayerFlags();
                }
                return;
            case 28:
                // With accessOrder true, iteration runs from the least to the most recently
                // accessed entry.
                this.target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new H.n_2(this);
                } else {
                    this.target = new H.m_2(this);
                }
        }
    }

    public TypedAdapter(Context target) {
        this.kind = 9;
        // Keeps the application context rather than the context passed in.
        this.target = target.getApplicationContext();
    }

    public TypedAdapter(Uri uri, ClipDescription description, Uri linkUri) {
        this.kind = 6;
        // API 25 and up get an L.g_2; older versions get an EmojiSpanHelper.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new L.g_2(uri, description, linkUri);
        } else {
            this.target = new app.text.EmojiSpanHelper(linkUri, description, uri, 1); // link URI first, content URI third
        }
    }

    public TypedAdapter(ContentInfo target) {
        this.kind = 2;
        // getClass() throws NullPointerException for a null target before anything is stored.
        target.getClass();
        this.target = target;
    }

    public TypedAdapter(ClipData clip, int source) {
        this.kind = 1;
        this.target = G.c_2.e(clip, source);
    }
}
