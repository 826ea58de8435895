package client;

import app.cache.Archive;
import app.cache.CacheDirectory;
import app.io.ByteBuffer2;
import app.dialog.PromptType;
import app.io.Connection;
import app.menu.TextMenu;
import app.options.OptionMenu;
import app.player.ComponentSlot;
import app.player.PlayerFlags;
import app.profile.frames.FrameGroup;
import app.profile.frames.TypedAdapter;
import app.ui.EventTask;
import app.util.FileUtil;
import app.ui.CompositeHelper;
import app.ui2.Window;
import com.pririvel.client.android.GameActivity;
import config.GameFlags;
import events.TimedEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import render.Renderer;
import listener.ValueListener;
import registry.ItemRegistry;
import ui.ActionTile;
import ui.dialog.BatchDialogState;
import app.bank.BankWindow;
import app.options.SettingsWindow;
import spinner.SpinWindow;
import app.bank.ShuffleGame;
import app.ui4.BarrowsGame;
import app.ui4.PopupWindow;
import ui.panel.ItemGridPanel;
import ui.panel.LevelListPanel;
import ui.panel.ListenerAdapter;
import ui.panel.MinimapPanel;

/**
 * The game client: the thread that loads the cache, shows the login screen, talks to the game
 * server and draws every frame into {@link #surface}, which GameActivity pushes to the screen.
 *
 * Its members:
 * - activeWindow is the open window; connection the packet writer.
 * - vars is the variable table the server fills; stringTable the server's strings; settings the
 *   setting values by id, 525 to 547.
 * - screenWidth/screenHeight are the surface size.
 * - cameraAngle is the camera's turn, 0-255; minimapZoom and minimapRotation are the minimap's.
 * - slotItems/slotAmounts/slotCount/inventoryEquipped are the inventory; bankIds/bankCounts/
 *   itemCount the bank.
 * - surface is the Renderer; its sprites table also holds the map icons and icons.
 */
public final class Client implements Runnable {

	public static Client instance;
	/** Where the game server is: settings of the client, this machine unless changed. */
	public static String serverHost = "localhost";
	public static int serverPort = 43594;

	/** The variable table: server values shown by windows, by index. */
	public static Object[] vars = new Object[2000];
	/** The server's strings, by index. */
	public static Object[] stringTable = new Object[1000];
	/** Setting values by id; read as strings holding numbers. */
	public static Object[] settings = new Object[600];
	/** The event notice popup while it is up; its timer clears it. */
	public static Window eventNotice;
	/** When a window last took a click; clicks within 150 ms of it are hover only. */
	public static long lastClickTime;

	// -- start and frames
	public final GameActivity activity;
	public Thread thread;
	/** 0 runs the loop; negative stops it. */
	public int runState;
	public int threadState;
	public int screenWidth = 512;
	public int screenHeight = 334;
	public Renderer surface;
	public final CacheDirectory cache;
	public final Connection connection = new Connection();
	/** 9 while input to windows is shut off (between login and the first frame of the game). */
	public int state;
	/** The last failure of a frame, kept for whoever looks after the client. */
	public volatile RuntimeException lastError;
	/** What the login screen says: why the last login failed, or what it is doing. */
	public String loginMessage = "";
	/** Server messages and chat, newest last; each shows for 8 seconds. */
	public final LinkedList<TimedEvent> messages = new LinkedList<>();
	private final ListenerAdapter messageExpiry = new ListenerAdapter(1, messages);

	// -- touch, as ViewGestureHandler leaves it
	public int touchCol;
	public int touchRow;
	/** 1 for a tap, 2 for a hold; consumed by the next frame. */
	public int pressState;
	public int pressMode;
	public int pressFlag;
	public int scrollMode;
	public boolean movingPanel;
	public Window panel;
	public int panelX;
	public int panelY;
	public boolean volumeUpHeld;
	public boolean volumeDownHeld;
	public boolean skipHover;
	/** The click this frame is handling (0 none); a listener zeroes it to consume the click. */
	public int mouseClick;
	public int mouseButton;
	public long mouseHoldTime;
	public boolean requestPending;
	public long lastRequestTime;
	public int clickMode;

	// -- keys and text
	/** 1 on the login screen, 2 in the game. */
	public int inputMode;
	/** Which login field takes keys: 0 username, 2 password. */
	public int inputTarget;
	public TextField primaryInput;
	public TextField secondaryInput;
	public boolean listEntry;
	public TextField listInput;
	public TextField playerInput;
	public int playerMode;
	public int playerPhase;
	public boolean playerPaused;
	public final Prompt modal = new Prompt();
	public String shortInput = "";
	public String longInput = "";
	public String submittedShort = "";
	public String submittedLong = "";

