// Stand-in for androidx AccessibilityNodeInfoCompat (renamed as H.l_2 in this tree): only the return
// type of TypedAdapter.getLoader and getHolder, which return null.
package H;

public final class l_2 {
}
