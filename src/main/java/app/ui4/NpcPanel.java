/*
 * Builds one of two windows, chosen by the mode passed to the second constructor. Mode 1 fills the
 * window with a shuffled four-by-four grid of sprite tiles, one of them blank and marked checked.
 * Any other mode builds an NPC browser: a search box, a stats block for NPC 0, and a list of every
 * NPC with its combat level. The data field holds the tile list in mode 1 and the Npc list
 * otherwise, and findSelectedIndex and refresh read it back.
 */
package app.ui4;

import app.ui2.Widget;
import app.ui2.Window;
import ui.ActionTile;
import ui.ItemSlots;
import ui.ListEntry;
import ui.ListItem;
import ui.ListPanel;
import ui.TextElement;
import app.player.ComponentSlot;
import app.text.EmojiSpanHelper;
import app.profile.frames.TypedAdapter;
import client.Client;
import render.Renderer;
import app.model.Npc;
import registry.ItemRegistry;

public final class NpcPanel extends Window
{
	/**
	 * Set once by the constructors: the title-and-size constructor always uses 2, and refresh does
	 * nothing for 0 or 1.
	 */
	public final int mode;

	/**
	 * Holds an ArrayList of ListItem tiles in mode 1 and of Npc entries in the NPC browser;
	 * refresh casts it to ListPanel, and the title-and-size constructor leaves it null.
	 */
	public Object data;

	public NpcPanel(final Renderer canvas, final String title, final int width, final int height) {
		super(canvas, title, width, height);
		this.mode = 2;
	}

	/**
	 * Returns the position of the first checked ListItem in data, or -1 when none is checked; at
	 * construction only the blank tile is checked, so this starts as its slot, 0 to 15 in
	 * row-major order.
	 */
	public int findSelectedIndex()
		{
		final java.util.ArrayList entries = (java.util.ArrayList)this.data;
		int i = 0;
		final java.util.Iterator it;
		Object rawEntry;
		it = entries.iterator();
		while (it.hasNext()) {
			rawEntry = it.next();
			if (((ListItem)rawEntry).checked)
			{
			return i;
			}
			i++;
		}
		return -1;
		}

	public NpcPanel(final Renderer canvas, final int mode) {
		super(canvas, (mode == 1 ? "Clue Scroll Test UI" : "NPC Widget"), (mode == 1 ? 390 : 360), (mode == 1 ? 220 : 240));
		this.mode = mode;
		switch (mode)
		{
			case 1:
			this.data = new java.util.ArrayList();
			final java.util.ArrayList puzzleOrder = new java.util.ArrayList();
			for(int k = 0; k <= 15; k++)
			{
				puzzleOrder.add(Integer.valueOf(k));
			}
			for(int n = 0; n < 4; n++)
			{
				java.util.Collections.shuffle(puzzleOrder);
			}
			int slotIndex = 0;
			for(int row = 0; row < 4; row++)
			{
				for(int col = 0; col < 4; col++)
				{
					// Tiles step 50 by 32 pixels but are 51 by 33, so neighbours overlap by one
					// pixel; slot 5 (row 1, column 1) sits at 60,42.
					final int tileX = 10 + col * 50;
					final int tileY = 10 + row * 32;
					final int pieceType = ((Integer)puzzleOrder.get(slotIndex)).intValue();
					ComponentSlot iconSprite;
					if(pieceType == 15)
					{
						iconSprite = null;
					}
					else
					{
						iconSprite = canvas.sprites[(pieceType == 15 ? 0 : pieceType) + 125];
					}
					// The placeholder stands in both for the blank and for any piece whose sprite
					// entry is null, so every tile gets a non-null icon.
					if(iconSprite == null)
					{
						iconSprite = new ComponentSlot();
						iconSprite.name = "unknown";
						iconSprite.id = -1;
						iconSprite.flagA = 0;
						iconSprite.flagB = 0;
						iconSprite.flagC = 0;
						iconSprite.flagD = 0;
						iconSprite.ids = new int[0];
						iconSprite.count=0;
						iconSprite.cost=0;
					}
					// Writes the piece number into the slot object itself, which for pieces 0 to
					// 14 is the one held in canvas.sprites; the blank gets 0.
					iconSprite.id = (pieceType == 15 ? 0 : pieceType);
					ListItem tile = new ListItem();
					tile.label=null;
					tile.background=0x989898;
					tile.idleAlpha=160;
					tile.textVar=-1;
					tile.spacing=-1;
					tile.framed=true;
					tile.pressed=false;
					tile.hint=null;
					tile.icon=iconSprite;
					tile.x=tileX;
					tile.y=tileY;
					tile.width=51;
					tile.height=33;
					tile.listener=null;
					if(pieceType == 15)
					{
						tile.checked = true;
					}
					tile.listener = new EmojiSpanHelper(this, tile, canvas, 7);
					((java.util.ArrayList)this.data).add(tile);
					slotIndex++;
				}
			}
				// Each tile's indent records its slot, 0 to 15 in the order the tiles were added.
				int indent = 0;
				final java.util.Iterator indentIt = ((java.util.ArrayList)this.data).iterator();
				while(indentIt.hasNext())
				{
					((ListItem)indentIt.next()).indent = indent;
					indent++;
				}
				final java.util.Iterator it1 = ((java.util.ArrayList)this.data).iterator();
				while(it1.hasNext())
				{
					this.addChild((ListItem)it1.next());
				}
			return;
			default:
		}
		this.data = new java.util.ArrayList();
		this.color = 5131854;
		final TextElement searchLabel = new TextElement(65, 0, "Search");
		searchLabel.color = 16777215;
		this.addChild(searchLabel);
		final Widget inputBox = new ActionTile(10, 20, 149, 20);
		inputBox.text = "";
		this.addChild(inputBox);
		final Npc selectedNpc = ItemRegistry.getNpc(0);
		final TextElement infoNameLabel = new TextElement(215, 0, "");
		infoNameLabel.color = 16777215;
		this.addChild(infoNameLabel);
		final TextElement infoDescLabel = new TextElement(215, 15, "");
		infoDescLabel.fontId = 0;
		infoDescLabel.color = 16777215;
		this.addChild(infoDescLabel);
		final TextElement statAtkLabel = new TextElement(215, 25, "");
		statAtkLabel.fontId = 0;
		statAtkLabel.color = 16777215;
		this.addChild(statAtkLabel);
		final TextElement statDefLabel = new TextElement(215, 35, "");
		statDefLabel.fontId = 0;
		statDefLabel.color = 16777215;
		this.addChild(statDefLabel);
		final TextElement statStrLabel = new TextElement(215, 45, "");
		statStrLabel.fontId = 0;
		statStrLabel.color = 16777215;
		this.addChild(statStrLabel);
		final TextElement statHpLabel = new TextElement(215, 55, "");
		statHpLabel.fontId = 0;
		statHpLabel.color = 16777215;
		this.addChild(statHpLabel);
		infoNameLabel.text2=("@yel@"+selectedNpc.name);
		infoDescLabel.text2=(selectedNpc.examine);
		statAtkLabel.text2=("@yel@Attack: @whi@"+selectedNpc.attack);
		statDefLabel.text2=("@yel@Defense: @whi@"+selectedNpc.defense);
		statStrLabel.text2=("@yel@Strength: @whi@"+selectedNpc.strength);
		statHpLabel.text2=("@yel@Hits: @whi@"+selectedNpc.hits);
		final java.util.ArrayList dropList = new java.util.ArrayList();
		// dropList and data grow together and both skip null NPCs, so list row i matches data
		// entry i rather than NPC id i.
		for(int npcIndex = 0; npcIndex < ItemRegistry.npcs.size(); npcIndex++)
		{
			final Npc npcEntry = ItemRegistry.getNpc(npcIndex);
			if(npcEntry != null)
			{
				final int level = combatLevel(npcEntry);
				dropList.add("@yel@"+npcEntry.name+" @whi@(Level-"+level+")");
				((java.util.ArrayList)this.data).add(npcEntry);
			}
		}
		this.addChild(new ItemSlots(ItemRegistry.getNpc(0)));
		this.addChild(new ListPanel(180, 90, 160, 125, 6, dropList));
		inputBox.textInput = new TypedAdapter(22, this);
	}