	// -- windows and menus
	public Window activeWindow;
	public int bankMode;
	public int optionCount;
	public String[] optionNames = new String[20];
	public boolean pendingOption;
	public boolean optionsEnabled = true;
	public int selectedIndex;
	public int menuFont = 1;
	public TextMenu menu;
	public boolean menuVisible;
	public int menuX;
	public int menuY;
	public int selectedSpell = -1;
	public int selectedItemSlot = -1;
	public String selectedItemName;
	public int promptSlot;
	public ItemGridPanel inventoryPanel;
	public MinimapPanel minimapPanel;
	/** The text field that takes the keys, or null. */
	public ActionTile focusedTile;
	/** The window that was open when the field took the keys. */
	private Window focusWindow;
	public BatchDialogState batchDialog;
	private boolean batchDragging;
	public int batchDone;
	public int batchTotal;

	// -- the player's items
	public int slotCount;
	public int[] slotItems = new int[30];
	public int[] slotAmounts = new int[30];
	public int[] inventoryEquipped = new int[30];
	public int itemCount;
	public int[] bankIds = new int[400];
	public int[] bankCounts = new int[400];
	/** The spinner's symbols as the server last sent them. */
	public int[] spinSymbols;
	/** Which levels of the level list the player has completed. */
	public boolean[] levelCompleted = new boolean[100];

	// -- world and minimap
	public Mob localPlayer = new Mob();
	public Mob[] players = new Mob[500];
	public int playerCount;
	public Mob[] npcs = new Mob[500];
	public int npcCount;
	public int objectCount;
	public int[] objectX = new int[1000];
	public int[] objectY = new int[1000];
	public int[] objectIds = new int[1000];
	public int groundItemCount;
	public int[] groundItemX = new int[500];
	public int[] groundItemY = new int[500];
	public int[] groundItemIds = new int[500];
	public int regionX;
	public int regionY;
	public int lastClickX;
	public int lastClickY;
	/** The 48 x 48 world cells from the cache (ground, objects); getCell(x, y). */
	public TypedAdapter mapCells;
	public int cameraAngle;
	/** The 3D world under the UI (World: ground, objects, figures, camera, taps on the ground). */
	public World world;
	public int minimapRotation;
	public int minimapZoom;

	// -- group
	public int clanSize;
	public app.clan.ClanMember[] clanMembers = new app.clan.ClanMember[10];

	public Client(GameActivity activity) {
		this.activity = activity;
		this.cache = new CacheDirectory(activity);
		instance = this;
	}

