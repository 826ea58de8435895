package app.clan;

/**
 * One row of the clan member list.
 */
public final class ClanMember {
   /**
    * All three strings are drawn as they are; name also identifies the member in action packets.
    */
   public String name;
   public String rank;
   public String lastOnline;
}
