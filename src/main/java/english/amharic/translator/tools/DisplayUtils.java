/*
 * Converts density-independent pixels to screen pixels by multiplying by the display density, so
 * 10 dp at density 1.5 gives 15 px.
 */
package english.amharic.translator.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
	
	public static float dpToPx(Context mContext, float dp){
		
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float px = displayMetrics.density * dp;
        return px;
   	}
	
}