	@Override
	public void run() {
		instance = this;
		if (!GameFlags.highPriority) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		}
		surface = new Renderer(screenWidth, screenHeight);
		loadCache();
		menu = new TextMenu(surface, menuFont, null);
		inventoryPanel = new ItemGridPanel(surface);
		minimapPanel = new MinimapPanel(surface);
		inventoryPanel.moveTo(screenWidth - 246, 0);
		minimapPanel.moveTo(0, 0);
		showLogin();
		while (runState >= 0) {
			long frameStart = System.currentTimeMillis();
			try {
				if (inputMode == 2) {
					readPackets();
				}
				handleInput();
				drawFrame();
			} catch (RuntimeException e) {
				lastError = e;
				e.printStackTrace();
			}
			long sleep = 40 - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(Math.max(5, sleep));
			} catch (InterruptedException e) {
				break;
			}
		}
		threadState = 0;
	}

	/**
	 * Loads what the game needs from the synced cache, with the loading bar: definitions, drops,
	 * frame groups and the map cells (config.jag, npc_drops.jag), sprites (media.jag) and models
	 * (models.jag). A missing file leaves its part empty.
	 */
	private void loadCache() {
		String dir = cache.getDirectory();
		activity.drawProgress("Loading definitions", 10);
		Archive config = archive(dir + "config.jag");
		Archive drops = archive(dir + "npc_drops.jag");
		if (config != null && drops != null) {
			ItemRegistry.load(config, drops);
			byte[] frames = config.getFile(Archive.hashName("frames.dat"));
			if (frames != null) {
				FrameGroup.loadFrames(new EventTask(frames));
			}
			byte[] map = config.getFile(Archive.hashName("map.dat"));
			if (map != null) {
				try {
					mapCells = TypedAdapter.readFrames(ByteBuffer.wrap(map));
					surface.minimap = minimapImage(mapCells);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		activity.drawProgress("Loading sprites", 50);
		Archive media = archive(dir + "media.jag");
		if (media != null) {
			for (int i = 0; i < surface.sprites.length; i++) {
				byte[] png = media.getFile(Archive.hashName(i + ".png"));
				if (png != null) {
					surface.sprites[i] = activity.decodeImage(new ByteArrayInputStream(png));
				}
			}
		}
		activity.drawProgress("Loading models", 80);
		world = new World(this, archive(dir + "models.jag"));
		activity.drawProgress("Starting game", 100);
	}

	/** The minimap's picture of the map cells: three pixels a tile, by ground and object. */
	private static ComponentSlot minimapImage(TypedAdapter cells) {
		int[] pixels = new int[144 * 144];
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				PlayerFlags cell = cells.getCell(x, y);
				int color = cell.flagFive == 1 ? 0x105010 : cell.flagFive == 2 ? 0x707070
						: cell.flagZero == 1 ? 0x806040 : cell.flagZero == 2 ? 0x2050c0 : 0x30802c;
				for (int i = 0; i < 9; i++) {
					pixels[(y * 3 + i / 3) * 144 + x * 3 + i % 3] = 0xff000000 | color;
				}
			}
		}
		return new ComponentSlot(144, 144, pixels);
	}

	private static Archive archive(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			return new Archive(FileUtil.readFile(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The login screen, with the saved credentials ("name:password") filled in. */
	private void showLogin() {
		inputMode = 1;
		inputTarget = 0;
		primaryInput = new TextField(12, false);
		secondaryInput = new TextField(20, true);
		String saved = new File(activity.getFilesDir(), "credentials.txt").exists() ? activity.readCredentials() : "";
		int colon = saved.indexOf(':');
		if (colon > 0) {
			primaryInput.text = saved.substring(0, colon);
			secondaryInput.text = saved.substring(colon + 1);
		}
	}

	/** Connects and logs in with the login fields; on success the game starts. */
	private void login() {
		loginMessage = "Connecting to server...";
		drawFrame();
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(serverHost, serverPort), 5000);
			connection.open(socket);
			connection.beginPacket(0);
			connection.buffer.writeLine(primaryInput.text);
			connection.buffer.writeLine(secondaryInput.text);
			connection.sendPacket();
			ByteBuffer2 reply = null;
			long end = System.currentTimeMillis() + 10000;
			while (reply == null && System.currentTimeMillis() < end) {
				reply = connection.readPacket();
				Thread.sleep(10);
			}
			if (reply == null) {
				loginMessage = "No reply from the server";
				connection.close();
				return;
			}
			reply.readUnsignedByte();
			int code = reply.readUnsignedByte();
			String message = reply.readLine();
			if (code != 0) {
				loginMessage = message;
				connection.close();
				return;
			}
			loginMessage = "";
			localPlayer.name = primaryInput.text;
			shortInput = "";
			longInput = "";
			submittedShort = "";
			submittedLong = "";
			inputMode = 2;
		} catch (IOException | InterruptedException e) {
			loginMessage = "Could not connect to the server";
			connection.close();
		}
	}

	/** The connection dropped: back to the login screen, saying so. */
	private void connectionLost() {
		connection.close();
		activeWindow = null;
		menuVisible = false;
		modal.close();
		inputMode = 1;
		loginMessage = "Connection lost";
	}

	public void addMessage(String text) {
		synchronized (messages) {
			messages.add(new TimedEvent(text));
			while (messages.size() > 5) {
				messages.removeFirst();
			}
		}
	}

	// ---------------------------------------------------------------- packets from the server

	private void readPackets() {
		try {
			ByteBuffer2 packet;
			for (int n = 0; n < 100 && (packet = connection.readPacket()) != null; n++) {
				handlePacket(packet);
			}
		} catch (IOException e) {
			connectionLost();
			return;
		}
		if (!connection.isOpen()) {
			connectionLost();
		}
	}

	/**
	 * One packet from the server: 2 message (line), 3 position (short regionX, short regionY,
	 * int x, int y in units of 1/128 tile), 4 inventory (byte count, then short id, int amount,
	 * byte equipped each), 6 variable, 7 string, 8 setting (short index, line value; an empty line
	 * clears it), 9 options (byte count, then a line each), 10 open a screen, 11 close it,
	 * 15 the world around, 16 batch progress (short done, short total; 0 total hides it),
	 * 17 the spell to cast next (short), 18 completed levels (byte count, a byte each), 19 the
	 * bank (short count, then short id, int amount each), 22-25 the clan, the group, achievements
	 * and the clan creation answer (see Social), 38 the spinner's symbols (byte count, a short
	 * item id each), 39 the spin's result (byte index).
	 */
	private void handlePacket(ByteBuffer2 packet) {
		int opcode = packet.readUnsignedByte();
		switch (opcode) {
			case 2:
				addMessage(packet.readLine());
				break;
			case 3:
				regionX = packet.readShort();
				regionY = packet.readShort();
				localPlayer.currentX = packet.readInt();
				localPlayer.currentY = packet.readInt();
				lastClickX = localPlayer.currentX / 128;
				lastClickY = localPlayer.currentY / 128;
				break;
			case 4:
				slotCount = packet.readUnsignedByte();
				for (int i = 0; i < slotItems.length; i++) {
					boolean held = i < slotCount;
					slotItems[i] = held ? packet.readUnsignedShort() : 0;
					slotAmounts[i] = held ? packet.readInt() : 0;
					inventoryEquipped[i] = held ? packet.readUnsignedByte() : 0;
				}
				inventoryPanel.refresh();
				refreshWindow();
				break;
			case 6:
			case 7:
			case 8: {
				int index = packet.readUnsignedShort();
				String value = packet.readLine();
				Object[] table = opcode == 6 ? vars : opcode == 7 ? stringTable : settings;
				table[index] = value.isEmpty() ? null : value;
				ValueListener shown = ValueListener.listeners.get(index);
				if (shown != null && table[index] != null && opcode != 7) {
					shown.onValue(table[index]);
				} else if (opcode == 8 && index == 532 && table[index] != null) {
					// The menu font takes effect in menuFont, which otherwise only the settings
					// window's listener sets, and that window may not have been opened yet.
					menuFont = Integer.parseInt(value);
				}
				refreshWindow();
				break;
			}
			case 15:
				readWorld(packet);
				break;
			case 16:
				batchDone = packet.readUnsignedShort();
				batchTotal = packet.readUnsignedShort();
				if (batchDialog == null) {
					batchDialog = new BatchDialogState(this);
				}
				batchDialog.dialog.visible = batchTotal > 0;
				break;
			case 10:
				openScreen(packet);
				break;
			case 11:
				activeWindow = null;
				break;
			case 17:
				selectedSpell = packet.readUnsignedShort();
				break;
			case 38:
				spinSymbols = new int[packet.readUnsignedByte()];
				for (int i = 0; i < spinSymbols.length; i++) {
					spinSymbols[i] = packet.readUnsignedShort();
				}
				if (activeWindow instanceof SpinWindow) {
					((SpinWindow) activeWindow).setSymbols(spinSymbols);
				}
				break;
			case 39:
				if (activeWindow instanceof SpinWindow) {
					((SpinWindow) activeWindow).spinTo(packet.readUnsignedByte());
				}
				break;
			case 19:
				itemCount = packet.readUnsignedShort();
				for (int i = 0; i < itemCount; i++) {
					bankIds[i] = packet.readUnsignedShort();
					bankCounts[i] = packet.readInt();
				}
				refreshWindow();
				break;
			case 18:
				for (int i = 0, count = packet.readUnsignedByte(); i < count; i++) {
					levelCompleted[i] = packet.readUnsignedByte() == 1;
				}
				refreshWindow();
				break;
			case 22:
			case 23:
			case 24:
			case 25:
				Social.read(this, opcode, packet);
				break;
			case 9:
				optionCount = packet.readUnsignedByte();
				for (int i = 0; i < optionCount; i++) {
					optionNames[i] = packet.readLine();
				}
				pendingOption = true;
				open(new OptionMenu(surface));
				break;
			default:
		}
	}

	/**
	 * What is around the player: NPCs (id, x, y), objects (id, tile x, tile y), ground items (tile
	 * x, tile y, item id) and other players (x, y, packed name as two ints).
	 */
	private void readWorld(ByteBuffer2 packet) {
		npcCount = packet.readUnsignedShort();
		for (int i = 0; i < npcCount; i++) {
			Mob npc = npcs[i] = new Mob();
			npc.id = packet.readUnsignedShort();
			npc.currentX = packet.readInt();
			npc.currentY = packet.readInt();
		}
		objectCount = packet.readUnsignedShort();
		for (int i = 0; i < objectCount; i++) {
			objectIds[i] = packet.readUnsignedShort();
			objectX[i] = packet.readUnsignedShort();
			objectY[i] = packet.readUnsignedShort();
		}
		groundItemCount = packet.readUnsignedShort();
		for (int i = 0; i < groundItemCount; i++) {
			groundItemX[i] = packet.readUnsignedShort();
			groundItemY[i] = packet.readUnsignedShort();
			groundItemIds[i] = packet.readUnsignedShort();
		}
		playerCount = packet.readUnsignedShort();
		for (int i = 0; i < playerCount; i++) {
			Mob player = players[i] = new Mob();
			player.currentX = packet.readInt();
			player.currentY = packet.readInt();
			player.encodedName = (long) packet.readInt() << 32 | packet.readInt() & 0xffffffffL;
		}
	}

	/**
	 * Opens the screen the server names, packet 10, by id, some with lines of text: 1 the bank
	 * PIN, 2 the bank, 6 group invite (inviter), 18 the spinner, 19 the settings, 21 the level
	 * list; 3, 5, 7, 8, 9 (inviter, clan),
	 * 10 and 20 in Social.
	 */
	private void openScreen(ByteBuffer2 packet) {
		int id = packet.readUnsignedByte();
		switch (id) {
			case 1: {
				ShuffleGame pad = new ShuffleGame(surface, "Enter your bank PIN", 200, 130);
				pad.secret = "";
				pad.picked = new java.util.ArrayList();
				pad.buildBoard();
				open(pad);
				break;
			}
			case 2:
				open(new BankWindow(surface));
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 20:
				Social.open(this, id, packet);
				break;
			case 18: {
				SpinWindow spinner = new SpinWindow(surface);
				if (spinSymbols != null) {
					spinner.setSymbols(spinSymbols);
				}
				open(spinner);
				break;
			}
			case 19: {
				SettingsWindow window = new SettingsWindow(surface);
				open(window);
				window.selectFirstTab();
				break;
			}
			case 21:
				open(new LevelListPanel(surface));
				break;
			case 4:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				open(GameScreens.build(surface, id, packet));
				break;
			default:
		}
	}

	/**
	 * Makes a window the open one: places its widgets (Window.addChild leaves their y short of the
	 * window's until layout runs) and fills it from the client's state.
	 */
	public void open(Window window) {
		window.layout();
		activeWindow = window;
		window.refresh();
	}

	/** The open window shows the server's new state. */
	private void refreshWindow() {
		if (activeWindow != null) {
			activeWindow.refresh();
		}
	}

	// ---------------------------------------------------------------- input

	private void handleInput() {
		int click = pressState;
		pressState = 0;
		mouseClick = click;
		mouseButton = pressMode;
		if (inputMode == 1) {
			if (primaryInput.submitted) {
				primaryInput.submitted = false;
				inputTarget = 2;
			}
			if (secondaryInput.submitted) {
				secondaryInput.submitted = false;
				login();
			} else if (click != 0) {
				loginClick(touchCol, touchRow);
			}
			return;
		}
		// A field lets go of the keys once it is switched off or its window goes; what was typed
		// into it is no chat line.
		if (focusedTile != null && (!focusedTile.enabled || activeWindow != focusWindow)) {
			submitLine("");
		}
		if (submittedLong.length() > 0 || submittedShort.length() > 0) {
			submitLine(submittedLong);
		}
		// Digit keys load bank presets while the bank is up; its presets wait while a prompt is.
		bankMode = activeWindow instanceof BankWindow && !modal.isActive() ? 1 : 0;
		if (activeWindow instanceof BankWindow) {
			((BankWindow) activeWindow).locked = modal.isActive();
		}
		// The option menu is up while an option is pending: a choice by tap ends the one, by
		// digit key the other.
		if (!pendingOption && activeWindow instanceof OptionMenu) {
			activeWindow = null;
		} else if (pendingOption && !(activeWindow instanceof OptionMenu)) {
			pendingOption = false;
		}
		if (movingPanel) {
			dragWindow(click);
			return;
		}
		if (batchDragging) {
			batchDialog.dialog.touch(touchCol, touchRow, 2);
			batchDragging = click == 0;
			return;
		}
		if (click != 0) {
			gameClick(touchCol, touchRow, click);
		}
	}

	/** A window held by its header follows the finger until it is let go, then may snap. */
	private void dragWindow(int click) {
		Window window = panel;
		if (window == null || window != activeWindow) {
			movingPanel = false;
			return;
		}
		panelX = Math.max(0, Math.min(touchCol - window.width2 / 2, screenWidth - window.width2));
		panelY = Math.max(0, Math.min(touchRow - 6, screenHeight - window.height2));
		window.moveTo(panelX, panelY);
		if (click != 0) {
			movingPanel = false;
			window.snapToOrigin();
			// A window snapped to the corner is placed whole there, title, close button and pages.
			window.moveTo(window.x2, window.y2);
		}
	}

	private void loginClick(int x, int y) {
		if (y >= 140 && y < 165) {
			inputTarget = 0;
			showKeyboard();
		} else if (y >= 175 && y < 200) {
			inputTarget = 2;
			showKeyboard();
		} else if (y >= 215 && y < 240 && x >= 206 && x < 306) {
			login();
		}
	}

	/** Enter was pressed in the game: a chat line, or the end of typing into a field. */
	private void submitLine(String line) {
		String amount = submittedShort;
		submittedShort = "";
		submittedLong = "";
		shortInput = "";
		longInput = "";
		if (modal.isActive()) {
			modal.close();
			if (amount.matches("[0-9]{1,9}")) {
				promptAmount(modal.purpose, Integer.parseInt(amount));
			}
		} else if (focusedTile != null) {
			focusedTile.enabled = false;
			focusedTile = null;
		} else if (line.trim().length() > 0) {
			connection.beginPacket(2);
			connection.buffer.writeLine(line);
			connection.sendPacket();
		}
	}

	private void gameClick(int x, int y, int click) {
		clickMode = click;
		if (batchDialog != null && batchDialog.dialog.visible) {
			ui.dialog.Widget title = batchDialog.dialog.children.get(1);
			int left = title.screenX();
			int top = title.screenY();
			if (click == 2 && x >= left && x < left + title.width && y >= top && y < top + title.height) {
				batchDragging = true;
				return;
			}
			if (batchDialog.dialog.touch(x, y, click)) {
				return;
			}
		}
		Window open = activeWindow;
		// The Barrows game's dots keep their places on the screen, so its window is not dragged.
		if (click == 2 && open != null && open.hasHeader && !(open instanceof BarrowsGame)
				&& x >= open.x2 && x < open.x2 + open.width2 && y >= open.y2 && y < open.y2 + 12) {
			movingPanel = true;
			panel = open;
			return;
		}
		if (menuVisible) {
			// With Hold and Choose off (setting 533 is 1), the release of the hold that opened the
			// menu chooses nothing.
			int row = requestPending && "1".equals(String.valueOf(settings[533])) ? -1 : menu.hitTest(x, menuX, menuY, y);
			if (row >= 0) {
				menuVisible = false;
				chooseMenu(row);
			} else if (click == 1 && !requestPending) {
				menuVisible = false;
			}
			requestPending = false;
			return;
		}
		if (requestPending && click == 1) {
			// The release of the hold that opened a bank popup chooses nothing, as for menus.
			requestPending = false;
			return;
		}
		if (activeWindow != null && activeWindow.handleClick(true, x, y, 1, click)) {
			return;
		}
		if (inventoryPanel.handleClick(true, x, y, 1, click)) {
			return;
		}
		if (!minimapPanel.handleClick(true, x, y, 1, click) && click == 1) {
			world.click(x, y);
		}
	}

	/** Scrolls what the finger is over by one step: the open window's lists. */
	public void scrollVertically(int direction) {
		Window window = activeWindow;
		if (window != null && direction != 0) {
			window.handleDrag(touchCol, touchRow, -direction);
		}
	}

	// ---------------------------------------------------------------- drawing

	private void drawFrame() {
		Renderer r = surface;
		r.setBounds(0, screenWidth, screenHeight + 12, 0);
		r.clear();
		if (inputMode == 1) {
			drawLogin(r);
		} else {
			drawGame(r);
		}
		int[] pixels = r.pixels;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] |= 0xff000000;
		}
		activity.drawFrame();
	}

	private void drawLogin(Renderer r) {
		r.drawCenteredText(screenWidth / 2, "Welcome", 0xffff00, 1, 5, 100);
		drawField(r, 140, "Username:", primaryInput, inputTarget == 0);
		drawField(r, 175, "Password:", secondaryInput, inputTarget == 2);
		r.fillRect(206, 215, 100, 25, 0x406040);
		r.drawCenteredText(256, "Login", 0xffffff, 0, 1, 232);
		r.drawCenteredText(256, loginMessage, 0xffff00, 1, 1, 265);
	}

	private void drawField(Renderer r, int y, String label, TextField field, boolean focused) {
		r.fillRect(156, y, 200, 25, 0x303030);
		r.drawRect(156, 200, y, 25, focused ? 0xffffff : 0x808080);
		r.drawString(70, y + 17, 1, label, 0xffffff, 0);
		r.drawString(162, y + 17, 1, field.shown() + (focused ? "*" : ""), 0xffffff, 0);
	}

	private void drawGame(Renderer r) {
		world.draw(r);
		((CompositeHelper) minimapPanel.theme).drawMap();
		inventoryPanel.draw();
		Window notice = eventNotice;
		if (notice != null) {
			notice.draw();
		}
		Window window = activeWindow;
		if (window != null) {
			window.draw();
		}
		if (batchDialog != null) {
			batchDialog.dialog.draw(r);
		}
		if (menuVisible) {
			menu.drawAt(menuY, menuX, touchRow, touchCol);
		}
		drawChat(r);
	}

	/** The recent messages and the line being typed, bottom left. */
	private void drawChat(Renderer r) {
		synchronized (messages) {
			messageExpiry.expireOldEntries();
			int y = screenHeight - 4 - messages.size() * 14;
			for (TimedEvent message : messages) {
				r.drawString(5, y, 1, message.text, 0xffff00, 1);
				y += 14;
			}
		}
		if (modal.isActive()) {
			r.fillRect(106, 140, 300, 40, 0, 200);
			r.drawRect(106, 300, 140, 40, 0xffffff);
			r.drawCenteredText(256, "Enter amount:", 0xffff00, 1, 1, 157);
			r.drawCenteredText(256, shortInput + "*", 0xffffff, 1, 1, 174);
		} else if (focusedTile == null) {
			r.drawString(5, screenHeight + 8, 1, "> " + longInput + "*", 0xffffff, 1);
		}
	}

	// ---------------------------------------------------------------- called by the windows

	/** Shows the item menu that a tile has just filled, in order and with Cancel, at the pointer. */
	public void openMenu() {
		menu.addCancel();
		menu.sortEntries();
		menu.fontSize = menuFont;
		menu.updateLayout();
		menuVisible = menu.count > 1;
		menuX = Math.max(0, Math.min(touchCol - menu.width / 2, screenWidth - menu.width));
		menuY = Math.max(0, Math.min(touchRow - 4, screenHeight - menu.height));
	}

	/**
	 * Acts on a chosen menu row. Use selects the item and Drop X asks how many; the other item
	 * entries go to the server as packet 24: the entry's kind, its slot or item id and its second
	 * value (spell, item slot or action index), and an amount.
	 */
	private void chooseMenu(int row) {
		int kind = menu.getKind(row);
		int align = menu.getAlign(row);
		int space = menu.getSpace(row);
		if (kind == 12) {
			// Cancel also ends a Use or a Cast.
			selectedItemSlot = -1;
			selectedSpell = -1;
			return;
		}
		if (kind == 43) {
			selectedItemSlot = align;
			selectedItemName = ItemRegistry.getItem(slotItems[align]).name;
			addMessage("Use " + selectedItemName + " with...");
			return;
		}
		if (kind == 45) {
			showPrompt(PromptType.AMOUNT, 45, true);
			promptSlot = align;
			return;
		}
		sendMenuChoice(kind, align, space, 0);
		if (kind == 47) {
			selectedItemSlot = -1;
		} else if (kind == 39) {
			selectedSpell = -1;
		}
	}

	private void sendMenuChoice(int kind, int align, int space, int amount) {
		connection.beginPacket(24);
		connection.buffer.writeByte(kind);
		connection.buffer.writeShort(align);
		connection.buffer.writeShort(space);
		connection.buffer.writeInt(amount);
		connection.sendPacket();
	}

	/** Asks for a number; purpose says what it is for (4 withdraw, 6 deposit). */
	public void showPrompt(PromptType type, int purpose, boolean numeric) {
		modal.open(type, purpose, numeric);
		shortInput = "";
		submittedShort = "";
		showKeyboard();
	}

	/** Opens the soft keyboard, from the screen's thread. */
	private void showKeyboard() {
		activity.runOnUiThread(activity::showKeyboard);
	}

	/** Gives the keys to a text field; the one that had them lets go. */
	public void focus(ActionTile tile) {
		if (focusedTile != null && focusedTile != tile) {
			focusedTile.enabled = false;
		}
		focusedTile = tile;
		focusWindow = activeWindow;
		tile.enabled = true;
		showKeyboard();
	}

	/** Changes a setting here and on the server, and tells whoever shows it. */
	public void setSetting(int id, int value) {
		settings[id] = String.valueOf(value);
		ValueListener shown = ValueListener.listeners.get(id);
		if (shown != null) {
			shown.onValue(settings[id]);
		}
		connection.beginPacket(64);
		connection.buffer.writeShort(id);
		connection.buffer.writeInt(value);
		connection.sendPacket();
	}

	/**
	 * The amount typed into the prompt, by purpose: 4 withdraws from the bank slot promptSlot, 6
	 * deposits the inventory slot promptSlot (packet 22; the bank remembers it as its custom
	 * amount), 45 drops that many of the inventory slot (packet 24).
	 */
	private void promptAmount(int purpose, int amount) {
		if (purpose == 45) {
			sendMenuChoice(45, promptSlot, 0, amount);
			return;
		}
		BankWindow bank = activeWindow instanceof BankWindow ? (BankWindow) activeWindow : null;
		connection.beginPacket(22);
		connection.buffer.writeShort(purpose == 4 ? 0 : 1);
		connection.buffer.writeShort(purpose == 4 ? bankIds[promptSlot] : slotItems[promptSlot]);
		connection.buffer.writeInt(amount);
		connection.sendPacket();
		if (bank != null && purpose == 4) {
			bank.withdrawAmount = amount;
		} else if (bank != null) {
			bank.depositAmount = amount;
		}
	}

	/** Walks from the given tile to the destination tile: packet 30. */
	public void sendMove(boolean run, int startX, int startY, int destX, int destY) {
		connection.beginPacket(30);
		connection.buffer.writeByte(run ? 1 : 0);
		connection.buffer.writeShort(startX);
		connection.buffer.writeShort(startY);
		connection.buffer.writeShort(destX);
		connection.buffer.writeShort(destY);
		connection.sendPacket();
	}

	/** A minimap dot, shown only over the map's box; the byte is not used. */
	public void drawMapDot(int color, int x, byte unused, int y) {
		int left = minimapPanel.x2;
		int top = minimapPanel.y2;
		if (x > left && x < left + 155 && y > top && y < top + 151) {
			surface.fillRect(x - 1, y - 1, 3, 3, color);
		}
	}

	/** How many of the item the inventory holds, stacks counted by their amount. */
	public int getInventoryCount(int itemId) {
		int total = 0;
		for (int i = 0; i < slotCount; i++) {
			if (slotItems[i] == itemId) {
				total += slotAmounts[i];
			}
		}
		return total;
	}

	/** Amounts as the tiles show them: 100000 and up in K, 10 million and up in M. */
	public static String formatNumber(int value) {
		if (value >= 10000000) {
			return value / 1000000 + "M";
		}
		if (value >= 100000) {
			return value / 1000 + "K";
		}
		return String.valueOf(value);
	}

	/** A person or creature in the world: position in world units (128 a tile) and name. */
	public static final class Mob {
		/** The NPC's definition id. */
		public int id;
		public int currentX;
		public int currentY;
		public String name = "";
		public long encodedName;
	}

	/** A line of typed text: the login fields and the list and player inputs. */
	public static final class TextField {
		public String text = "";
		public final int maxLength;
		public final boolean masked;
		public boolean submitted;

		public TextField(int maxLength, boolean masked) {
			this.maxLength = maxLength;
			this.masked = masked;
		}

		/** A typed key: 8 deletes, 10 or 13 submits, the others are appended. */
		public void typeKey(int key) {
			if (key == 8) {
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
			} else if (key == 10 || key == 13) {
				submitted = true;
			} else if (key >= 32 && key < 127 && text.length() < maxLength) {
				text += (char) key;
			}
		}

		public String shown() {
			return masked ? text.replaceAll(".", "*") : text;
		}
	}

	/** The amount prompt: while active, typed keys fill shortInput and Enter submits it. */
	public static final class Prompt {
		public PromptType type;
		public int purpose;
		public boolean numeric;
		private boolean active;

		public boolean isActive() {
			return active;
		}

		void open(PromptType type, int purpose, boolean numeric) {
			this.type = type;
			this.purpose = purpose;
			this.numeric = numeric;
			this.active = true;
		}

		public void close() {
			active = false;
		}
	}
}