	@Override
	public final void refresh()
		{
		switch (this.mode)
		{
		case 0:
		case 1:
			return;
		default:
			final java.util.ArrayList lines = new java.util.ArrayList();
			// Entry 720 gives how many text entries to read from 725 onward; each is split on '%',
			// and parts wider than 350 pixels at font 1 are cut up.
			final int total = Integer.parseInt(Client.stringTable[720].toString());
			for(int i = 0; i < total; i++)
			{
				final String raw = Client.stringTable[725 + i] .toString();
				final String[] parts = raw.split("%");
				for (int j = 0; j < parts.length; j++) {
					final String part = parts[j];
					final int strWidth = Renderer.textWidth(part, 1);
					if (strWidth > 350) {
			// Cut into equal pieces; the loop stops at the first piece that would start at the end
			int chunks = strWidth / 350;
			// A part 800 pixels wide and 100 characters long gives 2 chunks of 50; at 750 pixels
			// and 101 characters a third pass adds a one-character tail.
			int chunkLen = part.length() / chunks;
			for (int c = 0; c * chunkLen < part.length(); ++c) {
				
				try {
					int start = c * chunkLen;
					int end = start + chunkLen;
					if (end > part.length())
			{
				end = part.length();
				}
					lines.add((part.substring(start, end)));
				} catch (final StringIndexOutOfBoundsException e) {
				break;
			}
			}
			}
			else
			{
				lines.add((part));
			}
			}
			}
			// Only the line count is used: the scroll position returns to the top, the listener
			// hears row 0, and the total row count is set.
			final ListPanel listPanel = (ListPanel)this.data;
			listPanel.scrollbar.scrollPos = 0;
			final ListEntry scrollCallback = listPanel.scrollbar.scrollListener;
			if (scrollCallback != null) {
				scrollCallback.onScroll(0);
			}
			listPanel.scrollbar.totalRows = lines.size();
			return;
		}
		}

	/**
	 * Truncates a quarter of defence plus hits, plus a quarter of attack plus strength, plus 0.25;
	 * all four stats at 10 give 40/4 + 0.25 = 10.25, level 10.
	 */
	public static int combatLevel(final Npc entry)
		{
		final double sumBasic = (double)(entry.attack + entry.strength);
		final double sumCombat = (double)(entry.defense + entry.hits);
		final double base = 2 / 8.0;
		final double scale = 1;
		// For integer stats this means attack plus strength is at most 1, and their quarter
		// becomes a flat 0.375: defence 4, hits 4 gives 2.625, level 2.
		if (sumBasic < 1.5 * scale) {
			return (int) (scale * 0.375 + sumCombat / 4.0 + base);
		}
		return (int) (sumCombat / 4.0 + sumBasic / 4.0 + base);
		
	}
}
