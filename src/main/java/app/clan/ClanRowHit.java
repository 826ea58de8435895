package app.clan;

/**
 * rowIndex indexes the full member list, not the visible page.
 */
public final class ClanRowHit {
   public final int rowIndex;
   public final String action;
   // screen-space top-left corner of this row's action button
   public final int left;
   public final int top;

   public ClanRowHit(int rowIndex, int left, int top, String action) {
      this.rowIndex = rowIndex;
      this.action = action;
      this.left = left;
      this.top = top;
   }
}
