/*
 * Resolves a Typeface for a key, first from a 16-entry cache and otherwise by fetching font
 * results through g_2.a. The fetch status is mapped to a code, and on success the typeface is
 * built from the fonts. Each call returns a LoadResult pairing a Typeface, or null, with a status
 * where 0 means success. Successful builds are cached under the key, so later calls for it skip
 * the fetch. The static block sets up a one-thread executor whose worker ends when idle.
 */
package app.ui;

import D.g_2;
import D.h_2;
import D.n_2;
import D.p_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
   public static final l.j_2 fontCache = new l.j_2(16);
   public static final ThreadPoolExecutor executor;
   public static final Object loadLock;
   public static final l.k_2 placeholderLock;

   /**
    * Status codes returned: -1 when g_2.a throws NameNotFoundException and -2 for a fetch status
    * of 1. -3 covers any other fetch status, a negative per-font code and a null build. 1 means a
    * null or empty font array, a positive per-font code is passed through, and 0 means success.
    */
   public static LoadResult loadFont(String key, Context context, h_2 request, int style) {
      Typeface cached = (Typeface)fontCache.a(key);
      if (cached != null) {
         return new LoadResult(cached, 0);
      } else {
         EventTask result;
         try {
            result = g_2.a(context, request);
         } catch (PackageManager.NameNotFoundException e) {
            return new LoadResult(null, -1);
         }

         // 0 when the fonts can be loaded, otherwise the status to report
         int status;
         n_2[] fonts;
         decided: {
            scanned: {
               fonts = (n_2[])result.data;
               switch(result.position) {
               case 0:
                  if (fonts != null && fonts.length != 0) {
                     int count = fonts.length;
                     int index = 0;

                     while(true) {
                        if (index >= count) {
                           break scanned;
                        }

                        // The first font with a nonzero e decides the result; if all are zero, the
                        // scan leaves through the scanned label and status becomes 0.
                        status = fonts[index].e;
                        if (status != 0) {
                           break;
                        }

                        ++index;
                     }

                     if (status < 0) {
                        status = -3;
                     }
                     break decided;
                  }
                  status = 1;
                  break decided;
               case 1:
                  status = -2;
                  break decided;
               default:
                  status = -3;
                  break decided;
               }
            }

            status = 0;
         }

         if (status != 0) {
            return new LoadResult(null, status);
         } else {
            Typeface loaded = y.h_2.a.n(context, fonts, style);
            if (loaded != null) {
               fontCache.b(key, loaded);
               return new LoadResult(loaded, 0);
            } else {
               return new LoadResult(null, -3);
            }
         }
      }
   }

   static {
      // With zero core threads, a maximum of one and an unbounded queue, tasks run one at a time
      // on a single worker. That worker ends after 10 seconds idle, and allowCoreThreadTimeOut
      // lets core threads time out as well.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(
         0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), new p_2()
      );
      pool.allowCoreThreadTimeOut(true);
      executor = pool;
      loadLock = new Object();
      placeholderLock = new l.k_2(0);
   }
}
