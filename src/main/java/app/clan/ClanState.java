/*
 * Static clan state read by the clan screens; ClanScreen builds nothing while clanName is null.
 */
package app.clan;

import java.util.ArrayList;

/**
 * Current clan membership state.
 */
public abstract class ClanState {
   public static boolean isLeader = false;
   public static String clanName = null;
   public static String clanTag = null;
   public static String motd;
   public static final ArrayList members = new ArrayList();
   public static final ArrayList progression = new ArrayList();
}
