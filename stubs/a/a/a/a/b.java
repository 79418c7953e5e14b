/* Stand-in for the crash-reporting starter: it starts nothing. */
package a.a.a.a;

import android.content.Context;

public class b {

	public static void a(Context context, Object... kits) {
	}
}
